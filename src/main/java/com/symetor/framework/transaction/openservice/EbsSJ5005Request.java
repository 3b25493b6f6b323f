/*
 * Request for the SJ5005/TRNSMS transaction that sends without requiring an EBS login. Its only
 * variable field is SIGNDATA, a text built from a caller's map of values. setparams keeps the
 * inherited URL. setparams2 also points the request at the MobileClientMainPlat path on the EBS
 * host and uses a different signing layout.
 */
package com.symetor.framework.transaction.openservice;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3Request;

import java.util.HashMap;

/**
 * 转账短信
 */

public class EbsSJ5005Request extends EbsP3Request<EbsSJ5005Response> {
    @TransactionRequest.Parameter
    public String TXCODE = "SJ5005";

    @TransactionRequest.Parameter
    public String V_TXCODE = "TRNSMS";

    /**
     * Starts empty and may stay empty, since the checker is set to allow it.
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String SIGNDATA = "";

    public EbsSJ5005Request() {
        super(EbsSJ5005Response.class);
        // Runs after the superclass constructor, so needLoginEbs ends up false whatever the parent
        // set.
        init();
    }

    public void init() {
        needLoginEbs = false;
    }

    public void setparams(HashMap<String,String> param){
        SIGNDATA = getSignature(param);
    }

    public void setparams2(HashMap<String,String> param){
        setUrl(CcbAddress.getHOST_EBS() + "/CCBIS/MobileClientMainPlat");
        // Set again here so that it holds even if something changed it after construction.
        needLoginEbs = false;
        SIGNDATA = getSignatureExt(param);
    }

    /**
     * Builds three "|"-terminated segments, each of the form SH;SN (label);IN;SI (value). For
     * ORDERID "123" and DEP_AMT "10.00" the first two segments hold SI="123" and SI="10.00", and
     * the third has a fixed value. ORDERID and DEP_AMT must both be in the map, because toString()
     * is called on them.
     */
    private String getSignature(HashMap<String,String> param) {
        String signhead = "SH=\"1\";";
        String signNo = "SN=\"订单号\";";
        String signIN = "IN=\"0\";";
        String signSI1 = "SI=\"" + param.get("ORDERID").toString() + "\";";
        String signSI2 = "SI=\"" + param.get("DEP_AMT").toString() + "\";";
        String signSH2 = "SH=\"1\";";

        String signSN2 = "SN=\"支付金额\";";
        String signIN2 = "IN=\"0\";";

        String signHead3 = "SH=\"1\";";
        String signSn3 = "SN=\"商户名称\";";
        String signIN3 = "IN=\"0\";";
        String signSI3 = "SI=\"建行商城账户\";|";
        return signhead + signNo + signIN + signSI1 + "|" +
                signSH2 + signSN2 + signIN2 + signSI2 + "|" +
                signHead3 + signSn3 + signIN3 + signSI3;
    }

    /**
     * Two segments labelled account and amount. ACC_NO must be present because toString() is
     * called on it. AMOUNT is concatenated directly, so an absent value is not rejected here.
     */
    private String getSignatureExt(HashMap<String,String> param){
        String signNo = "SH=\"1\";SN=\"缴费账号\";IN=\"0\";" +
                "SI=\"" + param.get("ACC_NO").toString() + "\";|";
        String signHead2 = "SH=\"1\";SN=\"缴费金额\";IN=\"0\";" +
                "SI=\"" + param.get("AMOUNT")+ "\";|";
        return signNo + signHead2;
    }
}
