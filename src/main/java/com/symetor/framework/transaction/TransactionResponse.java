/*
 * Base for response objects that Gson builds from a JSON reply string and turns back into JSON.
 * The parsing overloads all funnel into the single-string form, which creates an instance of the
 * concrete subclass.
 */
package com.symetor.framework.transaction;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.google.gson.Gson;

import java.io.InputStream;

public abstract class TransactionResponse {

	TransactionResponse() {
	}

	/**
	 * 解析返回结果
	 * @param result 服务器响应的报文
	 * @return
	 * @throws TransactionException
	 */
	public	<T> T parseResult(String result) throws TransactionException {
		// Gson creates a new instance of the runtime subclass rather than filling this one; T is
		// only a cast, so a mismatched T fails where the caller assigns the result.
		return (T)new Gson().fromJson(result, this.getClass());
	}
	
	
	/**
	 * 解析返回结果
	 * @param result 服务器响应的报文
	 * @param inStream 服务器响应报文的流
	 * @return
	 * @throws TransactionException
	 */
	@SuppressWarnings("unchecked")
	public	<T> T parseResult(String result,InputStream inStream) throws TransactionException{
		try {
			// The stream is only closed and never read, and parsing uses the string alone. A close
			// failure is logged and parsing still goes ahead.
			inStream.close();
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
		}
		return (T)parseResult(result);
	}
	/**
	 * 解析返回结果
	 * @param mbsResult 响应结果类
	 * @param request 请求类
	 * @param result 服务器响应的报文
	 * @param listener 结果监听
	 * @return
	 * @throws TransactionException
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> T parseResult(
			MbsResult mbsResult, 
			TransactionRequest request,
			String result, 
			ResultListener listener) throws TransactionException{
		
		return null;
	}
	
	public String toJson(){
		return new Gson().toJson(this).toString();
	}
	
}
