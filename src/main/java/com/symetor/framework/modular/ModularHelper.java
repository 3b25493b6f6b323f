/*
 * Routes calls addressed by a module id and an API id to ModuleApi objects that are registered
 * once from the conf/framework.json asset. The eagerly created single instance builds the registry
 * in its constructor. Each class named in the "apis" array is loaded by reflection, checked to be
 * a ModuleApi carrying an Expose annotation, instantiated and stored under the key moduleId_id.
 * Every static call overload funnels into doCall, which looks up that key and reports unknown APIs
 * and thrown errors to the optional ResultListener instead of throwing.
 */
package com.symetor.framework.modular;

import android.content.Context;

import com.symetor.framework.async.ResultListener;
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
 * 提供基于模块、ID的调用机制。目前的模块支持只是静态装配的，即在配置文件里配置该模块的每个方法，得到运行时的框架实例。
 */
public class ModularHelper {
	/** LOG TAG */
	private static final String TAG = ModularHelper.class.getSimpleName();
	
	/**
	 * Created during class initialization, so the asset is read once, on first use of any call
	 * overload, and is never reloaded.
	 */
	private static ModularHelper instance = new ModularHelper();

	public static void call(Context context,final String moduleId, final String apiId) {
		// With a null listener, unknown ids and failures reach only the log.
		call(context,moduleId, apiId, null);
	}

	public static void call(Context context,final String moduleId, final String apiId, ResultListener<?> listener) {
		// The ModuleApi receives null arguments here, not an empty map.
		call(context,moduleId, apiId, null, listener);
	}
	
	/**
	 * 按照模块和方法调用
	 * @param context 
	 * @param moduleId
	 * @param apiId
	 * @param arguments
	 * @param listener
	 */
	public static void call(Context context,final String moduleId, final String apiId, final Map<String, Object> arguments, ResultListener<?> listener) {
		instance.doCall(context,moduleId, apiId, arguments, listener);
	}

	/** 存放模块对应的API对象缓存。 */
	private Map<String, ModuleApi> apiCache = new ConcurrentHashMap<String,ModuleApi>();

	private ModularHelper(){
		// The registry is filled synchronously before the instance is usable; after that, doCall
		// only reads it.
		initApis();
	}
	
	/**
	 * 模块方法调用
	 * @param moduleId  模块ID
	 * @param apiId
	 * @param arguments
	 * @param listener
	 */
	private void doCall(Context context,final String moduleId, final String apiId, final Map<String, Object> arguments, ResultListener<?> listener) {
		// The key is built the same way as in initApis, so moduleId "pay" with apiId "query" looks
		// up "pay_query".
		final ModuleApi api = this.apiCache.get(moduleId + "_" + apiId);
		if (api != null) {
			try {
				// Catching Throwable also turns Errors raised by the API into a listener failure,
				// with the cause wrapped.
				api.onCall(context, arguments, listener);
			} catch (Throwable t) {
				CcbLogger.error(TAG, "Failed to call " + api.getClass(), t);
				if (listener != null) {
					listener.onExecuted(null, new Exception("方法调用失败", t));
				}
			}
		} else {
			if (listener != null) {
				// The key was never registered, either because the class was skipped or because
				// the config failed to load.
				listener.onExecuted(null, new Exception("该方法暂时不支持"));
			}
		}
	}
	
	/**
	 * 初始化模块API对象映射表。<br/>
	 * 从assets/conf/framework.json里获取api类和对应信息，并进行实例化，存入apiCache对象里。
	 */
	private void initApis() {
	    // Declared outside the try so that finally can close it on every path.
	    InputStream is = null;
	    try {
	        is = CcbContextUtils.getCcbContext().getApplicationContext().getAssets().open("conf/framework.json");
            CcbLogger.debug(TAG, "is[" + is + "]");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int i = -1;
            // Copies the stream in 1024-byte chunks until read returns -1.
            while ((i = is.read(b)) != -1) {
                CcbLogger.debug(TAG, "read[" + i + "]");
                os.write(b, 0, i);
            }
            final String config = new String(os.toString("UTF-8"));
            CcbLogger.error(TAG, "Config:" + config.replace('\r', ' '));
            // A missing "apis" key throws JSONException, which is caught below and leaves the
            // registry empty.
            final JSONArray apis = new JSONObject(config).getJSONArray("apis");
            final int len = apis.length();
            for (int j = 0; j < len; j++) {
                // A malformed entry throws JSONException, which the inner catch does not handle,
                // so it stops the loop; entries registered before it are kept.
                final String className = apis.getJSONObject(j).getString("api");
                CcbLogger.debug(TAG, "Api[" + className + "]");
                try {
                    final Class<ModuleApi> superClass = ModuleApi.class;
                    final Class<?> cls = Class.forName(className);
                    if (superClass.isAssignableFrom(cls)) {
                        final ModuleApi.Expose expose = cls.getAnnotation(ModuleApi.Expose.class);
                        if (expose != null) { // 有Expose注解才添加到缓存中，否则制造一个warning。
                            final ModuleApi api = (ModuleApi) cls.newInstance();
                            // When two classes expose the same moduleId and id, the later one
                            // replaces the earlier one.
                            this.apiCache.put(expose.moduleId() + "_" + expose.id(), api);
                        } else {
                            CcbLogger.warn(TAG, className + " has no Expose annotation");
                        }
                    } else {
                        CcbLogger.warn(TAG, className + " not implements ModuleApi");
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
            // Errors while closing are ignored, because the config has already been consumed or
            // has failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
	}
}
