/*
 * Parses BER-TLV encoded bytes into a map keyed by upper-case hex tag. resolveBerTLV reads one
 * outer tag and length, then walks its value, calling resolveBerTLVBasic once per nested element.
 * Each basic call stores one element and returns how many bytes it used, and that count moves the
 * walk forward. getT, lengthFieldSize and getL decode the tag and length headers, throwing
 * IllegalArgumentException on truncated or unsupported headers.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.pboc.TagLengthValue;

import java.util.Map;

public class berTLV {
    /**
     * Reads one element from the start of data and returns its total size, header plus value.
     * Example: 9F 02 06 followed by six bytes gives a two-byte tag, a one-byte length of 6,
     * startPos 3 and a return of 9. The return is at least 2 even for a zero-length value, which
     * keeps the caller's loop advancing.
     */
    public static int resolveBerTLVBasic(byte[] data, Map<String, TagLengthValue> lengthValue){
        byte[] sTag = getT(data);
        int iLength = getL(data, sTag.length);
        int startPos = sTag.length + lengthFieldSize(data, sTag.length);
        // Bytes beyond the element are ignored. Only a value that would run past the end of the
        // array is rejected.
        if (iLength > data.length - startPos) {
            throw new IllegalArgumentException("TLV length exceeds available data");
        }
        byte[] value = new byte[iLength];
        System.arraycopy(data, startPos, value, 0, iLength);
        String retTag = ByteStringConvertor.Bytes2HexString(sTag).toUpperCase();
        String retValue = ByteStringConvertor.Bytes2HexString(value).toUpperCase();
        // The length is stored as upper-case hex padded to at least two digits: 5 becomes 05, 200
        // becomes C8 and 300 becomes 12C.
        String retLen = Integer.toHexString(iLength).toUpperCase();
        if(retLen.length() == 1) retLen = "0" + retLen;
        BTCLogManager.logI("T = " + retTag + "    L = " + retLen + "    value = " + retValue);
        // A repeated tag replaces the earlier entry in the map.
        lengthValue.put(retTag,new TagLengthValue(retLen, retValue, "var"));
        return startPos+iLength;
    }
    public static void resolveBerTLV(byte[] data, Map<String, TagLengthValue> lengthValue){
        byte[] sTag = getT(data);
        int iLength = getL(data, sTag.length);
        int startPos = sTag.length + lengthFieldSize(data, sTag.length);
        int childrenLength = data.length - startPos;
        if (iLength > childrenLength) {
            throw new IllegalArgumentException("TLV length exceeds available data");
        }
        // From here on only the declared value is walked, so trailing bytes after the outer
        // element are not parsed.
        childrenLength = iLength;
        byte[] children = new byte[childrenLength];
        System.arraycopy(data, startPos, children, 0, iLength);
        BTCLogManager.logI("T = " + ByteStringConvertor.Bytes2HexString(sTag) + "    L = " + iLength + "    value = " + ByteStringConvertor.Bytes2HexString(children));
        // parse the nested TLV elements one after another
        int pos = 0;
        while( pos < childrenLength){
            // Each child gets its own array starting at offset 0, because resolveBerTLVBasic
            // always reads from index 0. The outer tag is logged but never put in the map.
            byte[] child = new byte[childrenLength - pos];
            System.arraycopy(children, pos, child, 0, child.length );
            pos += resolveBerTLVBasic(child, lengthValue);
        }

    }

    // a tag takes two bytes when the low five bits of the first byte are all set
    private static byte[] getT(byte[] data){
        int cur = 0;
        if (data == null || data.length < 1) {
            throw new IllegalArgumentException("TLV tag missing");
        }
        byte[] ret = new byte[2];
        if ((data[cur] & 0x1f) == 0x1f){
            if (data.length < cur + 2) {
                throw new IllegalArgumentException("TLV tag truncated");
            }
            System.arraycopy(data, cur, ret, 0, 2);
        } else {
            ret = new byte[1];
            ret[0] = data[cur];
        }
        return ret;
    }
    // short form length, or the bytes following 0x8X in the long form
    private static int getL(byte[] data, int cur){
        int size = lengthFieldSize(data, cur);
        if (size == 1) {
            return data[cur] & 0x7f;
        }
        int ret = 0;
        for (int i = 1; i < size; i++) {
            ret = (ret << 8) | (data[cur + i] & 0x0ff);
        }
        return ret;
    }

    // number of bytes taken by the length field, including the 0x8X prefix of the long form
    private static int lengthFieldSize(byte[] data, int cur){
        if (cur >= data.length) {
            throw new IllegalArgumentException("TLV length missing");
        }
        int first = data[cur] & 0x0ff;
        if ((first & 0x80) == 0x00) {
            return 1;
        }
        // In the long form, 0x81 means one length byte follows and 0x82 means two, so 0x81 C8
        // gives size 2 and length 200. 0x80 and 0x83 or above are rejected, which caps lengths at
        // 65535.
        int size = 1 + (first & 0x7f);
        if (size < 2 || size > 3 || cur + size > data.length) {
            throw new IllegalArgumentException("TLV length field invalid");
        }
        return size;
    }
}
