/*
 * Uploads a file for online contract signing as transaction SJPX00 without requiring an e-banking
 * login. send saves the card number in preferences, using the top activity, before delegating. The
 * login-checking send path adds an upload suffix to the URL once.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3FileRequest;

import java.io.File;

public class EbsSJPX00Request extends EbsP3FileRequest<EbsSJPX00Response> {

    public EbsSJPX00Request() {
        super(EbsSJPX00Response.class);
        needLoginEbs = false;
    }

    @TransactionRequest.Parameter
    public String TXCODE = "SJPX00";

    @TransactionRequest.Parameter
    public File File_Nm;

    @TransactionRequest.Parameter
    public String File_Date;

    //卡号
    public String cardId;

    /**
     * cardId has no parameter annotation, so it is stored locally rather than sent, and it must be
     * set before send.
     */
    @Override
    protected EbsSJPX00Response send() throws TransactionException {
        //在发送线上签约时，保存一下cardId
        SpUtil.saveOnlineSignCardID(ActivityManager.getInstance().getTopActivity(),cardId);
        return super.send();
    }

    @Override
    protected void send_with_ebslogin_checking(ResultListener<EbsSJPX00Response> responseResultListener) {
        // 此处增加判断以免出现重复后缀
        if (!getUrl().endsWith("_UploadFile")) {
            // The endsWith check keeps a resent request from stacking suffixes: "x" becomes
            // "x_UploadFile" and then stays that way.
            setUrl(this.getUrl() + "_UploadFile");
        }
        super.send_with_ebslogin_checking(responseResultListener);
    }
}
