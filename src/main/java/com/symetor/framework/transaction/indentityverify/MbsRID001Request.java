/*
 * Request for the RID001 transaction sent to the MBS bank address. Its annotated public fields
 * carry the person's ID number and name, the bank and user codes, the business code and date,
 * optional certificate and scene data, and the channel, teller, branch and requester ids. All of
 * them start empty except txCode. The constructor sets the URL right after the superclass is
 * built, and overrideParams merges the param map into sameLvlJsonValue.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

public class MbsRID001Request extends MbsRequest<MbsRID001Response> {
	
	/**
	 * Extra key/value pairs merged in overrideParams; while it is null nothing is added. setParam
	 * does not write to this field.
	 */
	HashMap<String,String> param;


	@TransactionRequest.Parameter
    public String txCode = "RID001";
	@TransactionRequest.Parameter
	public String ID = "";					// 身份证号
	@TransactionRequest.Parameter
	public String NAME = "";				// 姓名	
	@TransactionRequest.Parameter
	public String BANK_CODE = "";			// 人行唯一标识
	@TransactionRequest.Parameter
	public String USER_CODE = "";			// 用户号
	@TransactionRequest.Parameter
	public String BUSINESS_CODE = "";		// 业务编号
	@TransactionRequest.Parameter
	public String ENTRUST_DATE = "";		// 业务日期 --系统时间的
	@TransactionRequest.Parameter
	@ParameterChecker(notNull = false)
	public String VALID_BEGIN = "";			// 证件起始日期
	
	@TransactionRequest.Parameter
	@ParameterChecker(notNull = false)
	public String SCENE_LABEL = "";			// 信息化分类
	@TransactionRequest.Parameter
	@ParameterChecker(notNull = false)
	public String USER_NAME = "";			// 用户名称
	@TransactionRequest.Parameter
	@ParameterChecker(notNull = false)
	public String REMARK = "";				// 备注   单位机构机构名称或手机号码
		
	@TransactionRequest.Parameter
	public String channel_id_s = "";		// 渠道
	@TransactionRequest.Parameter
	public String INM_ORG_TELLER_ID_s = "";	// 柜员号
	@TransactionRequest.Parameter
	public String branch_id_s = "";			// 机构号
	@TransactionRequest.Parameter
	public String requester_id_s = "";		// 请求方Id
	@TransactionRequest.Parameter
	public String INM_OPR_VR_ID_s = "";		// 操作员柜员号
	
	public MbsRID001Request() {
		super(MbsRID001Response.class);
		// The URL is the MBS host joined with the MBS bank path from CcbAddress. It is read once
		// at construction, so only setUrl changes it afterwards.
		init();
	}

	private void init() {
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
	}

	@Override
	protected void overrideParams() {
		if (param != null) {
			this.sameLvlJsonValue.putAll(param);
		}
	}
	
	public void setParam(HashMap<String, String> param) {
		// Hands the map straight to addTransParams, which here only delegates to the superclass.
		addTransParams(param);
	}
	
	@Override
	protected void addTransParams(Map<String, String> hashMap) {
		super.addTransParams(hashMap);
	}
}
