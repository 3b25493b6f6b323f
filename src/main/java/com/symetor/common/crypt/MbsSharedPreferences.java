/*
 * Wraps a named SharedPreferences so that typed values are read as strings and decrypted with
 * EbsSafeManager before parsing, matching what MbsEditor writes. Keys are not encrypted. When a
 * stored value equals the default's string form, the default is returned without decrypting. A
 * null backing store makes each getter return false, 0 or null.
 */
package com.symetor.common.crypt;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;

import java.util.Map;

public class MbsSharedPreferences {

	protected SharedPreferences mySP ;
	
	/**
	 * The store is opened at construction with the given name and mode, and every later call uses
	 * it.
	 */
	public MbsSharedPreferences(Context context, String name, int mode)
	{
		mySP = context.getSharedPreferences(name, mode);
	}

	public boolean contains(String key)
	{
		if(mySP == null)
			return false;
		
		return mySP.contains(key);//key不加密
	}
	
	/**
	 * Returns a new MbsEditor on each call, so puts must be committed on the same instance they
	 * were made on.
	 */
	public MbsEditor edit()
	{
		if(mySP == null)
			return null;
		else
			return new MbsEditor(mySP);
	}
	
	/**
	 * Values come back exactly as stored, still encrypted and as strings, with no decryption
	 * applied.
	 */
	public Map<String, ?> getAll()
	{
		if(mySP == null)
			return null;
		return mySP.getAll();
	}
	
	public boolean getBoolean(String key, boolean defaultValue)
	{
		if(mySP == null)
			return false;
		
		// The default's string form also stands in for a missing key. With getBoolean("k", true)
		// and no key, data is "true", which matches and returns true.
		String data = mySP.getString(key, String.valueOf(defaultValue));//key不加密，首次get给出默认值
		if(data == null)
			return false;
		else if(data.equals(String.valueOf(defaultValue)))//首次get将默认值返回
			return defaultValue;
		else
		{
			try{
				// Any decryption failure, or a result that is not "true", yields false. Only a
				// thrown exception falls back to defaultValue.
				return Boolean.parseBoolean(EbsSafeManager.decryptString(data));
			}catch(Exception e)
			{
				MbsLogManager.logE(e.toString());
				return defaultValue;
			}
		}
	}
	
	public float getFloat(String key, float defaultValue)
	{
		if(mySP == null)
			return 0;
		
		String data = mySP.getString(key, String.valueOf(defaultValue));//key不加密，首次get给出默认值
		if(data == null)
			return 0;
		else if(data.equals(String.valueOf(defaultValue)))//首次get将默认值返回
			return defaultValue;
		else
		{
			try{
				// An undecryptable or non-numeric result throws here and returns defaultValue. For
				// example, getFloat("k", 1.5f) with a missing key returns 1.5 through the string
				// "1.5".
				return Float.parseFloat(EbsSafeManager.decryptString(data));
			}catch(Exception e)
			{
				MbsLogManager.logE(e.toString());
				return defaultValue;
			}
		}
	}
	
	public int getInt(String key, int defaultValue)
	{
		if(mySP == null)
			return 0;
		
		String data = mySP.getString(key, String.valueOf(defaultValue));//key不加密，首次get给出默认值
		if(data == null)
			return 0;
		else if(data.equals(String.valueOf(defaultValue)))//首次get将默认值返回
			return defaultValue;
		else
		{
			try{
				// A decrypted value outside the int range makes parseInt throw, so defaultValue is
				// returned.
				return Integer.parseInt(EbsSafeManager.decryptString(data));
			}catch(Exception e)
			{
				MbsLogManager.logE(e.toString());
				return defaultValue;
			}
		}
	}
	

	public long getLong(String key, long defaultValue)
	{
		if(mySP == null)
			return 0;
		
		String data = mySP.getString(key, String.valueOf(defaultValue));//key不加密，首次get给出默认值
		if(data == null)
			return 0;
		else if(data.equals(String.valueOf(defaultValue)))//首次get将默认值返回
			return defaultValue;
		else
		{
			try{
				return Long.parseLong(EbsSafeManager.decryptString(data));
			}catch(Exception e)
			{
				MbsLogManager.logE(e.toString());
				return defaultValue;
			}
		}
	}
	

	public String getString(String key, String defaultValue)
	{
		if(mySP == null)
			return null;
		
		String data = mySP.getString(key, defaultValue);//key不加密
		// A null or empty stored value is returned as is, without decrypting.
		if(data != null && data.length() > 0)
		{
			if(data.equals(defaultValue))//首次get将默认值返回
				return defaultValue;
			else
			{
				try{
					return EbsSafeManager.decryptString(data);
				}catch(Exception e)
				{
					MbsLogManager.logE(e.toString());
					return defaultValue;
				}
			}
		}else
			return data;
	}
	

	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
		// The listener gets the raw key names, and any value it reads directly from
		// SharedPreferences is still encrypted.
		mySP.registerOnSharedPreferenceChangeListener(listener);
    }
	
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
    	mySP.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
