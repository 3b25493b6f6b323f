/*
 * Base for XML replies that carry a return code, message and success flag, with a helper that maps
 * an XML reply onto a given class through XmlUtils.
 */
package com.symetor.framework.transaction;

import com.symetor.common.util.XmlUtils;

public abstract class XmlTransactionResponese extends TransactionResponse{
	/**
	 * 返回结果代码
	 */
	public String RETURN_CODE = "";
	/**
	 * 返回结果描述
	 */
	public String RETURN_MSG = "";
	
	/**
	 * 成功标志 
	 */
	public String SUCCESS = "";
	
	public  <T> T parseResult(String result,String wholeBean,Class<T> responceClazz) throws TransactionException{
		try {
			Object res = (Object) XmlUtils.getBean(result,wholeBean, responceClazz);
			return (T) res;
		} catch (Exception e) {
			// Any failure from XmlUtils is rethrown as a TransactionException that carries only
			// the exception's string form.
			throw new TransactionException(e.toString());
		}
	}

	@Override
	public String toString() {
		return "XmlTransactionResponese{" +
				"RETURN_CODE='" + RETURN_CODE + '\'' +
				", RETURN_MSG='" + RETURN_MSG + '\'' +
				", SUCCESS='" + SUCCESS + '\'' +
				'}';
	}
}
