/*
 * send(listener) runs a fixed order: parameter check, refusal if this object is still registered
 * with CcbRequestController, cache lookup, then registration and execution of an AsyncTask. Only
 * after these steps does the subclass's send() run on a background thread. checkParameters,
 * isCacheable and toMap all use getClass().getFields(), so only public fields, inherited ones
 * included, are seen. url, method, charsetName and headers are plain state that a subclass's
 * send() may use. sendTime is stamped only when a task is really started.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbLogger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 交易请求的基类：子类实现阻塞的send()，send(listener)校验参数后在后台执行它并把结果交给listener。
 * 用Parameter标注的public字段是请求参数，ParameterChecker标注要校验的字段，RequestCache标注的字段组成缓存key，
 * 有RequestCache字段的请求其应答保存在CcbRequestCache中，再次发送时直接从缓存应答。
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class TransactionRequest<T> {

	// RUNTIME retention is required because the annotations are read by reflection while the app
	// runs.
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Parameter {
		String name() default "";	//参数名，如果不设置则采用属性名
		String charset() default "";//参数值所用的字符集
		boolean required() default true;	//是否必须字段，值为空时也上送
	}

	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ParameterChecker {
		boolean notNull() default true;	//发送前校验值不能为空
	}

	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface RequestCache {
	}

	// Log tag shared by every subclass, since it is taken from this base class.
	private static final String TAG = TransactionRequest.class.getSimpleName();

	private String url;

	// Stays GET until setMethod is called.
	private String method = "GET";

	private String charsetName;

	// Mutable header map; setHeader locks on it, but getHeaders hands out the live map without
	// locking.
	private HashMap<String, String> headers = new HashMap<String, String>();

	protected Class<T> responseClass;

	/** 大于0时作为本次请求的超时(毫秒) */
	protected int mRequestTimeOutOffset;

	// When true, send(listener) shows CcbLoadingDialog and passes the flag on to the AsyncTask.
	private boolean showUi = true;

	private boolean lowPriorityTask = false;

	// Stays 0 until send(listener) starts a task; refusals and cache hits leave it unchanged.
	private long sendTime;

	public TransactionRequest(Class<T> responseClass) {
		super();
		this.responseClass = responseClass;
	}

	/**
	 * 校验参数，命中缓存时直接应答，否则在后台执行send()，结果交给listener
	 */
	public void send(final ResultListener<T> listener) {
		// A refusal from checkParameters takes precedence, so the duplicate check runs only when
		// every checked field is non-empty.
		CcbRequestController controller = CcbRequestController.getInstance();
		TransactionException refused = checkParameters();
		// The request is registered by addRequestAndTask further down, so calling send(listener)
		// again on the same object while it is still registered is refused.
		if (refused == null && CcbRequestController.getRequests().contains(this)) {
			refused = new TransactionRepeatSendException(controller.getTxCode(this), "请求正在处理中，请勿重复提交", null);
		}
		if (refused != null) {
			// A null listener is allowed, and a refusal is then silently dropped.
			if (listener != null) {
				listener.onRefused(refused);
			}
			return;
		}
		// Computed once and captured, so the background task caches a result only for requests
		// that have a RequestCache field.
		final boolean cacheable = isCacheable();
		if (cacheable) {
			Object cached = CcbRequestCache.getInstance().getCacheResponse(this);
			// On a cache hit, onExecuted gets the cached object with a null second argument, and
			// no task, loading dialog or sendTime stamp is created.
			if (cached != null) {
				CcbLogger.debug(TAG, "answered from cache: " + getClass().getName());
				if (listener != null) {
					listener.onExecuted((T) cached, null);
				}
				return;
			}
		}
		AsyncTask task = new AsyncTask(listener, showUi) {
			@Override
			protected Object doInBackground() throws TransactionException {
				T result = TransactionRequest.this.send();
				// A result that is not a TransactionResponse is still returned but is never
				// cached.
				if (cacheable && result instanceof TransactionResponse) {
					CcbRequestCache cache = CcbRequestCache.getInstance();
					cache.putCacheResponse(cache.getCacheKey(TransactionRequest.this), (TransactionResponse) result);
				}
				return result;
			}
		};
		sendTime = System.currentTimeMillis();
		// Registering before execution is what makes the duplicate check above work while this
		// task is running.
		controller.addRequestAndTask(this, task);
		if (showUi) {
			String txCode = controller.getTxCode(this);
			// The controller's countdown delay and timeout are multiplied by 1000 to milliseconds,
			// so a timeout of 30 becomes 30000.
			CcbLoadingDialog.getInstance().showLoading(controller.isShowCountdown(txCode),
					controller.getDelayShowCountdown(txCode) * 1000L, controller.getRequestTimeout(txCode) * 1000L);
		}
		if (lowPriorityTask) {
			AsyncTaskExecutor.getInstance().executeLowPriority(task);
		} else {
			AsyncTaskExecutor.getInstance().execute(task);
		}
	}

	/**
	 * 在后台线程执行的请求
	 */
	protected abstract T send() throws TransactionException;

	/**
	 * 连接异常或响应码不是200时抛出异常，否则返回应答内容
	 */
	protected String processResult(MbsResult result) throws TransactionException {
		// The order is fixed: a null result, then a connection exception, then the status code. A
		// connection exception is rethrown with the original cause attached.
		if (result == null) {
			CcbLogger.error(TAG, "Fail to request " + getUrl() + ", MbsResult is null");
			throw new TransactionException("请求结果为空");
		} else if (result.getConnExp() != null) {
			CcbLogger.error(TAG, "Fail to request " + getUrl(), result.getConnExp());
			throw new TransactionException(result.getConnExp());
		}
		int code = result.getResponseCode();
		// Any code other than 200, even another 2xx such as 204, throws.
		if (code != HttpURLConnection.HTTP_OK) {
			CcbLogger.error(TAG, "Fail to request " + getUrl() + " Response code [" + code + "]");
			throw new TransactionException("服务或网络繁忙，请稍后再试。");
		}
		return result.getStrContent();
	}

	// Returns the first failing field instead of throwing. Because getFields has no fixed order,
	// which field is reported when several are empty may vary.
	private TransactionException checkParameters() {
		for (Field field : getClass().getFields()) {
			ParameterChecker checker = field.getAnnotation(ParameterChecker.class);
			// A field without ParameterChecker, or with notNull set to false, is not checked.
			if (checker == null || !checker.notNull()) {
				continue;
			}
			Object value = null;
			try {
				value = field.get(this);
			} catch (Exception e) {
				CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
			}
			// An empty string fails just like null. A field whose read threw also stays null and
			// therefore fails.
			if (value == null || TextUtils.isEmpty(value.toString())) {
				return new TransactionParamsCheckException(CcbRequestController.getInstance().getTxCode(this),
						"参数[" + field.getName() + "]不能为空", null);
			}
		}
		return null;
	}

	// Only the presence of a RequestCache field matters here; the cache key itself is built by
	// CcbRequestCache.
	private boolean isCacheable() {
		for (Field field : getClass().getFields()) {
			if (field.isAnnotationPresent(RequestCache.class)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取Parameter标注的public字段组成参数表；值为空的必须字段以空串上送，指定charset时对值做URL编码
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Field field : getClass().getFields()) {
			Parameter para = field.getAnnotation(Parameter.class);
			if (para == null) {
				continue;
			}
			try {
				// An empty name in the annotation falls back to the Java field name, so txCode is
				// sent as txCode.
				String name = TextUtils.isEmpty(para.name()) ? field.getName() : para.name();
				Object valueObject = field.get(this);
				if (valueObject != null) {
					String value = valueObject.toString();
					// The charset is trimmed before use. For example, charset UTF-8 turns the
					// value a b into a+b.
					if (para.charset().trim().length() > 0) {
						value = URLEncoder.encode(value, para.charset().trim());
					}
					map.put(name, value);
				} else if (para.required()) {
					map.put(name, "");
				}
			} catch (Exception e) {
				CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
			}
		}
		CcbLogger.debug(TAG, map.toString());
		return map;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeader(String key, String value) {
		synchronized (headers) {
			headers.put(key, value);
		}
	}

	public boolean isShowUi() {
		return showUi;
	}

	public void setShowUi(boolean showUi) {
		this.showUi = showUi;
	}

	public void setLowPriorityTask(boolean lowPriorityTask) {
		this.lowPriorityTask = lowPriorityTask;
	}

	/**
	 * 加载框上按返回键时是否允许关停本请求
	 */
	public boolean canShutDown() {
		return true;
	}

	public long getSendTime() {
		return sendTime;
	}
}
