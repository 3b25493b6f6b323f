/*
 * Sends a request whose business fields travel as one encrypted form string, then hands the raw
 * result to a fresh instance of the response class for parsing. The public send overloads choose a
 * channel, which may replace the URL, store the listener and pass it to the base class send; the
 * no-argument send() override runs sendRequest. That method may first fetch server time, then
 * reflects over public @Parameter fields into a key=value string, optionally encrypts and
 * URL-encodes it into ccbParam, and posts it with fixed plaintext fields and merged headers. In
 * cache mode the response is read from an asset file chosen by the TXCODE field. An MTTC value
 * from the time-sync response is saved to preferences and read back into later requests.
 */
package com.symetor.framework.transaction.ebank;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebsChannel.EbsConnectionTypeEnum;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the response type; sendRequest builds a new T through its no-argument constructor and lets
 * it parse the raw result.
 */
@SuppressWarnings("unused")
public class EbsP3Request<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    private static final String TAG = "EbsP3Request";
    /**
     * 移动网银3.0 URL 地址
     */
    private String NETBANK_URL = CcbAddress.getHOST_EBS() + "/CCBIS/B2CMainPlat_13_MB";

    /**
     * Passed to http4Result for the main request only; requestA26001 always uses
     * CONNECTION_CCBNETBANK.
     */
    protected MbsConnectionTypeEnum mConnectionTypeEnum = MbsConnectionTypeEnum.CONNECTION_CCBNETBANK;
    protected boolean needLoginEbs = true;

    /**
     * 系统代码
     */
    public String SYS_CODE = "0760";
    /**
     * 安全控件版本
     */
    public String SEC_VERSION = EbsSafeManager.getVersion();
    /**
     * CA类型
     */
    public String MP_CODE = "01";
    /**
     * 金融智证通APP名称
     */
    public String APP_NAME = "com.chinamworld.main";
    /**
     * 金融智证通版本号
     */
    public String VERSION_NAME = "3.0.0.0";
    /**
     * 密文参数
     */
    public String ccbParam = "";
    /**
     * 返回报文的字符集
     */
    public String responesChartset = "UTF-8";

    /**
     * 版本
     */
    @Parameter
    public String CCB_IBSVersion = "V6";
    /**
     * 皮肤版本
     */
    @Parameter
    public String PT_STYLE = "3";
    /**
     * 渠道类型
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Chnl_TpCd = "0006";
    /**
     * 前台语言种类
     */
    @Parameter
    public String PT_LANGUAGE = getLanguage();

    /**
     * 用户所在分行的代码
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String BRANCHID = "";
    /**
     * 用户代码
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String USERID = "";
    /**
     * 业务代号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String SKEY = "";
    /**
     * 设备ID
     */
    @Parameter
    public String TXN_TERM_INF = getTXN_TERM_INF();
    /**
     * 交易确认状态标识
     */
    @Parameter
    public String Cfm_St_Ind = getCfm_St_Ind();
    /**
     * 客户端版本号
     */
    @Parameter
    public String MobileClientVersion = getMobileClientVersion();
    /**
     * 设备信息标识
     */
    @Parameter
    public String DeviceInfo = getDeviceInfo();
    /**
     * 服务器返回并本地保存的MTTC
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String MTTC = getMTTC();

    /**
     * 上送服务时间(yyyyMMddHHmmssSSS)
     */
    @Parameter
    public String TX_TIME = getSysTime();

    /**
     * Read by send(listener) to pick a branch; send(listener, transactionType) overwrites it
     * before delegating.
     */
    private EbsConnectionTypeEnum ebsConnectionTypeEnum = EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS;

    private boolean tag = false;
    private String userToken = null;//用于判断交易是否已经登录

    /**
     * When true, sendRequest skips time sync and the network and loads a JSON asset, which
     * requires a TXCODE field.
     */
    private boolean isCache = false;//模拟数据

    /**
     * 客户端全局SKEY，用于在多个交互周期中标识用户进行某种操作
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String GLOBAL_SKEY = "";

    /**
     * Fixed header values, copied into HEADER below and sent with every request from this class.
     */
    private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, **/*//*";
    private static final String CONNECTION = "Keep_Alive";
    private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    private static final String ACCEPT_ENCODING = "gzip, deflate";
    private static final String REFERER = "http://www.bank.example/cn";
    /**
     * Static, so one map is shared by all instances; sendRequest copies it per request, while
     * requestA26001 passes it directly.
     */
    private static final HashMap<String, String> HEADER;

    static {
        HEADER = new HashMap<>(6);
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    /**
     * Field initializers run after super() and before this body, so NETBANK_URL is set by now;
     * they also capture TX_TIME, MTTC and device data at construction, not at send time.
     */
    public EbsP3Request(Class<T> responseClass) {
        super(responseClass);
        setUrl(NETBANK_URL);
    }

    public boolean isCache() {
        return isCache;
    }

    /**
     * Enables mock mode for the next sendRequest; the request must then carry a TXCODE field or
     * sending fails.
     */
    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * Takes effect only on the next call to send(listener).
     */
    public void setConnectionType(EbsConnectionTypeEnum type) {
        this.ebsConnectionTypeEnum = type;
    }

    public EbsConnectionTypeEnum getConnectionType() {
        return ebsConnectionTypeEnum;
    }

    private void setTag(boolean tag) {
        this.tag = tag;
    }

    private boolean getTag() {
        return tag;
    }

    private void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    private String getUserToken() {
        return userToken;
    }

    /**
     * 发送请求，根据缴费类型选择通道：空-普通网银通道，5-商户通道，1-游客通道，其他-普通网银通道
     *
     * @param resultListener  结果回调
     * @param transactionType 缴费类型
     */
    public void send(ResultListener<T> resultListener, String transactionType) {
        MbsLogManager.logD("---------[悦生活-当前缴费类型]：" + transactionType);

        // Null or "" selects the customer channel; "5" selects the merchant channel, "1" the
        // anonymous channel, and any other value, such as "2", falls back to the customer channel.
        if (TextUtils.isEmpty(transactionType)) {
            MbsLogManager.logD("---------[悦生活-普通网银通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS);
        } else if (transactionType.equals("5")) {
            MbsLogManager.logD("---------[悦生活-商户通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_SHANHU_EBS);
        } else if (transactionType.equals("1")) {
            MbsLogManager.logD("---------[悦生活-游客通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_YOUKE_EBS);
        } else {
            MbsLogManager.logD("---------[悦生活-未知缴费类型，走普通网银通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS);
        }
        send(resultListener);
    }

    /**
     * Overwritten by each send; sendRequest reads it for network-failure handling and passes it to
     * parseResult.
     */
    private ResultListener<T> mResultListener;

    @SuppressWarnings("unchecked")
    @Override
    public void send(ResultListener<T> resultListener) {
        // A null type, or one matched by none of the four branches below, sends nothing and never
        // calls the listener.
        EbsConnectionTypeEnum type = getConnectionType();
        if (type == EbsConnectionTypeEnum.CONNECTION_CHANNELREQ_EBS || type == EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS) {//-------通道校验-普通通道
            send_with_ebslogin_checking(resultListener);
        }
        else if (type == EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_SHANHU_EBS) {//-------通道校验-商户通道
            // The URL change stays on this instance, so a later send on the customer channel keeps
            // the merchant URL and does not restore NETBANK_URL.
            setUrl(SpUtil.getMerchantChannelServlet());
            send_with_ebslogin_checking(resultListener);
        }
        else if (type == EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_YOUKE_EBS) {//-------通道校验-游客通道
            setUrl(SpUtil.getAnonymousChannelServlet());
            send_with_ebslogin_checking(resultListener);
        }

        //跳过登录
        else if (type == EbsConnectionTypeEnum.CONNECTION_SKIP_EBS_CHANNEL) {//-------通道校验-跳过校验
            send_with_ebslogin_checking(resultListener);
        }

    }

    @SuppressWarnings("unchecked")
    protected void send_with_ebslogin_checking(ResultListener<T> resultListener) {
        // Stored before sending because sendRequest needs the same listener; the listener takes
        // this request's isShowUi flag.
        mResultListener = resultListener;
        if (mResultListener != null) {
            mResultListener.setShowUi(isShowUi());
        }
        MbsLogManager.logI(String.format("--------------current class %s before login-----------", EbsP3Request.this.getClass().getName()));
        super.send(mResultListener);
    }

    /**
     * 发送请求并解析结果
     *
     * @return your response json data
     * @throws TransactionException 抛出转换异常
     */
    @Override
    protected T send() throws TransactionException {
        return sendRequest();
    }

    /**
     * The three flags stay set on this instance and also apply to any later send made without
     * them.
     */
    public void send(ResultListener<T> resultListener, String title, boolean openWithWebView, boolean needSignCcbParam) {
        this.title = title;
        this.openWithWebView = openWithWebView;
        this.needSignCcbParam = needSignCcbParam;
        send(resultListener);
    }

    private String title;
    /**
     * Filled by append when a TXCODE field is found; it names the mock asset and is passed to
     * parseResult.
     */
    private String txCode;
    private boolean openWithWebView = false;


    private T sendRequest() throws TransactionException {
        // Time sync runs only when server time is uninitialized, mock mode is off and this
        // instance is not already syncing; a failure is logged and the request still goes ahead.
        if (ServerCacheManager.getInstance().isServerTimeInitialized() == false) {// 判断服务器时间是否已初始化
            if (isCache() == false && isA26001Running.get() == false) {// 不是mock数据
                try {
                    requestA26001();
                } catch (Exception e) {
                    // requestA26001 clears the flag only after http4Result returns, so an
                    // exception thrown there would leave it set without this reset.
                    isA26001Running.set(false);
                    MbsLogManager.logI("=======A26001 获取时间失败=======");
                }
            }
        }

        // Must run before the map is filled, because it sets ccbParam and txCode, which the mock
        // path needs.
        buildCcbParam();

        // Only these outer fields are plaintext; every @Parameter field travels inside ccbParam. A
        // null or empty SKEY is sent as "".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SYS_CODE", SYS_CODE);
        params.put("SEC_VERSION", SEC_VERSION);
        params.put("MP_CODE", MP_CODE);
        params.put("APP_NAME", APP_NAME);
        params.put("VERSION_NAME", VERSION_NAME);
        params.put("GLOBAL_SKEY", GLOBAL_SKEY);
        if (!TextUtils.isEmpty(SKEY)) {
            params.put("SKEY", SKEY);
        } else {
            params.put("SKEY", "");
        }
        params.put("ccbParam", ccbParam);

        // Runs after the defaults, so a subclass can add entries or overwrite any of them.
        setAdditionalToRequestParamMap(params);

        // Resets the shared Referer entry to the constant before copying, so the copy always holds
        // it.
        HEADER.put("Referer", REFERER);
        HashMap<String, String> headers = new HashMap<>();
        headers.putAll(HEADER);
        // Copied after HEADER, so an instance header with the same name replaces the shared value.
        headers.putAll(getHeaders());
        MbsRequest msbRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());

        // An offset of zero leaves MbsRequest's own socket timeout in place.
        if (mRequestTimeOutOffset != 0) {
            msbRequest.soTimeOut = mRequestTimeOutOffset;
        }
        msbRequest.setHeader(headers);
        msbRequest.setParams(params);
        msbRequest.setUrl(getUrl());
        msbRequest.setMethod(getMethod());
        msbRequest.setCharsetName(responesChartset);

        // Runs last, so a subclass can override the URL, method, headers or params set above.
        setAdditionalToRequest(msbRequest);

        MbsResult result = null;
        // The fake result always reports code 200; for txCode "A1" the file read is
        // "txcode/txcode_A1.simu.json". An empty txCode raises IllegalArgumentException and a
        // missing file raises RuntimeException, both unchecked.
        if (isCache()) {// 模拟数据
            result = new MbsResult(true);
            result.setResponseCode(200);
            // 获取模拟数据
            if (TextUtils.isEmpty(txCode)) {
                throw new IllegalArgumentException("txCode" + txCode + "为空");
            }
            String assetSimuJsonFile = "txcode/txcode_" + txCode + ".simu.json";
            MbsLogManager.logV("模拟数据=asset/" + assetSimuJsonFile);

            InputStream inputStream = CcbUtils.asset_getFile(assetSimuJsonFile);
            if (inputStream == null) {
                throw new RuntimeException("模拟数据 " + assetSimuJsonFile + " 不存在");
            }
            try {
                result.setString(CcbUtils.stream_2String(inputStream, null));
            } catch (IOException e) {
                throw new TransactionException(e.getMessage());
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MbsLogManager.logE(e.toString());
                }
            }
        } else {
            try {
                // On any exception, a RunUiThreadResultListener handles the error itself and null
                // is returned with no parsing; otherwise a TransactionException with a fixed
                // message is thrown.
                result = msbRequest.http4Result(mConnectionTypeEnum);
            } catch (Exception e) {
                MbsLogManager.logE("================报文组装出错=========" + "\n" + e.toString());
                if (mResultListener instanceof RunUiThreadResultListener) {
                    ((RunUiThreadResultListener) mResultListener).handleInnerDefaultException();
                    return null;
                }
                throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。");
            }
        }
        // 调用解析类
        T t = null;
        try {
            // TransactionException from parsing passes through unchanged; any other exception is
            // wrapped using its message, which may be null.
            t = (T) responseClass.newInstance().parseResult(result, this, txCode, mResultListener);
        } catch (Exception e) {
            if (e instanceof TransactionException) {
                throw (TransactionException) e;
            } else {
                throw new TransactionException(e.getMessage());
            }
        }
        return t;
    }

    /**
     * 生成密文
     */
    private void buildCcbParam() {
        // Order matters: collect fields, escape '#' for WebView, encrypt, then URL-encode the
        // ciphertext. With openWithWebView on and signing off, "A=1#2" becomes "A=1%232" and is
        // not encoded again.
        StringBuilder parameter = new StringBuilder();
        append(parameter, this);
        String param = parameter.toString();

        MbsLogManager.logI("Ebs parameters====================" + param);
        if (openWithWebView) {
            try {
                // URLEncoder turns "#" into "%23"; if encoding fails, the '#' characters stay in
                // place.
                param = param.replace("#", URLEncoder.encode("#", "UTF-8"));
            } catch (Exception e) {
                MbsLogManager.logE(param + "================encode 出错==================");
            }
        }
        if (needSignCcbParam) {
            param = EbsSafeManager.getEncryptString(param);
        }
        ccbParam = param;

        //对ccbParam进行URL编码
        if (openWithWebView && this.needSignCcbParam) {
            try {
                ccbParam = URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 递归拼接带@Parameter注解的字段
     *
     * @param parameter the parameter
     * @param pojo      the pojo
     */
    protected void append(StringBuilder parameter, Object pojo) {
        // getFields returns public fields, inherited ones included, so subclass @Parameter fields
        // are collected too while private fields are skipped; the returned order is not fixed.
        Field[] fields = pojo.getClass().getFields();
        if (fields == null || fields.length == 0) {
            return;
        }

        for (Field field : fields) {
            Parameter aParam = field.getAnnotation(Parameter.class);
            if (aParam == null) {
                continue;
            }

            try {
                field.setAccessible(true);
                String key = aParam.name();
                boolean appendValue = true;
                // The field name is the key only when the annotation gives no name. A TXCODE field
                // is copied into txCode, but its value is still appended like any other.
                if (TextUtils.isEmpty(key)) {
                    key = field.getName();
                    // TXCODE字段的值记录为交易码
                    if ("TXCODE".equals(key)) {
                        appendValue = false;
                    }
                }
                Object o = field.get(pojo);

                if (appendValue == false) {
                    txCode = o == null ? null : o.toString();
                }

                // A null required field emits an empty pair, as in "...&USERID="; a null optional
                // field is left out.
                if (o == null) {
                    if (aParam.required()) {
                        if (parameter.length() > 0) {
                            parameter.append("&");
                        }
                        parameter.append(key);
                        parameter.append("=");
                    }
                    continue;
                }
                CcbLogger.debug(TAG, key + ":=[" + o.getClass().getSimpleName() + "]");
                // Each non-null String item becomes its own pair under the same key, so ["a","b"]
                // under K gives "K=a&K=b"; other items are recursed and add their own public
                // @Parameter fields.
                if (o instanceof List) {
                    List<?> list = (List<?>) o;
                    for (Object item : list) {
                        if (item == null) {
                            continue;
                        }
                        if (item instanceof String) {
                            String value = (String) item;
                            String charset = aParam.charset();
                            if (charset != null && charset.trim().length() > 0) {
                                value = URLEncoder.encode(value, charset.trim());
                            }
                            value = PublicRequestParamterUtil.getInstance().encodingChinese(value);
                            if (parameter.length() > 0) {
                                parameter.append("&");
                            }
                            parameter.append(key);
                            parameter.append("=");
                            parameter.append(value);
                        } else {
                            append(parameter, item);
                        }
                    }
                } else if (o instanceof TransactionRequest) {
                    // A nested request contributes its own annotated fields under their own keys,
                    // not under this field's key.
                    append(parameter, o);
                } else {
                    // Scalars use toString, are URL-encoded only when the annotation names a
                    // charset, then pass through encodingChinese; '&' is added only after the
                    // first pair, so there is no leading separator.
                    String value = o instanceof String ? (String) o : o.toString();
                    String charset = aParam.charset();
                    if (charset != null && charset.trim().length() > 0) {
                        value = URLEncoder.encode(value, charset.trim());
                    }
                    value = PublicRequestParamterUtil.getInstance().encodingChinese(value);
                    if (parameter.length() > 0) {
                        parameter.append("&");
                    }
                    parameter.append(key);
                    parameter.append("=");
                    parameter.append(value);
                }
            } catch (Exception e) {
                // A failure on one field is logged and that field skipped; the remaining fields
                // are still appended.
                CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
            }
        }
    }

    /**
     * Per-instance, so it only stops repeat time syncs within the same request object.
     */
    protected AtomicBoolean isA26001Running = new AtomicBoolean(false);

    /**
     * 发送A26001 获取服务器时间
     *
     * @throws TransactionException 请求失败或响应非法时抛出
     */
    protected void requestA26001() throws TransactionException {
        isA26001Running.set(true);// 正在执行A26001

        // Builds its own fixed inner parameters instead of using this request's @Parameter fields.
        String url = CcbAddress.getHOST_EBS() + "/CCBIS/MobileClientMainPlat";

        HashMap<String, String> params = new HashMap<>();
        params.put("CCB_IBSVersion", "V6");
        params.put("SERVLET_NAME", "MobileClientMainPlat");
        params.put("PT_STYLE", "3");
        params.put("VERSION_NAME", "4.00");
        params.put("TXCODE", "AN6001");

        MbsRequest msbRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());

        StringBuffer buf = new StringBuffer(512);
        // HashMap iteration order is unspecified, so the pair order in the plaintext can vary; the
        // trailing '&' is trimmed after the loop.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            buf.append(key);
            buf.append("=");
            buf.append(value);
            buf.append("&");
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        String param = buf.toString();

        // The plaintext pairs are encrypted into ccbParam; only the identification fields are sent
        // alongside it in clear.
        String ccbParam = EbsSafeManager.getEncryptString(param);
        params.clear();
        params.put("APP_NAME", this.APP_NAME);
        params.put("MP_CODE", this.MP_CODE);
        params.put("SEC_VERSION", this.SEC_VERSION);
        params.put("SYS_CODE", this.SYS_CODE);
        params.put("ccbParam", ccbParam);
        msbRequest.setParams(params);
        // Uses the shared HEADER directly, without the instance headers from getHeaders.
        msbRequest.setHeader(HEADER);
        msbRequest.setUrl(url);
        msbRequest.setMethod("GET");

        MbsResult result = msbRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);

        // Cleared only after http4Result returns; if it throws, sendRequest's catch clears the
        // flag.
        isA26001Running.set(false);// 执行结束了
        if (result == null) {
            throw new TransactionException("系统错误，请联系客服！");
        } else if (result.getResponseCode() != 200) {
            throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。");
        }

        String json = result.getStrContent();
        // Runs before the SUCCESS check because saveMTTC applies its own status test.
        saveMTTC(json);
        try {
            JSONObject rjsonObject = new JSONObject(json);
            // A missing SUCCESS counts as failure; the error then uses ERRORCODE and ERRORMSG, or
            // empty strings when they are absent. A missing CUR_TIME stores 0.
            boolean ok = rjsonObject.optBoolean("SUCCESS", false);
            if (ok == false) {
                String errorCode = rjsonObject.optString("ERRORCODE");
                String errorMsg = rjsonObject.optString("ERRORMSG");
                throw new TransactionException(errorCode, String.format("%s", errorMsg), null);
            } else {
                // 开始写服务器时间
                long serverTimestamp = rjsonObject.optLong("CUR_TIME");
                ServerCacheManager.getInstance().setServerTime(serverTimestamp);
            }
        } catch (TransactionException e) {
            // Rethrown as is so the catch-all below does not replace the server's error with a
            // generic one.
            throw e;
        } catch (Throwable e) {
            CcbLogger.error(TAG, "Failed to parse NetBankResponse", e);
            throw new TransactionException("服务响应非法！");
        }
    }

    protected void overrideParams() {
    }

    /**
     * Hook called by sendRequest after all standard settings and before the request is sent.
     */
    protected void setAdditionalToRequest(MbsRequest msbRequest) {
    }

    /**
     * Hook called by sendRequest with the outer plaintext map before ccbParam is added to the
     * request.
     */
    protected void setAdditionalToRequestParamMap(HashMap<String, String> paramMap) {
    }

    /**
     * Yields the device id followed by "##", for example "123456##".
     */
    private String getTXN_TERM_INF() {
        StringBuilder builder = new StringBuilder();
        Context ctx = CcbContextUtils.getCcbContext().getApplicationContext();
        builder.append(getDeviceId(ctx)).append("##");
        return builder.toString();
    }

    private String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String id = "";
        try {
            // getDeviceId can throw, for example a SecurityException when phone-state permission
            // is missing; a null manager also fails here, and both fall through to the fixed
            // fallback.
            id = tm.getDeviceId();
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        return TextUtils.isEmpty(id) ? "00000000000000" : id;
    }

    /**
     * Format is "0#release#manufacturermodel" with nothing between maker and model; release "10",
     * maker "Acme" and model "X1" give "0#10#AcmeX1".
     */
    private static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        String sysVersion = Build.VERSION.RELEASE;
        String sdk_version = "0";

        if (sysVersion == null) {
            sysVersion = "";
        }
        builder.append(sdk_version).append("#").append(sysVersion)
                .append("#");
        String manufacture = Build.MANUFACTURER;
        if (manufacture == null) {
            manufacture = "";
        }
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        builder.append(manufacture).append(model);
        return builder.toString();
    }

    /**
     * Falls back to "#" when the client version is null or empty.
     */
    private String getMobileClientVersion() {
        String result = CcbUtils.getMobileClientVersion();

        if (TextUtils.isEmpty(result)) {
            result = "#";
        }
        return result;
    }

    /*
     * 保存服务器返回的MTTC
     */
    void saveMTTC(String jsonStr) {
        try {
            JSONObject rJsonObject = new JSONObject(jsonStr);

            boolean SUCCESS = false;
            if (rJsonObject.has("SUCCESS")) {
                SUCCESS = rJsonObject.optBoolean("SUCCESS", false);
            }

            boolean status = SUCCESS;
            if (rJsonObject.has("status")) {
                status = rJsonObject.optBoolean("status", false);
            }

            if (rJsonObject.has("MTTC") && status) {
                String MTTCStrSRV = rJsonObject.getString("MTTC");
                MbsLogManager.logD("网银交易返回的 MTTC 的值是： " + MTTCStrSRV);
                Context context = CcbContextUtils.getCcbContext().getApplicationContext();
                if (context != null) {
                    // Stored under file "MTTCnew" and key "MTTC", the same place getMTTC reads, so
                    // requests built afterwards send the new value.
                    MbsSharedPreferences localSharedPreferences = new MbsSharedPreferences(context,
                            "MTTCnew", Context.MODE_PRIVATE);
                    MbsEditor localEditor = localSharedPreferences.edit();
                    localEditor.putString("MTTC", MTTCStrSRV);
                    localEditor.commit();
                }
            }
        } catch (JSONException e) {
            MbsLogManager.logD("网银交易没有返回 MTTC 或者该网银交易结果状态为false");
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when nothing has been saved; read once, at construction.
     */
    private String getMTTC() {
        Context context = CcbContextUtils.getCcbContext().getApplicationContext();
        String mttc = "";
        mttc = new MbsSharedPreferences(context, "MTTCnew",
                Context.MODE_PRIVATE).getString("MTTC", "");
        return mttc;
    }

    /**
     * Produces a 17-digit local timestamp down to milliseconds, taken when the request is
     * constructed.
     */
    private String getSysTime() {
        return String.valueOf(new SimpleDateFormat("yyyyMMddHHmmssSSS")
                .format(new Date(System.currentTimeMillis())));
    }


    /**
     * Gives "EN" under the English theme and "CN" otherwise.
     */
    private String getLanguage() {
        String language = "CN";
        if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
            language = "EN";
        }
        return language;
    }

    @SuppressWarnings("unused")
    private String getTxCode(EbsP3Request pre) {
        Class<? extends EbsP3Request> classs = pre.getClass();
        Field fields[] = classs.getFields();
        String txCode = null;
        if (fields != null && fields.length != 0) {

            for (Field field : fields) {
                Parameter aParam = field.getAnnotation(Parameter.class);
                if (aParam == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    String key = field.getName();
                    if ("TXCODE".equalsIgnoreCase(key)) {
                        txCode = field.get(pre).toString();
                        break;
                    }
                } catch (IllegalAccessException e) {
                    MbsLogManager.logE(e.toString());
                }
            }
        }
        return txCode;
    }

    /**
     * Always reports "0" for the confirmation state.
     */
    private String getCfm_St_Ind() {
        return "0";
    }

    /**
     * Defaults to true, so ccbParam is encrypted unless the four-argument send or a subclass
     * clears it.
     */
    protected boolean needSignCcbParam = true;

}
