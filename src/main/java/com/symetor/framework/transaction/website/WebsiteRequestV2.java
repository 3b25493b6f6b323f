/*
 * Sends a website transaction as a single GET whose business parameters are encrypted into one
 * ccbParam query value. send() first builds a RequestBuilder, which stamps a request time taken
 * from a server clock. That clock is synchronized once per process through ServerCacheManager,
 * after a cookie-refresh GET. The builder is then filled with the @Parameter public fields by
 * reflection. The URL is fetched or, when isCache is set, replaced by a bundled asset file, and
 * the response class parses the result. When the listener is a RunUiThreadResultListener, failures
 * are handed to it instead of being thrown.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Website请求, 参数经加密后放在ccbParam中发送
 */
public class WebsiteRequestV2<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    private static final String TAG = WebsiteRequestV2.class.getSimpleName();

    /**
     * Fixed codes sent in both the plain and the encrypted part of every request.
     */
    private static final String SAFE_LIB_SYS_CODE = "0760", SAFE_LIB_MP_CODE = "01";
    /**
     * Base headers copied into every GET before getHeaders(), so request-specific headers with the
     * same name take precedence.
     */
    private static final HashMap<String, String> HEADER = new HashMap<String, String>();
    static {
        HEADER.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        HEADER.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        HEADER.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");
        HEADER.put("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
    }

    /**
     * Read once at class load, so the application context from CcbContextUtils must be available
     * before this class is first used.
     */
    private static final String SAFE_LIB_APP_NAME = CcbContextUtils.getCcbContext().getApplicationContext().getPackageName();
    private static final String SAFE_LIB_SEC_VERSION = EbsSafeManager.getVersion();

    private String REFRESHING_COOKIE_URL = CcbAddress.getHOST_CCBCOM()
            + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";
    private String SYNCHRONIZING_SERVER_TIME_URL = CcbAddress.getHOST_CCBCOM()
            + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&isAjaxRequest=true&SERVLET_NAME=WCCMainPlatV5&TXCODE=ZX2005";
    protected String urlPrefix = CcbAddress.getHOST_CCBCOM() + "/tran/WCCMainPlatV5";

    public WebsiteRequestV2(Class<T> responseClass) {
        super(responseClass);
        setUrl(urlPrefix);
    }

    /**
     * When true, send() reads the response from a bundled asset instead of the network. The
     * RequestBuilder is still built first, so the server-time lookup can still go to the network.
     */
    private boolean isCache;

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    /**
     * Recomputed at the start of each send(). getTime and refreshCookie use it to decide between
     * throwing and reporting to the listener.
     */
    protected boolean isUiThreadListener = false;
    private volatile boolean hasCookieRefresh = false;
    protected String APPVERSION = CcbGlobal.CCB_MBC_VERSION;

    void setCookieRefresh(boolean hasCookieRefresh) {
        this.hasCookieRefresh = hasCookieRefresh;
    }

    boolean hasCookieRefresh() {
        return hasCookieRefresh;
    }

    /**
     * 为true时使用本地时间代替服务器时间
     */
    private volatile boolean useLocalTime = false;
    private ResultListener mResultListener;

    @Override
    public void send(ResultListener<T> listener) {
        mResultListener = listener;
        super.send(listener);
    }

    @Override
    protected T send() throws TransactionException {
        isUiThreadListener = mResultListener instanceof RunUiThreadResultListener;
        RequestBuilder builder = new RequestBuilder(getTxCode());
        // Annotated fields are appended after the fixed inner fields, which already start with
        // APPFLAG=01, so each field gets a leading &.
        append(builder.inside, this);
        MbsResult result = null;
        if (isCache) {
            result = new MbsResult(true);
            result.setResponseCode(200);

            // This check runs after the builder is made, so an empty code is reported only after
            // the time lookup has already run.
            if (TextUtils.isEmpty(txCode)) {
                throw new IllegalArgumentException("txCode" + txCode + "为空");
            }
            // Example: txCode ABC reads the asset txcode/txcode_ABC.simu.json. A missing file
            // raises a RuntimeException and a read failure a TransactionException.
            String json_file_name_path = "txcode/txcode_" + getTxCode() + ".simu.json";
            MbsLogManager.logV("模拟数据=asset/" + json_file_name_path);
            InputStream inStream = CcbUtils.asset_getFile(json_file_name_path);

            if (inStream != null) {
                try {
                    result.setString(CcbUtils.stream_2String(inStream, null));
                    MbsLogManager.logD(builder.toString().replace("\r\n", "\n"));
                    MbsLogManager.logD(result.toString().replace("\r\n", "\n"));
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new TransactionException(e.getMessage());
                }
            } else {
                throw new RuntimeException("模拟数据 " + json_file_name_path + " 不存在");
            }
        } else {
            try {
                // Any failure while building or fetching the URL is replaced by a generic message.
                // With a UI-thread listener it is reported through handleInnerDefaultException
                // instead, and send() returns null.
                result = get(builder.toGet());
            } catch (Exception e) {
                MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
                if (mResultListener instanceof RunUiThreadResultListener) {
                    RunUiThreadResultListener uiThreadResultListener = (RunUiThreadResultListener) mResultListener;
                    uiThreadResultListener.handleInnerDefaultException();
                    return null;
                } else
                    throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打12345咨询客服。");
            }
        }

        try {
            // Parsing receives the txCode field, not a value read back from the URL.
            return (T) responseClass.newInstance().parseResult(result, this, txCode, mResultListener);
        } catch (Exception e) {
            if (e instanceof TransactionException) throw (TransactionException) e;
            throw new TransactionException(e.getMessage());
        }
    }

    /**
     * 获取txCode
     * 
     * @return
     */
    public String getTxCode() {
        return txCode;
    }

    /**
     * 设置txCode
     * 
     * @param txCode
     */
    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    private String txCode;

    /**
     * Returns the server time stored in ServerCacheManager, synchronizing it first if it is not
     * yet initialized. The class-wide lock means only one thread across all instances does the
     * refresh and fetch; the others wait and then read the stored value. The sync response must be
     * JSON with a numeric M_TIME field. On failure with a UI-thread listener, the error goes to
     * handleInnerTransException and 0 is returned, so the builder stamps reqTime=0; otherwise the
     * error is thrown.
     */
    private long getTime() throws TransactionException {
        long time = 0;

        synchronized (WebsiteRequestV2.class) {
            if (!ServerCacheManager.getInstance().isServerTimeInitialized()) {
                // The cookie refresh runs before the time request. If it fails with a UI-thread
                // listener, it reports the error and the time request still follows.
                refreshCookie();
                String url = SYNCHRONIZING_SERVER_TIME_URL;

                MbsResult result = null;
                try {
                    result = get(url);
                    String responseValue = result.getStrContent();
                    JSONObject json = new JSONObject(responseValue);
                    String pkt = "M_TIME";
                    long time2 = json.getLong(pkt);
                    ServerCacheManager.getInstance().setServerTime(time2);
                } catch (Exception e) {
                    TransactionException timeException = new TransactionException("获取服务器时间失败，请稍后重试");
                    timeException.setCode(txCode);
                    if (!isUiThreadListener) {
                        throw timeException;
                    } else {
                        RunUiThreadResultListener uiThreadListener = (RunUiThreadResultListener) mResultListener;
                        uiThreadListener.handleInnerTransException(timeException);
                        return time;
                    }
                }
            }
        }

        time = ServerCacheManager.getInstance().getServerTime();
        return time;
    }

    /**
     * Issues a GET to the fixed refresh URL and does not read the response. Any failure becomes a
     * TransactionException carrying txCode, which is either thrown or handed to the UI-thread
     * listener and swallowed, letting the caller continue.
     */
    void refreshCookie() throws TransactionException {
        String url = REFRESHING_COOKIE_URL;
        try {
            get(url);
        } catch (Exception e) {
            TransactionException ex = new TransactionException("刷新Cookie失败，请稍后重试");
            ex.setCode(txCode);

            if (isUiThreadListener) {
                RunUiThreadResultListener uiThreadListener = (RunUiThreadResultListener) mResultListener;
                uiThreadListener.handleInnerTransException(ex);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Performs a GET over the website connection type, with the shared headers merged under
     * getHeaders(). The socket timeout is overridden when mRequestTimeOutOffset is non-zero.
     */
    private MbsResult get(String url) throws TransactionException {

        MbsRequest req = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        if (mRequestTimeOutOffset != 0) {
            req.soTimeOut = mRequestTimeOutOffset;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.putAll(HEADER);

        headers.putAll(getHeaders());
        req.setHeader(headers);
        req.setUrl(url);
        req.setMethod("GET");
        MbsResult result = req.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);

        return result;
    }

    protected void append(StringBuilder result, Object object) {
        Class<?> clazz = object.getClass();
        Field[] fields = clazz.getFields();

        if (fields == null || fields.length == 0) {
            return;
        }

        for (Field field : fields) {
            Parameter parameter = field.getAnnotation(Parameter.class);

            if (parameter == null) {
                continue;
            }

            try {
                field.setAccessible(true);
                String names = parameter.name();

                if (TextUtils.isEmpty(names)) {
                    names = field.getName();
                }

                Object value = field.get(object);
                if (value == null) {
                    // 如果有required存在 要必须加到 请求里
                    // 没有required 可以缺省
                    if (parameter.required()) {
                        // A required null field is still sent with an empty value, e.g. ACC_NO=,
                        // while an optional null field is left out.
                        if (result.length() > 0) {
                            result.append("&");
                        }

                        result.append(names);
                        result.append("=");
                    }

                    continue;
                }
                CcbLogger.debug(TAG, names + ":=[" + value.getClass().getSimpleName() + "]");
                if (value instanceof List) {
                    List<?> list = (List<?>) value;
                    for (Object item : list) {
                        if (item == null) {
                            continue;
                        }

                        if (item instanceof String) {
                            String parameterValue = (String) item;

                            String charsetName = parameter.charset();
                            // Items are URL-encoded only when the annotation gives a non-blank
                            // charset; otherwise they are appended as they are.
                            if (charsetName != null && charsetName.trim().length() > 0) {
                                parameterValue = URLEncoder.encode(parameterValue, charsetName.trim());
                            }

                            if (result.length() > 0) {
                                result.append("&");
                            }

                            result.append(names);
                            result.append("=");
                            result.append(parameterValue);
                        } else {
                            append(result, item);
                        }
                    }
                } else if (value instanceof TransactionRequest) {
                    append(result, value);
                } else {
                    String parameterValue = null;

                    if (value instanceof String) {
                        parameterValue = (String) value;
                    } else {
                        parameterValue = String.valueOf(value);
                    }

                    String charsetName = parameter.charset();
                    // Same charset rule as for list items: a blank charset leaves the value
                    // unencoded.
                    if (charsetName != null && charsetName.trim().length() > 0) {
                        parameterValue = URLEncoder.encode(parameterValue, charsetName.trim());
                    }

                    if (result.length() > 0) {
                        result.append("&");
                    }

                    result.append(names);
                    result.append("=");
                    result.append(parameterValue);
                }
            } catch (Exception e) {
                // Failures are handled per field: an unknown charset or an unreadable field is
                // logged and only that field is dropped.
                CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
            }
        }
    }

    /**
     * 获取完整的请求URL
     * 
     * @return String
     * @throws TransactionException
     */
    public String getFullUrl() throws TransactionException {
        // Builds the same URL that send() would fetch, including the server-time lookup and any
        // network calls it needs.
        RequestBuilder builder = new RequestBuilder(getTxCode());
        append(builder.inside, this);
        return builder.toGet();
    }

    public String buildWebViewUrl() throws TransactionException {
        // Forcing the local clock skips the server sync and its cookie refresh. The finally block
        // restores the flag even if building fails.
        useLocalTime = true;
        try {
            RequestBuilder builder = new RequestBuilder(getTxCode());
            append(builder.inside, this);
            return builder.toGet();
        } finally {
            useLocalTime = false;
        }
    }

    /**
     * Holds the two halves of a request. outside is the plain query appended to getUrl(), and
     * inside is the parameter string that toGet encrypts. Both carry the same reqTime.
     */
    public class RequestBuilder {
        private static final String TAG = "RequestBuilder";
        private StringBuilder outside = null;
        private StringBuilder inside = null;

        public RequestBuilder(String TXCODE) throws TransactionException {
            long time = 0L;
            if (useLocalTime) {
                time = System.currentTimeMillis();
            } else {
                time = getTime();
            }
            outside = new StringBuilder();
            // With the default urlPrefix, which has no query, this opens the query, e.g. getUrl()
            // + ?CCB_IBSVersion=V5&isAjaxRequest=true&SERVLET_NAME=WCCMainPlatV5&TXCODE=... If the
            // URL already carries ?CCB_IBSVersion, outside begins with & instead.
            if (!getUrl().contains("?CCB_IBSVersion")) {
                outside.append("?CCB_IBSVersion=V5");
            }

            outside.append("&isAjaxRequest=true");

            if (!getUrl().contains("SERVLET_NAME")) {
                outside.append("&SERVLET_NAME=WCCMainPlatV5");
            }

            outside.append("&TXCODE").append("=").append(TXCODE);
            outside.append("&SYS_CODE").append("=").append(SAFE_LIB_SYS_CODE);
            outside.append("&SEC_VERSION").append("=").append(SAFE_LIB_SEC_VERSION);
            outside.append("&MP_CODE").append("=").append(SAFE_LIB_MP_CODE);
            outside.append("&APP_NAME").append("=").append(SAFE_LIB_APP_NAME);
            outside.append("&reqTime").append("=").append(time);

            inside = new StringBuilder();

            inside.append("APPFLAG=01");
            inside.append("&APPVERSION").append("=").append(APPVERSION);
            inside.append("&APPPLATFORM=01");
            inside.append("&APP_NAME").append("=").append(SAFE_LIB_APP_NAME);
            inside.append("&MP_CODE").append("=").append(SAFE_LIB_MP_CODE);
            inside.append("&SEC_VERSION").append("=").append(SAFE_LIB_SEC_VERSION);
            inside.append("&SYS_CODE").append("=").append(SAFE_LIB_SYS_CODE);
            inside.append("&reqTime").append("=").append(time);
        }

        /**
         * Each call appends another ccbParam and prefixes the URL again, so call it once per
         * builder.
         */
        public String toGet() {
            String sEnc = null;
            outside.append("&ccbParam=");

            // The whole inside string is encrypted from the platform default byte encoding of
            // getBytes(). It is then URL-encoded as UTF-8 so that it survives as one query value.
            sEnc = EbsSafeManager.getEncryptString(inside.toString().getBytes());
            try {
                sEnc = URLEncoder.encode(sEnc, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }

            outside.append(sEnc);
            outside.insert(0, getUrl());
            sEnc = outside.toString();
            MbsLogManager.logI(String.format("url[%s]", sEnc));
            CcbLogger.debug(TAG, String.format("url[%s]", sEnc));
            return sEnc;
        }
    }
}
