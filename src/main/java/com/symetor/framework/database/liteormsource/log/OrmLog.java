/*
 * Static wrappers around android.util.Log that share one on/off switch and one default tag. Every
 * method checks isPrint first and returns -1 without logging when it is false; otherwise it
 * returns whatever the matching Log call returns. The String-message variants also skip a null
 * message and return -1. The varargs variants join their arguments through getLogMessage. The
 * Object-first variants take their tag from the simple class name of the object passed in.
 */
package com.symetor.framework.database.liteormsource.log;

/** 
 * 
 * 日志工具
 *
 */

public final class OrmLog  {
	private OrmLog() {
		
	} 
	
	/**
	 * Read only by the one-argument i overloads; setTag replaces it for every later call.
	 */
	private static String defaultTag = "CCB_NEW_CLIENT";
	
	/**
	 * Public and mutable, so any caller can silence or re-enable every method in this class at
	 * once.
	 */
	public static boolean isPrint = true;
	
	public static void setTag(String tag){
		defaultTag = tag;
		
	}
	
	/**
	 * Logs obj.toString() at info level with the default tag; a null obj is skipped and yields -1.
	 */
	public static int i(Object obj){
		return (isPrint && obj != null) ? android.util.Log.i(defaultTag, obj.toString()) : -1;
		
	}
	
	public static int i(String msg){
		return (isPrint && msg != null) ? android.util.Log.i(defaultTag, msg) : -1;
		
	}
	
	public static int v(String tag,String msg){
		return (isPrint && msg != null) ? android.util.Log.v(tag, msg) : -1;
		
	}
	
	public static int d(String tag,String msg){
		return (isPrint && msg != null) ? android.util.Log.d(tag, msg) : -1;
		
	}
	
	public static int i(String tag,String msg){
		return (isPrint && msg != null) ? android.util.Log.i(tag, msg) : -1;
		
	}
	
	public static int w(String tag,String msg){
		return (isPrint && msg != null) ? android.util.Log.w(tag, msg) : -1;
		
	}
	
	public static int e(String tag,String msg){
		return (isPrint && msg != null) ? android.util.Log.e(tag, msg) : -1;
		
	}
	
	/**
	 * These overloads do no null check of their own: an empty or null array logs an empty string
	 * instead of returning -1.
	 */
	public static int v(String tag,Object...msgs){
		return isPrint ? android.util.Log.v(tag, getLogMessage(msgs)) : -1;
		
	}
	
	public static int d(String tag,Object...msgs){
		return isPrint ? android.util.Log.d(tag, getLogMessage(msgs)) : -1;
		
	}
	
	public static int i(String tag,Object...msgs){
		return isPrint ? android.util.Log.i(tag, getLogMessage(msgs)) : -1;
		
	}
	
	public static int w(String tag,Object...msgs){
		return isPrint ? android.util.Log.w(tag, getLogMessage(msgs)) : -1;
		
	}
	
	public static int e(String tag,Object...msgs){
		return isPrint ? android.util.Log.e(tag, getLogMessage(msgs)) : -1;
		
	}
	
	/**
	 * Null entries are dropped and the rest are joined with no separator, e.g. ("id=", 7, null, "
	 * ok") gives "id=7 ok".
	 */
	private static String getLogMessage(Object... msgs) {
		if (msgs == null || msgs.length <= 0) {
			return "";
			
		} else {
			StringBuilder log = new StringBuilder();
			for (Object msg : msgs) {
				if (msg != null) {
					log.append(msg.toString());
					
				}
			}
			return log.toString();
		}
		
	}
	
	public static int v(String tag,String msg,Throwable tr){
		return (isPrint && msg != null) ? android.util.Log.v(tag, msg,tr) : -1;
		
	}
	
	public static int d(String tag,String msg,Throwable tr){
		return (isPrint && msg != null) ? android.util.Log.d(tag, msg,tr) : -1;
		
	}
	
	public static int i(String tag,String msg,Throwable tr){
		return (isPrint && msg != null) ? android.util.Log.i(tag, msg,tr) : -1;
		
	}
	
	public static int w(String tag,String msg,Throwable tr){
		return (isPrint && msg != null) ? android.util.Log.w(tag, msg,tr) : -1;
		
	}
	
	public static int e(String tag,String msg,Throwable tr){
		return (isPrint && msg != null) ? android.util.Log.e(tag, msg,tr) : -1;
		
	}
	
	/**
	 * self must be non-null because its class name becomes the tag, and msg is not null-checked
	 * here. A call whose first argument is a String resolves to the (String tag, String msg)
	 * overload instead, since that one is more specific.
	 */
	public static int v(Object self,String msg){
		return isPrint ? android.util.Log.v(self.getClass().getSimpleName(), msg) : -1;
		
	}
	
	public static int d(Object self,String msg){
		return isPrint ? android.util.Log.d(self.getClass().getSimpleName(), msg) : -1;
		
	}
	
	public static int i(Object self,String msg){
		return isPrint ? android.util.Log.i(self.getClass().getSimpleName(), msg) : -1;
		
	}
	
	public static int w(Object self,String msg){
		return isPrint ? android.util.Log.w(self.getClass().getSimpleName(), msg) : -1;
		
	}
	
	public static int e(Object self,String msg){
		return isPrint ? android.util.Log.e(self.getClass().getSimpleName(), msg) : -1;
		
	}
	
}
