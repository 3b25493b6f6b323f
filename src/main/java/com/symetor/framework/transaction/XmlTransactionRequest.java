/*
 * Base for requests whose subclass supplies a blocking send, which is run on a background task and
 * reported to a listener. The request also carries a URL and headers. Public fields marked with
 * Parameter are read by reflection into a name-to-value map, and each value can be URL-encoded
 * with its own charset.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.util.CcbLogger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class XmlTransactionRequest<T> {
	// Runtime retention is what lets toMap find this annotation through reflection; without it
	// every field would be skipped.
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Parameter {
		String name() default "";	//参数名，如果不设置则采用属性名
		String charset() default "";//URL编码所用的字符集
		boolean required() default true;	//是否必须字段，默认是true
	}

	private static final String TAG = XmlTransactionRequest.class.getSimpleName();

	private String url;
	
	private HashMap<String, String> headers = new HashMap<String, String>();
	
	protected Class<T> responseClass;
	
	
	
	public XmlTransactionRequest(Class<T> responseClass) {
		super();
		this.responseClass = responseClass;
	}

	// Returns at once. The abstract send runs inside an AsyncTask created with the listener and
	// queued on the shared executor, so its result or TransactionException reaches the caller
	// through that task, not through this method.
	public final void send(ResultListener<T> listener) {
		AsyncTask task = new AsyncTask(listener) {

			@Override
			protected Object doInBackground() throws TransactionException {
				return XmlTransactionRequest.this.send();
			}
			
		};
		AsyncTaskExecutor.getInstance().execute(task);
	}
	
	protected abstract T send() throws TransactionException;
	
	
	public void cancel() {
		
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}
	
	public void setHeader(String key, String value) {
		// The lock is on the current map object; setHeaders can swap in another map, so the lock
		// only orders puts made to the same map.
		synchronized (this.headers) {
			this.headers.put(key, value);
		}
	}
	
	public HashMap<String,String> toMap() {
		HashMap<String,String> map = new HashMap<String, String>();
		// getFields returns public fields only, inherited ones included, so a protected or private
		// field marked with Parameter never reaches the map.
		Field[] fields = getClass().getFields();
		
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				Parameter para = field.getAnnotation(Parameter.class);
				if (para != null) {
					try {
						field.setAccessible(true);
						String name = para.name();
						// An empty name falls back to the field name, e.g. an unnamed field userId
						// is sent under the key userId.
						name = TextUtils.isEmpty(name) ? field.getName() : name;
						Object valueObject = field.get(this);
						
						if (valueObject != null) {
							String value = ((valueObject instanceof String) ? (String) valueObject : valueObject.toString());
							
							//指定了编码时，用该编码对值进行URL编码
							String charset = para.charset();

							if (charset != null && charset.trim().length() > 0) {
								// Uses form encoding, so with UTF-8 the value "a b" becomes "a+b".
								// An unknown charset throws, is caught below, and that field is
								// left out.
								value = URLEncoder.encode(value, charset.trim());
							}
							
							map.put(name, value);
						}else{
							//值为空且为必填字段时，把key以空值传给服务端
							if(para.required()){
								map.put(name, "");
							}
						}
					} catch (Exception e) {
						// One failing field is logged and skipped, and the rest of the map is
						// still built.
						CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
					}
				}
			}
		}
		
		CcbLogger.debug(TAG, map.toString());
		return map;
	}
	
	
}
