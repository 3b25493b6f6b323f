/*
 * Three version-type constants, declared in the order UAT, PRO_INNER, PRO.
 */
package com.symetor.framework.config;

/**
 * 版本类型：测试、生产内测、生产
 */
public enum CcbVersionType {
    UAT, PRO_INNER, PRO
}
