/*
 * Sends a transaction as a query-string HTTP request to the YinXin host from CcbAddress. When
 * isCache is on, it instead loads a canned XML reply from the app's assets. sendRequest puts four
 * fixed common parameters first, then every public field marked with Parameter, found by
 * reflection in assertParam, which also records the transaction code. Both paths end in a
 * MbsResult that a new instance of the response class parses, together with this request, the code
 * and the stored listener.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EbsMsgPushP5Request<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    private final String                  TAG = EbsMsgPushP5Request.class.getSimpleName();                       // 日志常量
    private final String                  TXCODE = "TXCODE";                                                // 前置交易号标识
    /**
     * Set only by send(ResultListener); it stays null when send() is called directly and is passed
     * as-is to parseResult.
     */
    private ResultListener mResultListener;
    private String YINXIN_URL = CcbAddress.getYinXinTransactionHost();
    /**
     * Set by assertParam from a field named TXCODE and overwritten on each pass that meets one;
     * the asset file name and parseResult both use it.
     */
    private String txCode;
    /**
     * Passed to MbsRequest.setMethod; the parameters go into the URL query string whatever this is
     * set to.
     */
    public String                    requestMethod = "GET";                                     // 请求方式
    public String                    responesChartset = "UTF-8";                            // 获取响应数据的字符集

    private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
    private static final String CONNECTION = "Keep_Alive";
    private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    private static final String ACCEPT_ENCODING = "gzip, deflate";
    private static final String REFERER = "http://www.bank.example/cn";

    /**
     * Filled once by the static block below and shared by every instance; sendRequest copies it on
     * each call, so whatever the HTTP layer does with its header map stays out of the shared one.
     */
    private static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

    private boolean isCache = false;

    static {
            HEADER.put("user-agent", USER_AGENT);
            HEADER.put("accept", ACCEPT);
            HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    /**
     * YINXIN_URL is an instance field initialized after super(...) returns, so it is ready by the
     * time setUrl runs here.
     */
    public EbsMsgPushP5Request(Class<T> responseClass) {
        super(responseClass);
        setUrl(YINXIN_URL);
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    protected T send() throws TransactionException{
        return  sendRequest();
    }
    @Override
    public void send(ResultListener resultListener) {
        this.mResultListener = resultListener;
        super.send(resultListener);
    }
    private T sendRequest() throws TransactionException {
        String result = "";

        StringBuilder paramsSB = new StringBuilder();
        // formatMaptoString ends every pair with '&', so the first field from assertParam needs no
        // separator; resType=xml& followed by TXCODE=X gives resType=xml&TXCODE=X.
        paramsSB.append(formatMaptoString(addCommonParam()));
        // Must run before the isCache branch, since this call is what sets txCode for the asset
        // file name.
        paramsSB.append(assertParam(this));
        CcbLogger.debug(TAG, "=param=" + paramsSB.toString());

        StringBuffer sUrl = new StringBuffer().append(getUrl()).append("?").append(paramsSB);

        HashMap<String, String> tempHeader = new HashMap<String, String>();
        tempHeader.putAll(HEADER);
        MbsRequest httpreq = new MbsRequest(true, CcbContextUtils.getCcbContext()
                .getApplicationContext());

        //外转个性化超时处理
        if (mRequestTimeOutOffset != 0) {
            // A nonzero offset replaces MbsRequest's socket timeout; zero leaves its default.
            httpreq.soTimeOut = mRequestTimeOutOffset;
        }

        httpreq.setHeader(tempHeader);
        httpreq.setUrl(sUrl.toString());
        httpreq.setMethod(requestMethod);
        httpreq.setCharsetName(responesChartset);

        MbsResult httpResult;

        if (isCache()) {
            // Built locally with code 200, so the canned reply looks like a successful HTTP
            // response.
            httpResult = new MbsResult(true);
            httpResult.setResponseCode(200);

            // Empty when no TXCODE field was found or its value was empty, leaving no file name to
            // build.
            if (TextUtils.isEmpty(txCode)) {
                throw new IllegalArgumentException("txCode" + txCode + "为空");
            }
            // Example: txCode NPP001 resolves to txcode/txcode_NPP001.simu.xml through
            // CcbUtils.asset_getFile.
            String file = "txcode/txcode_" + txCode + ".simu.xml";
            CcbLogger.debug(TAG, "模拟数据=asset/" + file);
            try {
                InputStream in = CcbUtils.asset_getFile(file);

                // A missing file throws an unchecked RuntimeException, which the IOException
                // handler below does not catch.
                if (in == null) {
                    throw new RuntimeException("模拟数据 " + file + " 不存在");
                }
                result = CcbUtils.stream_2String(in, null);
                httpResult.setString(result);
            } catch (IOException e) {
                CcbLogger.error(TAG, "=isCache=" + e.toString());
                throw new TransactionException(e.getMessage());
            }
        } else {
            httpResult = httpreq.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        }
        try {
            // newInstance needs a no-argument constructor; any failure there or in parseResult,
            // checked or not, becomes a TransactionException carrying only the message.
            return (T) responseClass.newInstance().parseResult(httpResult, this, txCode, mResultListener);
        } catch (Exception e) {
            throw new TransactionException(e.getMessage());
        }
    }

    /**
     * 将请求内容(公共的成员变量并且用注解Parameter标识的变量)转换成字段
     *
     * @param obj 请求体(ccb)
     * @return StringBuilder 字符串
     */
    private StringBuilder assertParam(Object obj) {
        StringBuilder paramsSB = new StringBuilder();
        // getFields returns only public fields, inherited ones included, so non-public annotated
        // fields are never sent.
        Field[] fields = obj.getClass().getFields();
        if (fields == null || fields.length == 0) {
        } else {
            for (Field field : fields) {
                Parameter annotation = field.getAnnotation(Parameter.class);
                if (annotation == null) {
                    continue;
                }

                try {
                    field.setAccessible(true);// 设置成员变量的反射权限

                    // 获取参数名
                    String paramName = annotation.name();
                    boolean isTxcode = false;
                    // TXCODE is recognized only when the annotation gives no name, and the match
                    // is case-sensitive, so a field named txCode is not recorded.
                    if (TextUtils.isEmpty(paramName)) {
                        paramName = field.getName();
                        if (TXCODE.equals(paramName)) {
                            // 前置交易号
                            isTxcode = true;
                        }
                    }

                    // 获取并转换为参数值
                    Object objval = field.get(obj);
                    // 记录前置交易号
                    if (isTxcode) {
                        txCode = objval == null ? null : objval.toString();
                    }

                    // A required field whose value is null is still sent, as name= with nothing
                    // after the equals sign.
                    if (objval == null) {
                        if (annotation.required()) {
                            if (paramsSB.length() > 0) {
                                paramsSB.append("&");
                            }
                            paramsSB.append(paramName).append("=");
                        }
                        // 否则不是必须的就忽略空值的属性
                    } else {
                        CcbLogger.debug(TAG, paramName + ":=[" + objval.getClass().getSimpleName() + "]");
                        // Each non-null String element becomes its own pair with a leading '&',
                        // URL-encoded only if the annotation names a charset, with no UTF-8
                        // fallback; other elements are expanded by recursion.
                        if (objval instanceof List) {// 集合
                            List<?> list = (List<?>) objval;
                            for (Object o : list) {
                                if (o == null) {
                                    continue;
                                } else if (o instanceof String) {
                                    String value = (String) o;
                                    // 字符串，直接加入返回的字段集中
                                    String charset = annotation.charset();
                                    if (charset != null && charset.trim().length() > 0) {
                                        value = URLEncoder.encode(value, charset.trim());// 特殊字符转换
                                    }
                                    paramsSB.append("&").append(paramName).append("=").append(value);
                                } else {// 传下来新的对象
                                    // Recursion reads the element's own public annotated fields
                                    // and returns them without a leading separator, appended
                                    // directly after what is already here.
                                    StringBuilder sb = assertParam(o);
                                    paramsSB.append(sb);
                                }
                            }
                        } else if (objval instanceof TransactionRequest) {// 传下来新的对象
                            StringBuilder sb = assertParam(objval);
                            paramsSB.append(sb);
                        } else {
                            String tem;
                            if (objval instanceof String) {
                                tem = (String) objval;
                            } else {
                                tem = objval.toString();
                            }

                            // 特殊字符转换
                            String charset = annotation.charset();
                            if (!TextUtils.isEmpty(charset) && charset.trim().length() > 0) {// 如果指定编码格式
                                // Example: "a b&c" encoded as UTF-8 becomes a+b%26c, so spaces and
                                // '&' cannot split the query.
                                tem = URLEncoder.encode(tem, charset.trim());
                            } else {// 进行默认UTF-8编码
                                tem = URLEncoder.encode(tem, "UTF-8");
                            }

                            // 参数值
                            if (paramsSB.length() > 0) {
                                paramsSB.append("&");
                            }
                            paramsSB.append(paramName).append("=").append(tem);// 参数拼接
                        }
                    }
                } catch (Exception e) {
                    // A field whose value cannot be read or encoded is logged and skipped, and the
                    // rest of the query is still built.
                    CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
                }
            }
        }

        return paramsSB;
    }

    /**
     * 添加公共参数
     */
    private HashMap<String, String> addCommonParam() {
        // The same four fixed pairs go on every request, and none of them is URL-encoded.
        HashMap<String, String> params = new HashMap<String, String>();
        String CCB_IBSVersion = "V6";
        String PT_STYLE = "5";
        String PT_LANGUAGE = "CN";
        String resType = "xml";
        params.put("CCB_IBSVersion", CCB_IBSVersion);
        params.put("PT_STYLE", PT_STYLE);
        params.put("PT_LANGUAGE", PT_LANGUAGE);
        params.put("resType", resType);
        return params;
    }

    /**
     * 将公共参数包装
     */
    private String formatMaptoString(HashMap<String, String> params) {
        StringBuffer sb = new StringBuffer();
        // Every pair, the last one included, is followed by '&', and an empty map gives an empty
        // string; for example, {resType=xml} becomes resType=xml&.
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(param.getKey()).append("=");
            sb.append(param.getValue());
            sb.append("&");
        }
        return sb.toString();
    }

}
