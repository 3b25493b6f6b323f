/*
 * Builds DER byte encodings for certificate-style structures: an explicitly tagged extensions
 * block, an AlgorithmIdentifier and a distinguished name. DERUtil does the tag-length-value
 * wrapping and concatenation; this class only decides the nesting order. Each PKCS7 constant
 * already starts with the OBJECT IDENTIFIER tag 0x06 and length 0x09, so it can be concatenated
 * into an encoding as it is.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

public class DERObjectGenerater {

	/** PKCS7 - data。 */
	public static final byte[] OID_PKCS7_DATA = {
			(byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x01 };
	
	/** PKCS7 - signedData。 */
	public static final byte[] OID_PKCS7_SIGNEDDATA = {
			(byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x02 };
	
	/** PKCS7 - envelopedData。 */
	public static final byte[] OID_PKCS7_ENVELOPEDDATA = {
			(byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x03 };

	/** PKCS7 - signedAndEnvelopedData。签名并加密 */
	public static final byte[] OID_PKCS7_SIGNEDANDENVELOPEDDATA = {
			(byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x04 };

	/** PKCS7 - digestedData。 */
	public static final byte[] OID_PKCS7_DIGESTEDDATA = {
			(byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x05 };

	/** PKCS7 - encryptedData。 */
	public static final byte[] OID_PKCS7_ENCRYPTEDDATA = {
			(byte) 0x06, (byte) 0x09, (byte) 0x2a, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x07, (byte) 0x06 };
	
	/**
	 * Concatenates each element's SEQUENCE encoding in list order, wraps the result in a SEQUENCE,
	 * then in context tag 0xa3. An empty list gives 0xa3 around an empty SEQUENCE. Any element
	 * that is not an Extension throws ClassCastException.
	 */
	public byte[] generateExtensions(ArrayList list) {
		byte[] extensionB = new byte[0];
		for(int i=0,j=list.size(); i<j; i++) {
			extensionB = DERUtil.connect(extensionB, generateExtension((Extension) list.get(i)));
		}

		byte[] extensions = DERUtil.generateDERCode(0xa3,
				DERUtil.generateDERCode((byte)0x30, extensionB));
		
		return extensions;
	}
	
	/**
	 * Encodes SEQUENCE { OID, [BOOLEAN TRUE], value }. The boolean is left out when the extension
	 * is not critical, since DER omits default values. getValue() bytes are appended unchanged, so
	 * any OCTET STRING wrapper must already be in them.
	 */
	private byte[] generateExtension(Extension extension) {
		byte[] extnValueB = DERUtil.generateDERCode((byte)0x06, 
				DERUtil.oid2ASN1(extension.getOid()));
		
		if( extension.isCritical() ) {
			extnValueB = DERUtil.connect(extnValueB, DERUtil.DERTRUE) ;
		}
		
		extnValueB = DERUtil.connect(extnValueB, extension.getValue());
		
		return DERUtil.generateDERCode((byte)0x30, extnValueB);
	}
	
	public byte[] generateAlgorithmIdentifier(String oid) {
		// A null OID returns null instead of throwing, so callers must check the result.
		if( oid == null ) {
			return null;
		}
		
		byte[] algB = DERUtil.generateDERCode((byte)0x06, 
				DERUtil.oid2ASN1(oid));
		// The parameters slot always holds an ASN.1 NULL here.
		algB = DERUtil.connect(algB, DERUtil.DERNULL);
		
		return DERUtil.generateDERCode((byte)0x30, algB);
	}
	
	public byte[] generateDN(String dn) throws IOException {
		// X500Principal parses the string form of the name and throws IllegalArgumentException if
		// the name is malformed; getEncoded gives its DER Name encoding.
		X500Principal p = new X500Principal(dn);		
		return p.getEncoded();
	}
	
}
