/*
 * Static helpers for reading assets and streams, checking permissions and network type, decoding
 * bitmaps, finding the Activity behind a Context and reading the app version. Methods that take no
 * Context use CcbApplication.getInstance(), so they rely on that instance being ready.
 * asset_getFile and stream_2String chain together: the first may return null, the second returns
 * null for it and closes any stream it reads.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetor.framework.app.CcbApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 框架通用工具.
 */
public class CcbUtils {

    private static final String TAG = "CcbUtils";

    /** 按名称查找资源时的类型 */
    public static final String defType = "drawable";
    public static final String defTypeMipmap = "mipmap";

    /**
     * 打开assets下的文件，不存在时返回null
     */
    public static InputStream asset_getFile(String fileName) {
        // A missing or unreadable asset is logged as a warning and turned into null; the caller
        // owns the returned stream.
        try {
            return CcbApplication.getInstance().getAssets().open(fileName);
        } catch (IOException e) {
            CcbLogger.warn(TAG, "asset not found: " + fileName);
            return null;
        }
    }

    /**
     * 读出流的全部内容并关闭流；charset为空时用UTF-8
     */
    public static String stream_2String(InputStream in, String charset) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, holding the whole content in
            // memory before decoding.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, after
            // the finally block has closed the stream.
            return out.toString(charset == null ? "UTF-8" : charset);
        } finally {
            in.close();
        }
    }

    public static boolean hasAppPermission(String permission) {
        Context context = CcbApplication.getInstance();
        // Checks the app itself, or, during an IPC call, the calling process as well.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWIFI(Context context) {
        return isNetworkType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile(Context context) {
        return isNetworkType(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isNetworkType(Context context, int type) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False for a null context, no active network, a network not yet connected, or a connected
        // one of another type; reading the active network needs ACCESS_NETWORK_STATE.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, so transparent areas
        // lose their transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            // Returns null if the data cannot be decoded; the stream is closed either way, and a
            // failed close is only logged.
            return BitmapFactory.decodeStream(in, null, opt);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                CcbLogger.warn(TAG, "close raw resource failed: " + resId);
            }
        }
    }

    public static Bitmap readBitMap(Context context, String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * 从Context(含ContextWrapper链)取得Activity，取不到时返回null
     */
    public static Activity getActFromContext(Context context) {
        // Unwraps base contexts: a ContextThemeWrapper around an Activity yields the Activity,
        // while the Application unwraps to a non-wrapper context and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void printCallStack() {
        // The Throwable is created only to capture the current stack, which is logged at debug
        // level.
        CcbLogger.debug(TAG, android.util.Log.getStackTraceString(new Throwable("call stack")));
    }

    /**
     * 应用技术版本号(versionName)
     */
    public static String getTecVersion() {
        PackageInfo info = getPackageInfo();
        // Empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    /**
     * 客户端版本号(versionCode)
     */
    public static String getMobileClientVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context context = CcbApplication.getInstance();
            // The catch also covers a null application instance, since the call then throws
            // NullPointerException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            CcbLogger.error(TAG, "getPackageInfo", e);
            return null;
        }
    }
}
