/*
 * Stand-in for the UMS pay SDK's ByteUtil (vendor AAR, not served): hex text to bytes, handed on to commons-codec.
 */
package com.chinaums.pppay.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class ByteUtil {

    public static byte[] hexString2ByteArray(String hex) {
        try {
            return Hex.decodeHex(hex);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
