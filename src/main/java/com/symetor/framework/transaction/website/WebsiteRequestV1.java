/*
 * Sends a website transaction as a plain parameter request and hands the result to a fresh
 * response object for parsing. Before the first send in the process, one GET to a fixed refresh
 * URL is made and its result is processed, guarded by a class-wide lock and a static flag. Each
 * send then builds an MbsRequest from the merged headers, the toMap() parameters, the URL and the
 * method. The per-instance hasCookieRefresh flag lets WebsiteV1TransactionResponse refresh and
 * re-send once more, and no further.
 */
package com.symetor.framework.transaction.website;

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

import java.util.HashMap;

/**
 * Website请求的主体
 */
public class WebsiteRequestV1<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    
    
    
    
    private static final String TAG = "WebsiteRequestV1";


    
    
    
    
    private static final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2";
    private static final String REFRESHING_COOKIE_URL = CcbAddress.getHOST_CCBCOM()
            + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";
    /**
     * Default headers shared by every instance. send and refreshCookie copy them first, so
     * same-named keys from getHeaders() override them.
     */
    private static final HashMap<String, String> HEADER = new HashMap<String, String>();

    /**
     * Charset for decoding the response. It is applied only when non-empty; otherwise no charset
     * is set on the request.
     */
    public String responesChartset;
    static {
        HEADER.put("User-Agent", USER_AGENT);
    }

    protected String urlPrefix = CcbAddress.getHOST_CCBCOM() + "/tran/WCCMainPlatV5";
    /**
     * Per-instance marker read by WebsiteV1TransactionResponse. Once it is true, a response
     * carrying the refresh codes is no longer answered with another refresh and re-send, which
     * limits the retry to one.
     */
    private volatile boolean hasCookieRefresh = false;
    
    
    
    
    /**
     * 判断是否刷新cookie, 默认刷新
     */
    protected boolean refreshCookieRequired =true;
    

    public WebsiteRequestV1(Class<T> responseClass) {
        super(responseClass);
        setUrl(urlPrefix);
    }
    
    

    /**
     * Process-wide marker that the initial refresh finished, read and written under the
     * WebsiteRequestV1.class lock. It is set only after processResult returns, so a failed refresh
     * leaves it false and the next send tries again.
     */
    private static boolean cookieRefreshed = false;
    private ResultListener mResultListener;

    void setCookieRefresh(boolean hasCookieRefresh) {
        this.hasCookieRefresh = hasCookieRefresh;
    }

    boolean hasCookieRefresh() {
       return  hasCookieRefresh;
    }

    
    @Override
    public void send(ResultListener<T> listener) {
        // Kept so that the synchronous send() can pass the listener on to parseResult.
        mResultListener = listener;
        super.send(listener);
    }
    

    /**
     * 发送网络请求 
     * <p> 请加入try--catch的异常处理
     * 
     * @return
     * @throws TransactionException
     * @see com.symetor.framework.transaction.TransactionRequest#send()
     */
    @Override
    public T send() throws TransactionException {
        if (refreshCookieRequired) {
            // Double check under the class lock, so concurrent first sends trigger a single
            // refresh while the others block here until it finishes.
            synchronized (WebsiteRequestV1.class) {
                if (!cookieRefreshed) {
                    refreshCookie();
                }
            }
        }

        

        MbsRequest mbsRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        
        // Zero means no override; any other value replaces the request's socket timeout.
        if (mRequestTimeOutOffset != 0) {
            mbsRequest.soTimeOut = mRequestTimeOutOffset;
        }
     
        HashMap<String,String> headers=new HashMap<String, String>();
        headers.putAll(HEADER);
        headers.putAll(getHeaders());
        
        mbsRequest.setHeader(headers);
        mbsRequest.setParams(toMap());
        mbsRequest.setUrl(getUrl());
        if(!(TextUtils.isEmpty(responesChartset))){
            mbsRequest.setCharsetName(responesChartset);
        }

        mbsRequest.setMethod(getMethod());
        MbsResult mbsResult = mbsRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);

        try {
            // The code passed to parseResult is read from the built parameters, trying TXCODE
            // first and then txCode. It stays empty if neither is set.
            String code = mbsRequest.getParams().get("TXCODE");
            if (TextUtils.isEmpty(code)) {
                code = mbsRequest.getParams().get("txCode");
            }
            Class response = responseClass;
            // A new response object is created reflectively for every send, so the response class
            // needs an accessible no-argument constructor.
            return (T)((CcbBaseTransactionResponse)response.newInstance()).parseResult(mbsResult, this, code,mResultListener);
        } catch (Exception e) {
            // TransactionExceptions pass through unchanged; anything else, including reflection
            // failures, is wrapped using only its message.
            if (e instanceof TransactionException) throw (TransactionException)e;
            throw new TransactionException(e.getMessage());
        }
    }

    protected void refreshCookie() throws TransactionException {
          String url = REFRESHING_COOKIE_URL;
          MbsRequest req = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
          
          HashMap<String,String> headers=new HashMap<String, String>();
          headers.putAll(HEADER);
          headers.putAll(getHeaders());
          
          req.setHeader(headers);
          req.setUrl(url);
          req.setMethod("GET");
          
          
        
            MbsResult result = req.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);
            processResult(result);
            // Re-entering the class lock here is allowed because Java monitors are reentrant,
            // which matters because send() already holds it when it calls this method.
            synchronized (WebsiteRequestV1.class) {
                cookieRefreshed = true;
            }
       
        
    }

    

}
