/*
 * Holds one process-wide encrypted database connection, opened through JHDBHelper with a password
 * derived from a stored device identifier. openDB lazily creates the singleton and the connection.
 * DBOpenCloseHelper wraps it with a reference count under a shared lock, so each thread can open
 * and close while the connection closes only when the last holder releases it.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库的管理类。
 * 创建和销毁数据库连接。
 *
 */
public class JHDBManager {
	private Context mContext;
    private static JHDBManager mInstance;
    private JHDBHelper jhdbHelper;
    private static final Object obj = new Object();
    //用来方便在多个线程使用数据库。每个需要使用数据库的线程，需要在try中使用，在finally中关闭该对象中的数据库连接。
    public static class DBOpenCloseHelper{
    	/**
    	 * Static so every helper instance shares one count; it is only read or changed while
    	 * holding obj.
    	 */
    	private static int dbHolderCount = 0;
    	public SQLiteDatabase openDB(Context ctx){
    		synchronized(obj){
    			if(db == null){
    				JHDBManager.openDB(ctx);
    			}
    			dbHolderCount++;
	    		return db;
    		}
    	}
    	public void closeDB(){
    		synchronized(obj){
	    		// Clamped at zero so an extra closeDB call cannot push the count negative and
	    		// delay the real close.
	    		dbHolderCount--;
	    		if (dbHolderCount < 0)
					dbHolderCount = 0;
				if (dbHolderCount == 0 && db != null) {
					try {
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db = null;
					}
	    		}
    		}
    	}
    }
    
    /**
	 * db 的实例
	 */
	private static SQLiteDatabase db;
	public static final String deviceIdKey = "DEVICEID"; 
    private JHDBManager(Context ctx) {
    	// The SQLCipher native libraries must be loaded before any database can be opened.
    	SQLiteDatabase.loadLibs(ctx, ctx.getFilesDir());
		mContext = ctx.getApplicationContext();
		jhdbHelper = new JHDBHelper(mContext);
    }

    /**
     * 打开数据库
     */
    public static SQLiteDatabase openDB(Context ctx) {
        if (mInstance == null) {
            mInstance = new JHDBManager(ctx);
        }
        // Returns the cached connection if there is one. Otherwise it makes one attempt: on
        // success the next pass returns it, and on any exception it returns null.
        while (true) {
			if (db != null)
				return db;
			try {
				db = mInstance.jhdbHelper.getWritableDatabase(getKey(mInstance.mContext));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
    }

    /**
     * 关闭数据库
     */
    public static void closeDB() {
    	// Closes the shared connection directly, without changing DBOpenCloseHelper's holder
    	// count.
    	if(db != null && db.isOpen()){
    		db.close();
    		db = null;
    	}
    }
	private static String getKey(Context ctx) {
		String key = PreferenceUtils.getPrefString(ctx, deviceIdKey, "");
		if(TextUtils.isEmpty(key)){
			// The device id is padded on the left with zeros and the last 15 characters are kept,
			// upper-cased; a device id "35123" gives "000000000035123". The result is saved under
			// DEVICEID, so later opens reuse the same password.
			String tmpkey = "000000000000000";
			String deviceId = ((TelephonyManager) ctx.getSystemService("phone"))
	                    .getDeviceId();
			tmpkey = tmpkey + deviceId;
            if (tmpkey.length() > 15) {
                key = tmpkey.substring(tmpkey.length() - 15, tmpkey.length())
                        .toUpperCase();
            } else {
                key = tmpkey.toUpperCase();
            }
            PreferenceUtils.setPrefString(ctx, deviceIdKey, key);
		}
		// The password is the hex form of the MD5 digest of the stored key. If MD5 is unavailable,
		// the hex of the raw key bytes is used instead, which gives a different password for the
		// same key.
		try {
		    MessageDigest md5 = MessageDigest.getInstance("MD5");
		    md5.update(key.getBytes());
		    return HandleData.bytesToHexString1(md5.digest());
		} catch (NoSuchAlgorithmException e) {
			return HandleData.bytesToHexString1(key.getBytes());
		}
	}

}
