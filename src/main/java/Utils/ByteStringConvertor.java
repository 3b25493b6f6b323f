/*
 * Converts between byte arrays and hex strings, and inserts single spaces between byte pairs.
 * Encoding emits lowercase digits. Decoding reads two characters per byte and drops an odd
 * trailing character.
 */
package Utils;

/** 1) byte数组与字符串之间的相互转化。
 * 2) 字符串中带有空格。
 * 3) 中间用 空格 隔开
 *
 */
public class ByteStringConvertor{
    /**
     * @param nBytes nBytes > 0
     */
    public static String Bytes2HexString(byte[] b, int nBytes) {
        // Each byte yields two characters. nBytes must not exceed b.length, or indexing throws.
        int nBits = nBytes * 2;
        byte[] newb = new byte[nBits];
        byte[] tb = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        for (int i = 0; i < nBytes; i++) {
            // The mask strips sign extension, so the byte 0xA5 gives indexes 10 and 5, producing
            // "a5".
            newb[i*2] = tb[(b[i] >> 4) & 0x0F];
            newb[i*2+1] = tb[b[i] & 0x0F];
        }

        return new String(newb);
    }

    public static String Bytes2HexString(byte[] b) {
        return Bytes2HexString(b, b.length);
    }

    /**
     * 16进制字符串中间加空格
     */
    public static String insertBankWithinByteString(String str) {
        String sHexMsg = "";

        // Input already containing any space is returned unchanged. Otherwise "a1b2c" becomes "a1
        // b2", with an odd last character dropped.
        if (str.contains(" ")) {
            return str;
        }

        for (int i = 0; i < str.length() / 2; i++) {
            sHexMsg = sHexMsg + str.substring(i * 2, i * 2 + 2) + " ";
        }

        return sHexMsg.trim();
    }

    /**
     * 16进制字符串中间加空格
     */
    public static String Bytes2HexStringSplitByBlank(byte[] b) {
        String str = Bytes2HexString(b);
        String sHexMsg = "";


        for (int i = 0; i < str.length() / 2; i++) {
            sHexMsg = sHexMsg + str.substring(i * 2, i * 2 + 2) + " ";
        }

        return sHexMsg.trim();
    }

    /**
     * Parse hex format string to byte array.
     */
    public static byte[] HexString2Bytes(String s) {
        byte[] src = s.getBytes();
        int nBits = src.length / 2;
        byte[] ret = new byte[nBits];
        for (int i = 0; i < nBits; i++) {
            ret[i] = uniteBytes(src[i * 2], src[i * 2 + 1]);
        }

        return ret;
    }

    /**
     * 两个字节单位的数据，转换为一个字节单位的数据，date0为高序，date1为低序
     */
    public static byte uniteBytes(byte date0, byte date1) {
        // Byte.decode parses one hex digit, in either case, and throws NumberFormatException for
        // any non-hex character.
        byte _b0 = Byte.decode("0x" + new String(new byte[]{date0}));
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{date1}));
        // The shifted high nibble has zero low bits, so XOR acts as OR. For example, '3' and 'f'
        // give 0x30 ^ 0x0F = 0x3F.
        return (byte) (_b0 ^ _b1);
    }

    /**
     * 字符串转16进制字符串
     */
    public static String getStringHexString(String string) {
        // Uses the platform default charset, so non-ASCII text can encode differently across
        // devices.
        byte[] source = string.getBytes();
        return Bytes2HexString(source);
    }
   

}
