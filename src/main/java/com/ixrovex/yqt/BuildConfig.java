package com.ixrovex.yqt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.ixrovex.yqt";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 10502;
    public static final String VERSION_NAME = "1.5.3";
}
