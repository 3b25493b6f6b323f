/*
 * Starts navigation targets (Entry objects) chosen by module id and entry id, using a registry
 * built once from the "entries" array of the conf/framework.json asset. getInstance lazily creates
 * the single manager under the class lock. Its constructor loads each listed class by reflection,
 * keeps only Entry subclasses annotated with Entry.Expose, instantiates them and stores them under
 * moduleId_id. go looks up that key and calls start. It gives the caller no result: unknown ids
 * and exceptions are both absorbed.
 */
package com.symetor.framework.navigation;

import android.content.Context;

import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>导航管理器</h1>
 * <p>把{@link Entry}的使用导航的逻辑进行集中封装，在原有架构下可以无侵入地，简单地提供导航去使用接口的模块或App服务。</p>
 */
@Deprecated
public class NavigationManager {
    /** LOG TAG */
    private static final String TAG = NavigationManager.class.getSimpleName();

    /** 单例对象 */
    private static NavigationManager instance;

	/**
	 * 获取NavigationManager的单例
	 * @return NavigationManager
	 */
	public static synchronized NavigationManager getInstance() {
		// The synchronized method guarantees that only one thread constructs the manager and reads
		// the asset, on the first call.
		if (instance == null) {
			instance = new NavigationManager();
		}
		return instance;
	}

    /** 存放模块对应的Entry对象缓存。 */
	private Map<String, Entry> entryCache = new ConcurrentHashMap<String,Entry>();

	private NavigationManager(){
		// The constructor runs the whole asset read and reflection pass, so the first getInstance
		// call pays for it.
		initEntries();
	}

	/**
	 * 做跳转
	 * @param context
	 * @param moduleId
	 * @param entryId
	 */
	@Deprecated
	public void go(Context context, final String moduleId, final String entryId) {
		// The Entry receives null params, not an empty map.
		go(context, moduleId, entryId, null);
	}

	/**
	 * 做跳转
	 * @param context
	 * @param moduleId
	 * @param entryId
	 * @param params
	 */
	@Deprecated
	public void go(Context context, final String moduleId, final String entryId, final Map<String, Object> params) {
		// For example, moduleId "card" with entryId "list" looks up "card_list", the same key
		// format initEntries stores.
		final Entry entry = this.entryCache.get(moduleId + "_" + entryId);
		// An unknown key does nothing and is not even logged.
		if (entry != null) {
			try {
				entry.start(context, params);
			} catch (Exception t) {
				CcbLogger.error(TAG, "Failed to go " + entry.getClass(), t);
			}
		}
	}

	/**
	 * 初始化模块Entry对象映射表。
	 */
	@Deprecated
	private void initEntries() {
	    // Declared outside the try so that finally can close it.
	    InputStream is = null;
        try {
            is = CcbContextUtils.getCcbContext().getApplicationContext().getAssets().open("conf/framework.json");
            CcbLogger.debug(TAG, "is[" + is + "]");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int i = -1;
            while ((i = is.read(b)) != -1) {
                CcbLogger.debug(TAG, "read[" + i + "]");
                os.write(b, 0, i);
            }
            final String config = new String(os.toString("UTF-8"));
            CcbLogger.error(TAG, "Config:" + config.replace('\r', ' '));
            // A missing "entries" key throws JSONException, which is caught below and leaves the
            // registry empty.
            final JSONArray entries = new JSONObject(config).getJSONArray("entries");
            final int len = entries.length();
            for (int j = 0; j < len; j++) {
                // A malformed entry stops the loop through the outer catch; entries registered
                // before it remain.
                final String className = entries.getJSONObject(j).getString("entry");
                CcbLogger.debug(TAG, "Entry[" + className + "]");
                try {
                    final Class<Entry> superClass = Entry.class;
                    final Class<?> cls = Class.forName(className);
                    if (superClass.isAssignableFrom(cls)) {
                        final Entry.Expose expose = cls.getAnnotation(Entry.Expose.class);
                        if (expose != null) { // 有Expose注解才添加到缓存中，否则制造一个warning。
                            final Entry entry = (Entry) cls.newInstance();
                            // A duplicate moduleId and id pair overwrites the earlier Entry.
                            this.entryCache.put(expose.moduleId() + "_" + expose.id(), entry);
                        } else {
                            CcbLogger.warn(TAG, className + " has no Expose annotation");
                        }
                    } else {
                        CcbLogger.warn(TAG, className + " not implements Entry");
                    }
                } catch (ClassNotFoundException e) {
                    CcbLogger.warn(TAG, "No class for " + className, e);
                } catch (InstantiationException e) {
                    CcbLogger.warn(TAG, "Can't instantiate " + className, e);
                } catch (IllegalAccessException e) {
                    CcbLogger.warn(TAG, "Failed to instantiate " + className, e);
                }
            }
        } catch (IOException e) {
            CcbLogger.warn(TAG, "Failed to read framework.json", e);
        } catch (JSONException e) {
            CcbLogger.warn(TAG, "Failed to convert framework.json", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
	}
}
