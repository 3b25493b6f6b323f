/*
 * Process-wide in-memory Bitmap cache keyed by URL, created lazily through getInstance and backed
 * by an LruMemoryCache whose limit is fixed at construction. Only getInstance is synchronized; get
 * and addToCache use the shared cache directly.
 */
package com.symetor.framework.download;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.util.CcbContextUtils;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

class CcbBitmapCache {
	
    private LruMemoryCache memoryCache;
	
	private static CcbBitmapCache instance;
	
	/**
	 * Fallback limit of 4 MiB, used when there is no current Activity to query.
	 */
	private int defaultMaxMem = 4*1024*1024;
	
	public Bitmap get(String key) {	
		return memoryCache.get(key);
	}
	
	private CcbBitmapCache() {
		if (memoryCache != null) {
			return;
		}
		if (CcbContextUtils.getCcbContext().getCurrentActivity() == null) {
			//兼容后续可能没有activity的情况
			memoryCache = new LruMemoryCache(defaultMaxMem);
		} else {
			// The limit is one eighth of the app's memory class in MiB, with integer division: a
			// memory class of 64 gives 64/8*1024*1024 = 8 MiB, and 60 gives 7 MiB.
			ActivityManager manager = (ActivityManager) CcbContextUtils.getCcbContext().getCurrentActivity()
					.getSystemService(Context.ACTIVITY_SERVICE);
			// 设置内存缓存大小
			int imgMemory = manager.getMemoryClass() / 8 * 1024 * 1024;
			memoryCache = new LruMemoryCache(imgMemory);
			
		}
		
	}
	
	public void addToCache(String key,Bitmap bmp){
		memoryCache.put(key, bmp);
		// Logs the number of cached keys after each insert.
		MbsLogManager.logI(memoryCache.keys().size()+"");
		
	}
	
	public  synchronized static CcbBitmapCache getInstance(){
		if(instance==null){
			instance = new CcbBitmapCache();
			
		}
		
		return instance;
	}

}
