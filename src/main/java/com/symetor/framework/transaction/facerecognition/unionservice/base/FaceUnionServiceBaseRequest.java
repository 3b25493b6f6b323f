/*
 * Base class for union service face transactions, generic over the response type it expects. Its
 * annotated public fields become request parameters, and fields marked notNull = false may be sent
 * empty. All initializers run when a request is constructed, so the hardware serial, device ID,
 * app version and phone model are captured once per request instance. The customer fields start
 * empty, for subclasses or callers to fill.
 */
package com.symetor.framework.transaction.facerecognition.unionservice.base;

import android.os.Build;

import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.util.PublicRequestParamterUtil;

/**
 * 人脸识别银联服务非登陆状态下的交易
 * 人脸识别银联服务登陆状态下的交易
 */
public class FaceUnionServiceBaseRequest<T extends FaceUnionServiceBaseResponse> extends SecurityServerTxRouteRequest {

    /**
     * Read through the inherited getHARDWARESN while the object is being built; allowed to be
     * empty.
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String HARDWARESN = getHARDWARESN();

    @TransactionRequest.Parameter
    public String Biz_Type = "0";// 业务种类 -- 字符，不可以为空

    @TransactionRequest.Parameter
    public String Stm_Chnl_ID = "0003";// 业务渠道代码 -- 字符，不可以为空

    @TransactionRequest.Parameter
    public String Stm_Chnl_Txn_CD = "MBS";// 渠道交易代码 -- 字符，不可以为空

    /**
     * FaceUnionFaceModelVerifyRequest fills this through setP6CustId.
     */
    @TransactionRequest.Parameter
    public String Cst_ID = "";// P6客户编码 -- 字符，不可以为空

    @TransactionRequest.Parameter
    public String Cst_Nm = "";// 客户姓名 -- 字符，不可以为空

    @TransactionRequest.Parameter
    public String CrdTp_Cd = "";// 证件类型 -- 字符，不可以为空

    @TransactionRequest.Parameter
    public String Crdt_No = "";// 证件号码 -- 字符，不可以为空

    @TransactionRequest.Parameter
    public String Rmrk_1_Rcrd_Cntnt = "";// 备注1 记录内容 --字符，不可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Br_ID_Inf = "";// 客户号( 机构码 ) -- 字符，可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Geo_Lo_ID = "";// 地理位置 -- 字符，可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mftr_Idr_CD = "";// 设备厂商代码 -- 字符，可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mftr_Str_VNo = "";// 设备软件版本号 -- 字符，可以为空

    @TransactionRequest.Parameter
    public String Ftr_Col_TmnlInf = "3";// 移动端人脸采集方式 -- 字符，不可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Tmnl_Eqmt_No = PublicRequestParamterUtil.getInstance().getDeviceId();// 移动端设备唯一标识 -- 字符，可以为空

    /**
     * App version constant, read once per instance.
     */
    @TransactionRequest.Parameter
    public String Tmnl_Eqmt_VNo = CcbGlobal.CCB_MBC_VERSION;// 移动端软件版本号 -- 字符，不可以为空

    /**
     * Joins the two Android Build fields with a comma, so MANUFACTURER "abc" and MODEL "X1" give
     * "abc,X1".
     */
    @TransactionRequest.Parameter
    public String Eqmt_Modl_VNo = Build.MANUFACTURER + "," + Build.MODEL;// 手机生产厂商+手机型号(eg:samsung,SM-C9000) -- 字符，不可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Ctfn_CD = "";// 设备认证鉴权编码 -- 字符，可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Usr_Inf_Dsc = "";// 按键采集方式 -- 字符，可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Inf_Dsc = "";// 设备信息 -- 字符，可以为空

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Aflt_Inf_Dsc = "";// 关联设备信息 -- 字符，可以为空

    /**
     * Takes a raw Class and passes it to the parent request; each subclass passes its own response
     * class.
     */
    public FaceUnionServiceBaseRequest(Class response) {
       super(response);
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();
    }
}
