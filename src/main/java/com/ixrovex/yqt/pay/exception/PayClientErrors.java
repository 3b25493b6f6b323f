/*
 * Defines matching code and message constant pairs, ERR_00001 through ERR_00008, which callers
 * pass together into PayException.
 */
package com.ixrovex.yqt.pay.exception;

/**
 * Interface fields are implicitly static, so callers read these constants through static imports
 * and no class needs to implement the interface.
 */
public interface PayClientErrors {

	public final String error_unsupport_resourcetype_code = "ERR_00001";
	public final String error_unsupport_resourcetype_msg = "暂不支持您指定的资源类型";
	
	public final String error_noparaminfo_code = "ERR_00002";
	public final String error_noparaminfo_msg = "无法获取您的支付参数";
	
	public final String error_decrptfail_code = "ERR_00003";
	public final String error_decrptfail_msg = "无法解密";
	
	public final String error_encryptfail_code = "ERR_00004";
	public final String error_encryptfail_msg = "无法加密";
	
	public final String error_invalidmerchantId_code = "ERR_00005";
	public final String error_invalidmerchantId_msg = "无效的银企通商户编号";
	
	public final String error_requestpayfail_code = "ERR_00006";
	public final String error_requestpayfail_msg = "申请支付请求失败";
	
	public final String error_unauthorisedreqeust_code = "ERR_00007";
	public final String error_unauthorisedreqeust_msg = "未授权的请求";
	
	public final String error_syserror_code = "ERR_00008";
	public final String error_syserror_msg = "系统异常";
}
