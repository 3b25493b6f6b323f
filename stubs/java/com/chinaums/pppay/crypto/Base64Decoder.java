/*
 * Stand-in for the UMS pay SDK's Base64Decoder (vendor AAR, not served): handed on to commons-codec,
 * which also reads the loosely padded text the SDK's callers pass.
 */
package com.chinaums.pppay.crypto;

import org.apache.commons.codec.binary.Base64;

public class Base64Decoder {

    public static byte[] decode(String text) {
        return Base64.decodeBase64(text);
    }
}
