/*
 * Parses a raw result from its string content and original stream. On any Throwable, a UI-thread
 * listener gets handleInnerParseError and null is returned; otherwise a TransactionException
 * naming the transaction code is thrown.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsResult;

public class GenericResponse extends CcbBaseTransactionResponse {
	@Override
	public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
		mbsResult.getResponseCode();
		String respStr = mbsResult.getStrContent();
		try {
			return (T) parseResult(respStr, mbsResult.getOrgInputStream());
		}catch (Throwable throwable){
			if (isUiThreadListener){
				((RunUiThreadResultListener)mResultListener).handleInnerParseError();
				return null;
			}
			throw new TransactionException(String.format("交易%s无法创建Response对象",TextUtils.isEmpty(mTxcode) ? "" : mTxcode));
		}
	}

}
