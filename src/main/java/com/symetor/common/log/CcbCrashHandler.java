/*
 * Installs a single process-wide handler for uncaught exceptions. When a crash happens, it logs
 * the exception, writes a timestamped file to external storage holding device details and the
 * stack trace, and then hands the exception to the handler that was the default before it.
 * initCrashHandler must run first, because it records that earlier handler, the Context and the
 * app version fields that getPhoneInfo reads.
 */
package com.symetor.common.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能说明：全局异常捕获器（单例） <br>
 */
public class CcbCrashHandler implements UncaughtExceptionHandler {

    /**
     * Because DEBUG is a final true, whether the file gets written depends only on
     * isSdCardMounted.
     */
    private final boolean DEBUG = true;

    /**
     * The path ends with a separator so that the file name can be appended directly, giving
     * ".../Ccb/CrashLog/<time>_crash.txt".
     */
    private final String CRASH_LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "Ccb" + File.separator + "CrashLog" + File.separator;
    private final String CRASH_LOG_FILE_NAME = "crash.txt";

    /**
     * This is delegated to after the file is written, so the platform's normal crash handling
     * still runs.
     */
    private UncaughtExceptionHandler mExceptionHandler = null;

    private static CcbCrashHandler instance;

    /**
     * This stays null until initCrashHandler runs, and getPhoneInfo depends on it.
     */
    private Context mContext = null;

    /**
     * These stay empty strings if initCrashHandler is never called or if the package lookup fails.
     */
    private String mVersionName = "";
    private String mVersionCode = "";

    private CcbCrashHandler() {
    }

    /**
     * The instance is created lazily on the first call and reused by every later call.
     */
    public static CcbCrashHandler getInstance() {
        if (null == instance) {
            instance = new CcbCrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initCrashHandler(Context context) {
        mContext = context;
        // The current default must be read before this object replaces it. Reading it afterwards
        // would return this handler, and uncaughtException would then call itself.
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            mVersionName = pi.versionName;
            // versionCode is an int, and it is stored as a string only so that it can be appended
            // to the report.
            mVersionCode = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MbsLogManager.logE(ex.toString());
        writeLogToSdCard(ex);
        // When there is no earlier handler, nothing runs after the log file is written.
        if (null != mExceptionHandler) {
            mExceptionHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 功能说明：写日志到sd卡中 <br>
     *
     */
    private void writeLogToSdCard(Throwable ex) {
        if (DEBUG && isSdCardMounted()) {
            File dirFile = new File(CRASH_LOG_FILE_PATH);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            long timeStamp = System.currentTimeMillis();
            // Hyphens stand in for colons so that the time can be used in a file name. The
            // resolution is one second, so a second crash within the same second finds the file
            // already there and writes nothing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String time = sdf.format(new Date(timeStamp));
            // 初始化文件
            File logFile = new File(CRASH_LOG_FILE_PATH + time + "_" + CRASH_LOG_FILE_NAME);
            if (logFile.exists()) {
                return;
            }
            PrintWriter pw = null;
            BufferedWriter bw = null;
            try {
                StringBuffer stringBuffer = new StringBuffer();
                pw = new PrintWriter(logFile);
                pw.println(time);
                pw.close();
                // The report text is built as device information first and then the stack trace.
                stringBuffer.append(getPhoneInfo(mContext));
                // 获取异常堆栈
                StringWriter stringWriter = new StringWriter();
                // The stack trace is printed into an in-memory writer so that it can be kept as a
                // string.
                pw = new PrintWriter(stringWriter);
                ex.printStackTrace(pw);
                String strExp = stringWriter.toString();
                pw.close();
                stringBuffer.append(strExp);
                // 写入文件
                bw = new BufferedWriter(new FileWriter(logFile, true));
                bw.write(stringBuffer.toString());
                bw.flush();
            } catch (Exception e) {
                MbsLogManager.logE(e.toString());
            } finally {
                // Both writers are closed in finally, and a failure while closing is logged
                // instead of thrown.
                if (null != pw) {
                    pw.close();
                }
                if (null != bw) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        MbsLogManager.logE(e.toString());
                    }
                }
            }
        }

    }

    /**
     * 功能说明：判断sd卡是否存在 <br>
     *
     * @return <br>
     */
    public boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so read-only or removed storage returns false.
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * 功能说明：获取手机参数信息 <br>
     * 实现描述:
     *
     * @param context
     * @return <br>
     */
    public String getPhoneInfo(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // 屏幕对角线尺寸（英寸）
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenSize = Math.sqrt(x + y);

            buffer.append("screenSize：");
            buffer.append(screenSize);
            buffer.append("\n");

            buffer.append("width：");
            buffer.append(dm.widthPixels);
            buffer.append("\n");

            buffer.append("height：");
            buffer.append(dm.heightPixels);
            buffer.append("\n");

            buffer.append("App Version：");
            buffer.append(mVersionName);
            buffer.append("\n");

            buffer.append("App Version Code：");
            buffer.append(mVersionCode);
            buffer.append("\n");

            buffer.append("Android Version：");
            buffer.append(Build.VERSION.RELEASE);
            buffer.append("\n");

            buffer.append("Android Version Code：");
            buffer.append(Build.VERSION.SDK_INT);
            buffer.append("\n");

            buffer.append("Vendor：");
            buffer.append(Build.MANUFACTURER);
            buffer.append("\n");

            buffer.append("Model：");
            buffer.append(Build.MODEL);
            buffer.append("\n");

            buffer.append("SerialNumber：");
            buffer.append(Build.SERIAL);
            buffer.append("\n");

            buffer.append("CPU ABI：");
            buffer.append(Build.CPU_ABI);
            buffer.append("\n");

            buffer.append("CPU ABI 2：");
            buffer.append(Build.CPU_ABI2);
            buffer.append("\n");
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }

        return buffer.toString();
    }

}
