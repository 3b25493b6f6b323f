/*
 * Request that sends merged front and back ID card data under code SJPX01. Each annotated field is
 * one parameter; TXCODE is the only one with a preset value, and the rest stay null until the
 * caller assigns them.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3Request;

/**
 * 身份证正反面合并信息上送
 */
public class EbsSJPX01Request extends EbsP3Request<EbsSJPX01Response> {

    /**
     * Passes the response class to the base request, then sets the inherited needLoginEbs flag to
     * false for this request.
     */
    public EbsSJPX01Request() {
        super(EbsSJPX01Response.class);
        needLoginEbs = false;
    }

    /**
     * Unlike the fields below it, this value is fixed at construction, so callers only fill in the
     * customer and image fields.
     */
    @TransactionRequest.Parameter
    public String TXCODE = "SJPX01";
    //姓名
    @TransactionRequest.Parameter
    public String Cst_Nm;
    //证件号码
    @TransactionRequest.Parameter
    public String Crdt_No;
    //证件类型
    @TransactionRequest.Parameter
    public String Crdt_TpCd;
    //签约类型
    @TransactionRequest.Parameter
    public String StrUsInd_2;
    //性别
    @TransactionRequest.Parameter
    public String Gnd_Cd;
    //民族
    @TransactionRequest.Parameter
    public String Ethnct_Cd;
    //出生日期
    @TransactionRequest.Parameter
    public String Brth_Dt;
    //有效期起
    @TransactionRequest.Parameter
    public String AvlDt_Dt;
    //有效期止
    @TransactionRequest.Parameter
    public String AvlDt_EdDt;
    //签发机关
    @TransactionRequest.Parameter
    public String Inst_Chn_FullNm;
    //地址
    @TransactionRequest.Parameter
    public String Dtl_Adr;
    //客户号
    @TransactionRequest.Parameter
    public String Cst_ID;
    //渠道客户号
    @TransactionRequest.Parameter
    public String CHNL_CUST_NO;
    //正面影像文件名
    @TransactionRequest.Parameter
    public String File_Nm;
    //反面影像文件名
    @TransactionRequest.Parameter
    public String Upload_FlNm;
}
