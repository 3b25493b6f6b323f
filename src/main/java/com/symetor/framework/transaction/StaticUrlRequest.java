/*
 * Sends a plain GET to the request's URL over the net-bank connection type and turns the result
 * into the response class. The listener given to send(ResultListener) is kept so the synchronous
 * send() can pass it to parseResult.
 */
package com.symetor.framework.transaction;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.util.CcbContextUtils;

public class StaticUrlRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

	public StaticUrlRequest(Class<T> responseClass) {
		super(responseClass);
	}

	private ResultListener mResultListener;

	@Override
    public void send(ResultListener<T> resultListener) {
	    mResultListener = resultListener;
	    super.send(resultListener);
    }

    @Override
	protected T send() throws TransactionException {
		// 封装请求
		MbsRequest mbsRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
		// Zero leaves the request's default socket timeout in place.
		if (mRequestTimeOutOffset != 0) {
			mbsRequest.soTimeOut = mRequestTimeOutOffset;
		}
		mbsRequest.setUrl(getUrl());
		mbsRequest.setMethod("GET");

		// 发送请求
		MbsResult mbsResult = mbsRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);

		try {
			// A fresh response object is created reflectively, so responseClass needs an
			// accessible no-argument constructor. Any instantiation or parse failure is rethrown
			// carrying only its message.
			return (T) responseClass.newInstance().parseResult(mbsResult, this, "", mResultListener);
		} catch (Exception e) {
			throw new TransactionException(e.getMessage());
		}
	}
}
