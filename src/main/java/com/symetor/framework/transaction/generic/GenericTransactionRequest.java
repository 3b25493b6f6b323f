/*
 * Base for requests sent over HTTP: subclasses implement send(), and the listener overload runs it
 * through the shared AsyncTaskExecutor. Request data is declared as public fields marked with the
 * nested Parameter annotation, and toMap reads them by reflection into a name-to-value map,
 * optionally URL-encoded. The URL, the HTTP method (GET by default) and a header map are held as
 * plain state for send() to use. processResult is the common check that turns an MbsResult into
 * its string content or a TransactionException.
 */
package com.symetor.framework.transaction.generic;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.TransactionException;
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
 * 网络请求对象
 * 
 */
public abstract class GenericTransactionRequest extends GenericTransactionResponse {
    private static final String TAG = GenericTransactionRequest.class
            .getSimpleName();

    private String url;
    private String method = "GET";

    private HashMap<String, String> headers = new HashMap<String, String>();

    protected abstract String send() throws TransactionException;

    public void send(ResultListener<String> listener) {
        AsyncTaskExecutor.getInstance().execute(
                new AsyncTask(listener) {
                    @Override
                    protected Object doInBackground() throws TransactionException {
                        return GenericTransactionRequest.this.send();
                    }
                });
    }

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
        // Locks on the map object currently held, so concurrent setHeader calls on that map do not
        // interleave; an existing key is overwritten.
        synchronized (headers) {
            headers.put(key, value);
        }
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // getFields returns public fields only, including inherited public ones, so a private or
        // protected field is never sent even if annotated.
        Field[] fields = this.getClass().getFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                Parameter parameter = field.getAnnotation(Parameter.class);
                if (parameter != null) {
                    try {
                        field.setAccessible(true);
                        String name = parameter.name();
                        // An empty annotation name falls back to the Java field name, so a field
                        // txCode is sent under "txCode".
                        if (TextUtils.isEmpty(name)) {
                            name = field.getName();
                        }
                        Object value = field.get(this);
                        if (value != null) {
                            String strVal = null;
                            if (value instanceof String) {
                                strVal = (String) value;
                            } else {
                                strVal = value.toString();
                            }
                            String charset = parameter.charset();
                            // Encoding happens only when a charset is given; with "UTF-8" a value
                            // "a b&c" becomes "a+b%26c". An unknown charset throws, is caught
                            // below, and that field is left out of the map.
                            if (charset != null
                                    && charset.trim().length() > 0) {
                                strVal = URLEncoder.encode(strVal,
                                        charset.trim());
                            }

                            params.put(name, strVal);
                        } else if (parameter.required()) {
                            params.put(name, "");
                        }
                    } catch (Exception e) {
                        CcbLogger.warn(TAG,
                                "Failed to get parameter [" + field.getName()
                                        + "]", e);
                    }
                }
            }
        }
        CcbLogger.debug(TAG, params.toString());
        return params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    protected String processResult(MbsResult result) throws TransactionException {
    	if (result == null) { //创建异常，客户端与服务器连接错误 
    		CcbLogger.error(TAG, "Fail to request " + getUrl() + ", MbsResult is null");
    		throw new TransactionException("请求结果为空"); 
    	} else if (result.getConnExp() != null) {
            CcbLogger.error(TAG, "Fail to request " + getUrl(), result.getConnExp());
            throw new TransactionException(result.getConnExp());
        }
        
        int code = result.getResponseCode();
        // Any status other than 200, including other 2xx codes, is treated as failure and surfaced
        // with the fixed customer-facing message.
        if (code != HttpURLConnection.HTTP_OK) {
            CcbLogger.error(TAG, "Fail to request " + getUrl() + " Response code [" + code + "]");
            throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。");
        }
        
        String content = result.getStrContent();
        CcbLogger.debug(TAG, "Request result[" + content + "]");
        return content;
    }


    /**
     * Runtime retention is what lets toMap find this annotation by reflection. By default name
     * falls back to the field name, charset means no encoding, and required sends an empty string
     * for null.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
        public String name() default "";


        public String charset() default "";


        public boolean required() default true;
    }
}
