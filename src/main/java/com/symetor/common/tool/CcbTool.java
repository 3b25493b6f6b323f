/*
 * Decides at startup whether this launch is a fresh install, the first launch after an upgrade or
 * an ordinary launch by hashing the installed APK with MD5 and comparing that hash with the one
 * kept in the Constants2 preference file. One shared instance holds the result in runInfo. init
 * (or initIsFirstRun) must run first; after that, isFirstRun, isFirstInstallRun and getRunInfo
 * read the result. saveApkMd5 then stores the current hash, so the next launch resolves to
 * RUN_NO_FIRST. The same hashing also tells whether a database file matches a stored hash.
 */
package com.symetor.common.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class CcbTool {

    /**
     * Created lazily by getInstance; every caller shares runInfo and isContains3XversionInfo
     * through it.
     */
    private static CcbTool ccbTool;
    /**
     * True when the "cmw" preference file holds a non-empty runedNewVersion entry; recomputed on
     * each initIsFirstRun.
     */
    private boolean isContains3XversionInfo = false;

    /** 默认值 */
    public static final int RUN_DEFAULT_VALUE = 0;
    /** 第一次运行 */
    public static final int RUN_FIRST_NEW = 1;
    /** 第一次运行 */
    public static final int RUN_FIRST_REPLACE = 2;
    /** 不是第一次运行 */
    public static final int RUN_NO_FIRST = 3;
    /** md5为空 */
    public static final int RUN_NULL_OLD_MD5 = 4;
    
    /** 运行信息 还无状态、第一次运行、第一次升级、非第一次运行 */
    private int runInfo = RUN_DEFAULT_VALUE;
    
    /**
     * getInstance
     * 
     * 
     * @return CcbTool
     */
    public static CcbTool getInstance() {
        if (null == ccbTool) {
            ccbTool = new CcbTool();
        }
        return ccbTool;
    }

    /**
     * init
     * 
     * 
     * @return void
     */
    public void init(Context context) {
        initIsFirstRun(context);
    }
    
    /**
     * isFirstRun
     * 
     * 
     * @return boolean
     */
    public boolean isFirstRun() {
        // RUN_FIRST_NEW, RUN_FIRST_REPLACE and RUN_NULL_OLD_MD5 all count as a first run; the
        // default 0 means not yet determined or a failed package lookup, and reads as false.
        if (RUN_NO_FIRST == runInfo || RUN_DEFAULT_VALUE == runInfo) {
            return false;
        } else {
            return true;
        }

    }
    
    /**
     * isFirstInstallRun
     * 
     * 
     * @return boolean
     */
    public boolean isFirstInstallRun() {
        if (RUN_FIRST_NEW == runInfo) {
            return true;
        }
        return false;
    }

    /**
     * isContains3XversionInfo
     * 
     * 
     * @return boolean
     */
    public boolean isContains3XversionInfo() {
        return isContains3XversionInfo;
    }

    /**
     * getRunInfo
     * 
     * 
     * @return int
     */
    public int getRunInfo() {
        return runInfo;
    }


    /**
     * initIsFirstRun
     * 
     * 
     * @param context
     * @return void
     */
    public void initIsFirstRun(Context context) {
        // Reset first, so a failed package lookup below leaves the neutral default instead of a
        // result from an earlier call.
        runInfo = RUN_DEFAULT_VALUE;
        MbsSharedPreferences mbsPreference = new MbsSharedPreferences(context, Key.spFileNameConstants,
            Context.MODE_PRIVATE);
        String oldMd5 = mbsPreference.getString(Key.md5, "");
        SharedPreferences sp = context.getSharedPreferences("cmw", Context.MODE_PRIVATE);

        if (TextUtils.isEmpty(sp.getString("runedNewVersion", ""))) {
            isContains3XversionInfo = false;
        } else {
            isContains3XversionInfo = true;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = appInfo.sourceDir;
            String newMd5 = getMd5ByFilePath(sourceDir);
            
            // An empty stored hash means nothing was saved yet, which is a fresh install. A stored
            // hash that differs from the APK's means the APK changed, giving RUN_FIRST_REPLACE. If
            // hashing fails, newMd5 is null and any stored hash counts as differing.
            if (null == oldMd5) {
                runInfo = RUN_NULL_OLD_MD5;
                // 第一次运行
            } else if ("".equals(oldMd5)) {
                runInfo = RUN_FIRST_NEW;
            } else if (oldMd5.equals(newMd5)) { // 不是第一次运行
                runInfo = RUN_NO_FIRST;
            } else { // 第一次运行升级后
                runInfo = RUN_FIRST_REPLACE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * saveApkMd5
     * 
     * 
     * @return void
     */
    public void saveApkMd5(Context context) {
        // Writes only while runInfo reports a first run, so initIsFirstRun must have run earlier
        // in this process; once written, the stored hash matches and later launches resolve to
        // RUN_NO_FIRST.
        if (!isFirstRun()) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = appInfo.sourceDir;
            String newMd5 = getMd5ByFilePath(sourceDir);
            MbsSharedPreferences msp = new MbsSharedPreferences(context, Key.spFileNameConstants,
                Context.MODE_PRIVATE);
            
            MbsEditor editor = msp.edit();
            editor.putString(Key.md5, newMd5);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Produces uppercase hex, two characters per byte.
     */
    private String BytetoHex(byte[] by) {
        if (by == null)
            return "";
        final String HEX = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer(by.length * 2);
        for (int i = 0; i < by.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps only the high nibble. For
            // byte 0xA5 (-91), the shift gives -6, which masks to 10, 'A'; then -91 & 0xf gives 5,
            // producing "A5".
            int j = by[i] >> 4;
            int k = j & 0xf;
            sb.append(HEX.charAt(k));
            sb.append(HEX.charAt(by[i] & 0xf));
        }
        return sb.toString();
    }

    /**
     * @param filePath
     * @return
     */
    public String getMd5ByFilePath(String filePath) {
        return getMd5ByFile(new File(filePath));
    }

    /**
     * Streams the file in 8 KB chunks into the digest and returns a 32-character hex string, or
     * null when the file cannot be opened, read or hashed.
     */
    public String getMd5ByFile(File file) {
        FileInputStream fis = null;
        String md5 = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] fileByte = new byte[8192];
            int length;
            while ((length = fis.read(fileByte)) > 0) {
                md.update(fileByte, 0, length);
            }

            md5 = BytetoHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * initIsFirstRunForDb
     * 
     * 首次运行返回true 不是首次运行 false
     * 
     * @param context
     * @param dbPath
     * @return boolean
     */
    public boolean initIsFirstRunForDb(Context context, String dbPath) {
        // Returns true when no dbmd5 value is stored, when the file's hash differs from it, or
        // when anything throws; returns false only when both hashes are equal.
        try {
            MbsSharedPreferences mbsPreference = new MbsSharedPreferences(context, Key.spFileNameConstants,
                Context.MODE_PRIVATE);
            String oldDbMd5 = mbsPreference.getString("dbmd5", "");

            String newDbMd5 = getMd5ByFilePath(dbPath);
            if (TextUtils.isEmpty(oldDbMd5)) // 第一次运行
                return true;
            else if (oldDbMd5.equals(newDbMd5)) // 不是第一次运行
                return false;
        } catch (Exception e) {
            MbsLogManager.logD(e.getMessage());
            return true;
        }

        return true;
    }
    
    /** 参数 */
    public static class Key {
        /** spFileNameConstants */
        public static String spFileNameConstants = "Constants2";
        /** md5 */
        public static String md5 = "md5";
    }

}
