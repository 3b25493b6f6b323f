/*
 * Turns the HTTP result of a website transaction into a parsed value or a TransactionException. On
 * the first response that contains either of two specific codes, it refreshes the request's cookie
 * and resends the request once. Otherwise getResult checks the body for an error code in XML tags
 * or JSON fields and then hands the content to parseResult. Failures are thrown when
 * isUiThreadListener is false. When it is true, they go to the RunUiThreadResultListener and the
 * method returns null.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteV2TransactionResponse extends GenericResponse{
	private static final String TAG = WebsiteRequestV1.class.getSimpleName();
	
	@Override
	public <T> T parseNormal(MbsResult result)throws TransactionException {
		try {		
			String strContent = result.getStrContent(); 
			WebsiteRequestV2 mRequest1 = (WebsiteRequestV2)mRequest;

			// The hasCookieRefresh flag allows only one resend. If the resent request gets the
			// same code, the response falls through to normal error parsing.
			if(!mRequest1.hasCookieRefresh() 
					&& strContent != null 
					&& (strContent.contains("0060Z1108006") || strContent.contains("0060Z1108912"))){
				mRequest1.refreshCookie();
				mRequest1.setCookieRefresh(true);
				return (T) mRequest1.send();
			}
			
			// getResult throws on a null or error response, so strContent is known to be non-null
			// on the lines after it.
			JSONObject responseJson = getResult(strContent);
			MbsLogManager.logI("response =[" + strContent +"]");
			if(!isUiThreadListener){
				return (T) parseResult(strContent.toString());
			}else{
				// For UI-thread listeners, a DOCUMENT envelope is unwrapped so that only its BODY
				// object reaches parseResult.
				if(responseJson.has("DOCUMENT")){
					responseJson = responseJson.optJSONObject("DOCUMENT").optJSONObject("BODY");
				}
				return (T) parseResult(responseJson.toString(), result.getOrgInputStream());
			}
		} catch (Exception e) {
			// Errors already raised as TransactionException keep their code. Any other failure,
			// such as a JSONException or a bad cast, becomes a generic parse error tagged with
			// mTxcode.
			if(e instanceof TransactionException){
				TransactionException transactionException = (TransactionException) e;
            	if(!isUiThreadListener){
            		throw transactionException;
            	}else{
					((RunUiThreadResultListener)mResultListener).handleInnerTransException(transactionException);
				}
			}else{
				TransactionException exception = new TransactionException("解析异常, 请联系95533。");
				exception.setCode(mTxcode);
				if(!isUiThreadListener){
					throw exception;
				}else{
					((RunUiThreadResultListener)mResultListener).handleInnerParseError();
				}
			}
		}
		// Reached only on the UI-listener path, after the listener has been told of the failure.
		return null;
	}
	
	/**
	 * 解析返回的结果.<br/>
	 *     1). xml的ErrCode - ErrMsg, 或RETURNCODE - RETURNMSG;<br/>
	 *     2). json的ErrCode - ErrMsg,<br/>   
	 *         {"ErrCode":"xxxxxx","ErrMsg":"yyyyyyy"}<br/>
	 *     3). json的DOCUMENT.HEAD.RETURNCODE - RETURNMSG<br/>   
	 * @throws TransactionException
	 * @throws JSONException
	 */
	private JSONObject getResult(String response) throws TransactionException,JSONException {
		// The checks run in a fixed order: XML ErrCode/ErrMsg, then XML RETURNCODE/RETURNMSG, then
		// JSON ErrCode/ErrMsg, then JSON DOCUMENT.HEAD.RETURNCODE.
		if(response == null){
			throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
		}
		// xml返回结果
		String code = retrieveTagValue(response, "ErrCode");
		String message = retrieveTagValue(response, "ErrMsg");
		if (TextUtils.isEmpty(code) && TextUtils.isEmpty(message)) {
			code = retrieveTagValue(response, "RETURNCODE");
			message = retrieveTagValue(response, "RETURNMSG");
		}
		// Either tag alone is enough to throw. For example, with mTxcode "A1" and only
		// "<ErrCode>123</ErrCode>" present, the code becomes "A1.123" and the message is null.
		if (code != null || message != null) {
			code = String.format("%s.%s", mTxcode, code);
			throw new TransactionException(code, message, null);
		}
		// json返回结果
		JSONObject json = new JSONObject(response);
		if (json.has("ErrCode") || json.has("ErrMsg")) {
			code = json.optString("ErrCode");
			message = json.optString("ErrMsg");
			code = String.format("%s.%s", mTxcode, code);
			throw new TransactionException(code, message, null);
		}
		if(json.has("DOCUMENT")){
			// getJSONObject throws JSONException when DOCUMENT or HEAD is missing, and parseNormal
			// turns that into its generic parse error.
			JSONObject jsonHead = json.getJSONObject("DOCUMENT").getJSONObject("HEAD"); 
			if(jsonHead != null && jsonHead.has("RETURNCODE")){
				String returncode = jsonHead.optString("RETURNCODE"); 
				// Only "000000" counts as success. Any other RETURNCODE, including an empty one,
				// throws.
				if(!"000000".equals(returncode)){
				    code = jsonHead.optString("RETURNCODE");
				    message = jsonHead.optString("RETURNMSG");
				    code = String.format("%s.%s", mTxcode, code);
				    throw new TransactionException(code, message, null);
				}
			}
		}
		return json;
	}

	/**
	 * 解析xml形式返回数据时, 需查找错码及错误信息.
	 * 
	 * @return null失败; 非空则表示查找到tagName
	 */
	private String retrieveTagValue(String response, String tagName) {
		if(response == null || response.length() == 0){
			return null;
		}
		if(tagName == null || tagName.length() == 0){
			return null;
		}
		// The greedy (.+) matches from the first opening tag to the last closing tag on the same
		// line. An empty element such as "<ErrCode></ErrCode>" does not match, so it returns null.
		String pattern = String.format("<%1$s>(.+)</%1$s>", tagName);
		Pattern mPattern = Pattern.compile(pattern);
		Matcher matcher = mPattern.matcher(response);
		if (matcher.find()) {
			String temp = matcher.group();
			// Replacing the match with group 1 strips the tags, so "<ErrCode>E1</ErrCode>" yields
			// "E1".
			return temp.replaceAll(pattern, "$1");
		}
		return null;
	}

}
