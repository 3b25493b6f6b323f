/*
 * Declares the SDK's entry points: initialization with app, user, channel and URL settings that
 * reports to an SDKInitListener, plus two ways to open an H5 activity with an untyped
 * entry-information map.
 */
package com.ralmetra.api;

import android.content.Context;

import java.util.Map;

/**
 * sdk对外接口
 */
public interface SDKInner {

    void initSDK(Context context, String appName, String userName, String password, String channel, String urlConfig, SDKInitListener sdkInitListener);

    void intoCustomizedH5Activity(Context context, String userName, String accountNumber, Map h5EntryInformation, String urlConfig);

    void intoH5Activity(Context context, String urlConfig, String userName, Map h5EntryInformation, String showInfo);
}
