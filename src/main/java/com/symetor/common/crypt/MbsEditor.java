/*
 * Editor for MbsSharedPreferences that stores every value as a string. Values go through
 * EbsSafeManager.encryptString, while keys are left as they are. If encryption throws, the plain
 * string form is stored instead. Nothing is written until commit is called. Each put returns the
 * wrapped SharedPreferences.Editor.
 */
package com.symetor.common.crypt;

import android.content.SharedPreferences;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;

public class MbsEditor {
	
	SharedPreferences mySP;
	SharedPreferences.Editor editor;
	
	public MbsEditor(SharedPreferences sp) 
	{
		this.mySP = sp;
		// Each MbsEditor holds its own Editor from the given preferences, so puts made through one
		// instance are committed only by that instance's commit.
		editor = mySP.edit();
	}
	
	/**
	 * Stores "true" or "false" in encrypted form, so the value must be read back through
	 * MbsSharedPreferences.getBoolean, not through SharedPreferences.getBoolean.
	 */
	public SharedPreferences.Editor putBoolean(String key, boolean value) 
	{
		try{
			String safeValue = EbsSafeManager.encryptString(String.valueOf(value));
			return editor.putString(key, safeValue);
		}catch(Exception e)
		{
			MbsLogManager.logE(e.toString());
			// If encryption fails, the value is saved unencrypted. The reader will then try to
			// decrypt it, and on failure it returns its default value.
			return editor.putString(key, String.valueOf(value));
		}
	}

	public SharedPreferences.Editor putFloat(String key, float value) 
	{
		try{
			String safeValue = EbsSafeManager.encryptString(String.valueOf(value));
			return editor.putString(key, safeValue);
		}catch(Exception e)
		{
			MbsLogManager.logE(e.toString());
			return editor.putString(key, String.valueOf(value));
		}
	}

	public SharedPreferences.Editor putInt(String key, int value) 
	{
		try{
			String safeValue = EbsSafeManager.encryptString(String.valueOf(value));
			return editor.putString(key, safeValue);
		}catch(Exception e)
		{
			MbsLogManager.logE(e.toString());
			return editor.putString(key, String.valueOf(value));
		}
	}

	public SharedPreferences.Editor putLong(String key, long value) 
	{
		try{
			String safeValue = EbsSafeManager.encryptString(String.valueOf(value));
			return editor.putString(key, safeValue);
		}catch(Exception e)
		{
			MbsLogManager.logE(e.toString());
			return editor.putString(key, String.valueOf(value));
		}
	}

	public SharedPreferences.Editor putString(String key, String value) 
	{
		// Null and empty values skip encryption and are stored as given.
		if(value!=null && value.length() >0)
		{
			try{
				return editor.putString(key, EbsSafeManager.encryptString(value));
			}catch(Exception e)
			{
				MbsLogManager.logE(e.toString());
				return editor.putString(key, value);
			}
		}
		return editor.putString(key, value);
	}

	public boolean commit() 
	{
		// Writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public SharedPreferences.Editor clear() 
	{
		return editor.clear();
	}

	public SharedPreferences.Editor remove(String key) 
	{
		return editor.remove(key);//key不加密
	}
}
