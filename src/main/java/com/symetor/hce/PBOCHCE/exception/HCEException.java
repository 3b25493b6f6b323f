/*
 * Checked exception for HCE errors, with an optional message.
 */
package com.symetor.hce.PBOCHCE.exception;

/**
 * hce异常
 */
public class HCEException extends Exception {

	public HCEException(){
		super();
	}
	
	public HCEException(String msg){
		super(msg);
	}

}
