/*
 * An EbsP3Request that posts to a caller-chosen targetUrl with PT_STYLE "8" and sends an extra
 * resType parameter, "jsp" by default.
 */
package com.symetor.framework.transaction.ebank;

import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionRequest;

public class Ebsb2bRequest<T extends CcbBaseTransactionResponse> extends EbsP3Request<T>{


    public  String targetUrl = "";
    @TransactionRequest.Parameter
    public String resType = "jsp";

    @Override
    protected void overrideParams() {
     // setUrl reads targetUrl when overrideParams is called, so the caller has to assign targetUrl
     // before then.
     setUrl(targetUrl);
     PT_STYLE = "8";
    }

    public Ebsb2bRequest(Class<T> classOfT) {
        super(classOfT);
    }
}
