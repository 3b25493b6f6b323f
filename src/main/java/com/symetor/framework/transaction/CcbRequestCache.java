/*
 * Keeps parsed transaction responses in memory, keyed by the request class plus the values of its
 * cache-marked fields. One lazily created instance wraps an LRU cache whose size is counted in
 * JSON characters, so the oldest entries are evicted once the total passes the limit. Reads and
 * removals derive the key from a request, while writes take a ready key. A put is therefore found
 * later only if its key was built the way getCacheKey builds it.
 */
package com.symetor.framework.transaction;

import androidx.collection.LruCache;

import com.symetor.common.log.MbsLogManager;

import java.lang.reflect.Field;

public class CcbRequestCache<T extends TransactionResponse> {

    private LruCache<String, T> mRequestLruCache;
    /**
     * The budget is counted in JSON characters, not bytes: 4 * 1024 * 1024 = 4,194,304 characters
     * across all entries.
     */
    private static final int REQUEST_CACHE_SIZE = 4 * 1024 * 1024;
    private static CcbRequestCache mInstance;

    private CcbRequestCache() {
        mRequestLruCache = new LruCache<String, T>(REQUEST_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, T value) {
                // 以应答JSON的字符数计大小
                return value.toJson().length();
            }
        };
    }

    public static synchronized CcbRequestCache getInstance() {
        if (null == mInstance) {
            mInstance = new CcbRequestCache();
        }
        return mInstance;
    }

    /**
     * 插入到缓存中
     *
     * @param key
     * @param value
     */
    public void putCacheResponse(String key, T value) {
        // Null responses are dropped instead of cached.
        if (null == value) {
            return;
        }
        mRequestLruCache.put(key, value);
    }

    /**
     * 直接根据key获取缓存的Response
     *
     * @param request
     */
    public T getCacheResponse(TransactionRequest request) {
        String key = getCacheKey(request);
        T response = mRequestLruCache.get(key);
        return response;
    }

    /**
     * 清除某一个request的缓存
     *
     * @param request
     */
    public void clearCache(TransactionRequest request) {
        String key = getCacheKey(request);
        mRequestLruCache.remove(key);
    }

    /**
     * 清除所有的缓存
     */
    public void clearAllCache() {
        mRequestLruCache.evictAll();
    }

    /**
     * 根据TransactionRequest的 fields注解 获取对应的key值
     *
     * @param request
     */
    protected String getCacheKey(TransactionRequest request) {
        // Requests of the same class with no marked fields all share the bare class name as their
        // key.
        String cacheKey = request.getClass().getName();
        Field[] fields = request.getClass().getFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(TransactionRequest.RequestCache.class)) {
                try {
                    // Each marked field adds #value, e.g. a.b.FooRequest#123#abc, in the order
                    // getFields reports them. A field that cannot be read, such as one holding
                    // null, is logged and left out of the key.
                    cacheKey = String.format("%s#%s", cacheKey, field.get(request).toString());
                } catch (Exception e) {
                    MbsLogManager.logE(e.toString());
                }
            }
        }
        return cacheKey;
    }
}
