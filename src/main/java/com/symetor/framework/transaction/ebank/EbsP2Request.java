/*
 * Sends each transaction as a signed GET with fixed browser-style headers to a fixed servlet URL,
 * then hands the raw result to a new instance of the response class for parsing. Before a
 * transaction, if ServerCacheManager has no server time yet, a separate A26001 call fetches it and
 * stores it. That cached time feeds TRAN_TIME, which the signature covers. The listener captured
 * by send(ResultListener) is kept so the blocking send() can pass it on to parseResult. Parameters
 * come from toMap(), and the protocol fields and SIGN are then added on top.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Second generation request.
 * 
 * @param <T>
 */
public class EbsP2Request<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

    private static final String TAG = EbsP2Request.class.getSimpleName();

    private static final String NETBANK_URL = CcbAddress.getHOST_EBS() + "/CCBIS/CCBMobileClientPlat";

    protected static final String NETBANK_OLD_URL = CcbAddress.getHOST_EBS() + "/CCBIS/B2CMainB1L1";

    protected static final String NETBANK_FAK000_URL = CcbAddress.getHOST_EBS() + "/CCBIS/V6/STY2/CN/FAK0000.jsp";

    private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; "
            + "Windows NT 6.1; Trident/4.0; SLCC2; "
            + ".NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; "
            + "Media Center PC 6.0; InfoPath.2)";

    private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, "
            + "application/xaml+xml, image/pjpeg, application/x-ms-xbap, "
            + "application/vnd.ms-excel, application/vnd.ms-powerpoint, "
            + "application/msword, */*";

    private static final String CONNECTION = "Keep_Alive";

    private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";

    private static final String ACCEPT_ENCODING = "gzip, deflate";

    private static final String REFERER = "http://www.bank.example/cn";

    /**
     * Static map shared by every instance and by both requests here. It is filled once in the
     * static block below, and send() writes Referer back before each use.
     */
    protected static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

    /**
     * Passed through the setter by the constructor and read back by send() as the SERVLET_NAME
     * parameter, so a caller or subclass can change it before sending.
     */
    private String SERVLET_NAME = "CCBMobileClientPlat";

    /**
     * Holds the listener from send(ResultListener) so that the no-argument send() can hand it to
     * parseResult.
     */
    private ResultListener mResultListener;

    static {
        // Set the header of HTTP.
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    public EbsP2Request(Class<T> responseClass) {
        super(responseClass);
        setUrl(NETBANK_URL);
        setSERVLET_NAME(SERVLET_NAME);
    }

    @Override
    public void send(ResultListener<T> resultListener) {
        // Stored before delegating, so the value is already set when send() reads it.
        mResultListener = resultListener;
        super.send(resultListener);
    }

    @Override
    protected T send() throws TransactionException {
        // Send A26001 Transaction
        if (!ServerCacheManager.getInstance().isServerTimeInitialized()) {
            requestA26001();
        }
        HashMap<String, String> paramMap = toMap();
        paramMap.put("CCB_IBSVersion", "V6");
        paramMap.put("SERVLET_NAME", getSERVLET_NAME());
        paramMap.put("PT_STYLE", "3");
        paramMap.put("VERSION_NAME", "4.00");

        /* TRAN_TIME */
        String TRAN_TIME = String.valueOf(ServerCacheManager.getInstance().getServerTime() + 2 * 1000L);
        String APP_NAME = CcbContextUtils.getCcbContext().getApplicationContext().getPackageName();
        String CSESSIONID = "";
        String SEC_VERSION = EbsSafeManager.getVersion();
        String TXCODE = paramMap.get("TXCODE");
        String CUSERID = "";
        String DEVICEID = "357458044025533";

        /*
         * The ordering rules of the original sign : *
         * APP_NAME-APP_TYPE-TXCODE-TRAN_TIME-CUSERID-DEVICEID-VERSION_NAME
         */
        String plain = "APP_NAME={%1$s}|APP_TYPE={%2$s}|TXCODE={%3$s}|TRAN_TIME={%4$s}|CUSERID={%5$s}|DEVICEID={%6$s}|VERSION_NAME={%7$s}"
                .replace("{%1$s}", APP_NAME).replace("{%2$s}", "01").replace("{%3$s}", TXCODE)
                .replace("{%4$s}", TRAN_TIME).replace("{%5$s}", CUSERID).replace("{%6$s}", DEVICEID).replace("{%7$s}", "4.00");

        if (!TextUtils.isEmpty(CSESSIONID)) {
            plain = "CCBNETSIGNDATA=" + plain;
        }

        // SIGN encrypts plain, which lists the fields in a fixed order with APP_TYPE "01" and
        // VERSION_NAME "4.00". The values put into paramMap below must match the signed text. If
        // toMap() has no TXCODE, building plain throws, because String.replace rejects a null
        // replacement.
        String SIGN = EbsSafeManager.getEncryptString(plain);

        paramMap.put("TRAN_TIME", TRAN_TIME);
        paramMap.put("CUSERID", CUSERID);

        paramMap.put("APP_NAME", APP_NAME);
        paramMap.put("APP_TYPE", "01");
        paramMap.put("DEVICEID", DEVICEID);
        paramMap.put("SEC_VERSION", SEC_VERSION);
        paramMap.put("SYS_CODE", "0760");
        paramMap.put("MP_CODE", "01");
        paramMap.put("SIGN", SIGN);
        // HEADER is static and protected, so its Referer entry is reset before this request uses
        // the map.
        HEADER.put("Referer", REFERER);
        MbsRequest httpRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        // A nonzero offset replaces the socket timeout; zero keeps MbsRequest's default.
        if (mRequestTimeOutOffset != 0) {
            httpRequest.soTimeOut = mRequestTimeOutOffset;
        }
        httpRequest.setHeader(HEADER);
        httpRequest.setParams(paramMap);
        String urlRequest = getUrl();
        httpRequest.setUrl(urlRequest);
        httpRequest.setMethod("GET");
        httpRequest.setCharsetName("GBK");
        MbsResult httpResult = httpRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        T response = null;
        // The response class needs an accessible no-argument constructor. Any failure here becomes
        // a TransactionException carrying only the original message.
        try {
            response = responseClass.newInstance();
        } catch (Exception e) {
            throw new TransactionException(e.getMessage());
        }
        try {
            // The parser gets the raw result, this request, the TXCODE and the stored listener.
            // Any exception is rewrapped with only its message.
            return response.parseResult(httpResult, this, TXCODE, mResultListener);
        } catch (Exception e) {
            throw new TransactionException(e.getMessage());
        }
    }

    /**
     * Requests the server time using fixed parameters, with no signature and no charset. It always
     * goes to NETBANK_URL, whatever setUrl was given. A null result, a non-200 status or SUCCESS
     * not true each throws. Otherwise CUR_TIME is cached, or 0 when that key is absent, because
     * optLong defaults to 0.
     */
    protected void requestA26001() throws TransactionException {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CCB_IBSVersion", "V6");
        paramMap.put("SERVLET_NAME", "CCBMobileClientPlat");
        paramMap.put("PT_STYLE", "3");
        paramMap.put("VERSION_NAME", "4.00");
        paramMap.put("TXCODE", "A26001");
        MbsRequest httpRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        httpRequest.setHeader(HEADER);
        httpRequest.setParams(paramMap);
        httpRequest.setUrl(NETBANK_URL);

        httpRequest.setMethod("GET");
        MbsResult httpResult = httpRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        if (httpResult == null) {
            throw new TransactionException("系统错误，请联系客服！");
        }
        final int responseCode = httpResult.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打55500咨询客服。");
        }
        final String response = httpResult.getStrContent();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.optBoolean("SUCCESS", false)) {
                String errCode = jsonObject.optString("ERRORCODE");
                String errMsg = jsonObject.optString("ERRORMSG");
                // The message puts the code and the text on two lines, joined by the platform line
                // separator.
                throw new TransactionException(errCode, String.format("%s%n%s", errCode, errMsg), null);
            }
            ServerCacheManager.getInstance().setServerTime(jsonObject.optLong("CUR_TIME"));
        } catch (TransactionException e) {
            throw e;
        } catch (Throwable e) {
            CcbLogger.error(TAG, "Failed to parse NetBankResponse", e);
            throw new TransactionException("服务响应非法！");
        }
    }

    public String getSERVLET_NAME() {
        return SERVLET_NAME;
    }

    public void setSERVLET_NAME(String SERVLET_NAME) {
        this.SERVLET_NAME = SERVLET_NAME;
    }
}
