/*
 * Hands out instances of classes marked with the nested Bean annotation, built by reflection
 * through their no-argument constructor. Singleton beans are kept in a map keyed by class name,
 * and creation is guarded by a check, lock and recheck; other beans are built anew on each call.
 * Callers use the static create, which forwards to the one private instance.
 */
package com.symetor.framework.cache;

import com.symetor.framework.util.CcbLogger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanFactory {

	private static final String TAG = "BeanFactory";
	
	private static final BeanFactory SINGLETON = new BeanFactory();
	private Map<String, Object> instances = new ConcurrentHashMap<String, Object>();
	
	private BeanFactory() {
	}
	
	public <T> T get(Class<T> clazz) {
		if (null == clazz) {
			return null;
		}
		
		String clazzName = clazz.getName();
		
		Bean annotaion = clazz.getAnnotation(Bean.class);
		if (null == annotaion) {
			CcbLogger.warn(TAG, clazzName + " has no Bean annotation");
			return null;
		}
		
		final boolean singleton = annotaion.singleton();
		// 单例模式
		if (singleton) {
			T instance = null;
			Object res = instances.get(clazzName);
			// 已经缓存
			if (null != res && clazz.isInstance(res)) {
				instance = clazz.cast(res);
			} else {
				// The first read takes no lock, so the map is read again under the lock; two
				// threads that both miss then cannot each create and store an instance.
				synchronized (instances) {
					res = instances.get(clazzName);
					if (null != res && clazz.isInstance(res)) {
						instance = clazz.cast(res);
					} else {
						instance = doCreate(clazz, true);
					}
				}
			}
			return instance;
		}
		
		// 多例模式
		return doCreate(clazz, false);
	}
	
	private <T> T doCreate(Class<T> clazz, boolean cache) {
		Object res = null;
		try {
			// Needs an accessible no-argument constructor. On InstantiationException or
			// IllegalAccessException the trace is printed, nothing is cached, and cast(null) makes
			// the method return null.
			res = clazz.newInstance();
			
			// 创建对象
			if (cache && null != res) {
				// 缓存起来
				instances.put(clazz.getName(), res);
			} 
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		
		return clazz.cast(res);
	}
	
	/**
	 * 获取bean对象
	 */
	public static <T> T create(Class<T> clazz) {
		return SINGLETON.get(clazz);
	}
	
	@Retention(RetentionPolicy.RUNTIME)   
	@Target({ ElementType.TYPE })
	public @interface Bean {
		boolean singleton() default true;
	}
}
