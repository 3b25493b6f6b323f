/*
 * Runs one request end to end: it builds the request JSON, sends it, validates the response body,
 * checks config, then builds the response map. The first failing step ends the flow early, and its
 * code and message come back as a Map made by buildResult. In this method, checkSign,
 * checkAccount, init, reset and release are never called.
 */
package com.ralmetra.request;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.data.DataLoader;
import com.ralmetra.http.HttpResult;

import json.core.mapping.MsgBodyUtil;

import java.util.Map;

/**
 *   请求处理类
 * 
 *
 *
 */
public abstract class RequestFlowHandler extends BaseRequestHandler {

	public abstract String buildRequestJson();
	
	/**
	 * Uses the message-first constructor, then parses the object's toString text into a Map.
	 */
	public Map<String, Object> buildResult(String Txn_Rsp_Inf, String Txn_Rsp_Cd_Dsc,
										   String Rsp_Dt, String Rsp_Tm, String Rqs_Jrnl_No, String Sys_Evt_Trace_Id) {
		ParamsCheckResult result = new ParamsCheckResult(Txn_Rsp_Inf, Txn_Rsp_Cd_Dsc, Rsp_Dt,  Rsp_Tm,  Rqs_Jrnl_No,  Sys_Evt_Trace_Id);
		Map<String, Object> map = MsgBodyUtil.parseObject(result.toString(), Map.class);
		return map;
	}

	/**
	 * 网络请求
	 * */
	public Map<String, Object> handleRequest(String hint){
		//construct request json 
    	String reqJson = buildRequestJson();
		// A null request body ends the flow before any network call; date, time and journal number
		// come back as empty strings, and the trace id comes from DataLoader.
		if(reqJson == null) {
			return buildResult("SDK请求JSON构建失败", "SDK0100002","", "", "", 
					DataLoader.getInstance().getTraceId());
		}
		//request 
    	HttpResult res = request(hint, reqJson);
		// A transport failure stops the flow before the body is validated.
		if(!res.isSuccess()) {
			return buildResult(res.getHeader(), res.getUrl(),"", "", "", 
					DataLoader.getInstance().getTraceId());
		}
    	//flow check 
    	ParamsCheckResult result = validate(res.getBody());
		// validate must return a result on which setSuccess(true) was called; a freshly
		// constructed result is always unsuccessful and ends the flow here with its six fields.
		if(!result.isSuccess()) {
			return buildResult(result.getTxn_Rsp_Inf(), result.getTxn_Rsp_Cd_Dsc(), result.getRsp_Dt(), result.getRsp_Tm(),
					result.getRqs_Jrnl_No(), result.getSys_Evt_Trace_Id());
		}
    	
    	//config check 
    	ParamsCheckResult res2 = checkConfig();
		// checkConfig runs only after validation succeeds, and its result gets the same success
		// test.
		if(!res2.isSuccess()) {
			return buildResult(res2.getTxn_Rsp_Inf(), res2.getTxn_Rsp_Cd_Dsc(),res2.getRsp_Dt(),res2.getRsp_Tm(),
					res2.getRqs_Jrnl_No(),res2.getSys_Evt_Trace_Id());
		}
    	//build response map
    	Map<String, Object> resMap = buildResponseMap();
    	return resMap;
    }
}
