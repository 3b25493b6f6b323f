/*
 * Implemented by types that turn themselves into DER bytes, possibly failing with any exception.
 */
package com.symetor.hce.PBOCHCE.sign;

/**
 * 可编码为DER的对象
 */
public interface DERObject {

	byte[] getEncoded() throws Exception;
}
