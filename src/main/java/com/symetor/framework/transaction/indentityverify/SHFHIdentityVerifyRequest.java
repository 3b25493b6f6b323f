package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 *   上海防欺诈身份证认证请求
 */
public class SHFHIdentityVerifyRequest extends SecurityServerTxRouteRequest<SHFHIdentityVerifyResponse> {

	/**
	 * 交易系统时间
	 */
	 @Parameter
	 public String SYSTEM_TIME = "";

	/**
	 * 设备序列号
	 */
	@Parameter
	@ParameterChecker(notNull = false)
	public String HARDWARESN = getHARDWARESN();

	/**
	 * TXCODE 上海防欺诈身份证认证交易码
	 */
	@Parameter
	public String TXCODE = "SHFHIdentityVerify";
	/**
	 * BRANCHNO 分支机构代码，为管户机构代码
	 */
	@Parameter
	public String BRANCHNO = "";

	/**
	 * BIZTYPE 业务种类
	 */
	@Parameter
	public String BIZTYPE = "001";

	/**
	 * MERCHANTNO 托管方代码
	 */
	@Parameter
	public String MERCHANTNO = "";

	/**
	 * MERCHANTNAME 托管方名称
	 */
	@Parameter
	public String MERCHANTNAME = "";

	 /**
	  * Cst_Nm -- 客户姓名
	  */
	@Parameter
	public String Cst_Nm = "";

	/**
	 * Crdt_TpCd --证件类型代码
	 */
	@Parameter
	public String Crdt_TpCd = "";

	/**
	 * Crdt_No -- 身份证件号
	 * */
	@Parameter
	public String Crdt_No= "";

	/**
	 * Gnd_Cd 性别代码 ，传英文性别代码提交交易
	 * M-Male  男性
	 * F-Female 女性
	 * X-不详
	 */
	 @Parameter
	 public String Gnd_Cd= "";
    
	/**
	 *Ethnct_Cd --民族代码
	 */
	 @Parameter
	 public String Ethnct_Cd = "";

	/**
	 * Brth_Dt -- 出生日期
	 */
	 @Parameter
	 public String Brth_Dt = "";

	/**
	 *AvlDt_Dt -- 证件有效期限（起始日期）
	 */
	 @Parameter
	 public String AvlDt_Dt = "";

	/**
	 * AvlDt_EdDt -- 证件有效期限（结束日期）
	 */
	 @Parameter
	 public String AvlDt_EdDt = "";

	/** 
	 * Inst_Chn_FullNm -- 签发机关名称
	 * */
	 @Parameter
	 public String Inst_Chn_FullNm = "";

    /**
     * Dtl_Adr -- 地址
     */
	@Parameter
	public String Dtl_Adr = "";
	
	/**
	 * base64_Ecrp_Txn_Inf --人像照  上送Base64编码的字节数组
	 * */
	@Parameter
	public String base64_Ecrp_Txn_Inf = "";

	/**
	 * IDCard_Photo1 -- 身份证正面照
	 */
	@Parameter
	public String IDCard_Photo1 = "";

	/**
	 * IDCard_Photo2 -- 身份证反面照
	 */
	@Parameter
	public String IDCard_Photo2 = "";
	 
	 public SHFHIdentityVerifyRequest() {
		 super(SHFHIdentityVerifyResponse.class);
		 init();
	}
	
	@Override
	protected void overrideParams() {
		init();
	}
	
	private void init(){
		
	}
}
