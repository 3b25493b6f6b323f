/*
 * Describes the CommFaceModelVerify transaction sent through the security-server route. Each
 * public field marked @Parameter is one request value: the customer's identity data, the channel
 * and branch codes, and the face-comparison block with base64 image fields and a set of device,
 * user, environment and reserved descriptors. Every field starts as an empty string except txCode,
 * so callers fill only what they have. Most fields of the face-comparison block also carry
 * @ParameterChecker(notNull = false), unlike the identity and channel fields above them. The
 * constructor ties the request to CommFaceModelVerifyResponse, and overrideParams adds nothing of
 * its own.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * Description : 通用身份认证交易
 */
public class CommFaceModelVerifyRequest extends SecurityServerTxRouteRequest<CommFaceModelVerifyResponse> {

    /**
     * 平台交易代码
     * */
    @Parameter
    public String txCode = "CommFaceModelVerify";
    /**
     * 交易系统时间
     * */
    @Parameter
    public String SYSTEM_TIME = "";
    /**
     * 通用认证字段
     */
    @Parameter
    public String Comm_Auth_Fields = "";
    /**
     * 渠道号
     */
    @Parameter
    public String Stm_Chnl_ID = "";
    /**
     * 渠道交易代码
     */
    @Parameter
    public String Stm_Chnl_Txn_CD = "";
    /**
     * 姓名
     */
    @Parameter
    public String Cst_Nm = "";
    /**
     * 身份证件类型
     */
    @Parameter
    public String CrdTp_Cd = "";
    /**
     * 证件号码
     */
    @Parameter
    public String Crdt_No = "";
    /**
     * 分行号
     */
    @Parameter
    public String Br_ID = "";
    //----------人脸比对 4级报文字段start--------
    /**
     * 业务标志
     */
    @Parameter
    public String Rmrk_1_Rcrd_Cntnt = "";
    /**
     * 加密图片信息- 人脸核身使用（base64格式）
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String base64_ECD_Txn_Inf = "";
    /**
     * 加密图片信息- 上传凭证（Base64格式）
     */
    @Parameter
    public String base64_Ecrp_Txn_Inf = "";
    /**
     * 经办行号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Br_ID_Inf = "";
    /**
     * 经办地区号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Geo_Lo_ID = "";
    /**
     * 制造商识别码
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Mftr_Idr_CD = "";
    /**
     * 制造商序列号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Mftr_Str_VNo = "";
    /**
     * 物理采集设备信息
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Ftr_Col_TmnlInf = "";
    /**
     * 终端设备号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Tmnl_Eqmt_No = "";
    /**
     * 终端设备版本号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Tmnl_Eqmt_VNo = "";
    /**
     * 设备模板版本号
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Eqmt_Modl_VNo = "";
    /**
     * 厂商认证编码
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Eqmt_Ctfn_CD = "";
    /**
     * 用户信息描述
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Usr_Inf_Dsc = "";
    /**
     * 设备信息描述
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Eqmt_Inf_Dsc = "";
    /**
     * 环境信息描述
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Aflt_Inf_Dsc = "";
    /**
     * 预留字段1
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Rsrv_1_Inf_Dsc = "";
    /**
     * 预留字段2
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Rsrv_2_Inf_Dsc = "";
    /**
     * 预留字段3
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Rsrv_3_Inf_Dsc = "";
    /**
     * 预留字段4
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Rsrv_4_Inf_Dsc = "";
    /**
     * 预留字段5
     */
    @Parameter
    @ParameterChecker(notNull = false)
    public String Rsrv_5_Inf_Dsc = "";
    //---------人脸比对 4级报文字段end----------

    public CommFaceModelVerifyRequest() {
        // Hands CommFaceModelVerifyResponse.class to SecurityServerTxRouteRequest as the response
        // type named in the generic class declaration, so both must stay in step if the response
        // class changes.
        super(CommFaceModelVerifyResponse.class);
    }

    /**
     * Only calls the superclass, so any parameter adjustments made by SecurityServerTxRouteRequest
     * apply unchanged and this request adds none.
     */
    @Override
    protected void overrideParams() {
        super.overrideParams();
    }
}
