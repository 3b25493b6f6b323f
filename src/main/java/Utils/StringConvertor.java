/*
 * Converts money strings to exactly two decimals and converts between hex text and byte arrays,
 * two characters per byte.
 */
package Utils;

import Log.BTCLogManager;

public class StringConvertor {
    /**
     * Pads or truncates but never rounds: "12" gives "12.00", "12.5" gives "12.50", and "12.345"
     * gives "12.34". A null argument throws NullPointerException.
     */
    public static String cashFormat(String money) {
        String temp = "";
        if (money.indexOf('.') == -1) {
            temp = money + ".00";
        } else if (money.indexOf('.') == money.length() - 2) {
            temp = money + "0";
        } else if (money.indexOf('.') == money.length() - 3) {
            temp = money;
        } else {
            temp = money.substring(0, money.indexOf('.') + 3);
        }
        BTCLogManager.logI(money + "     " + temp);
        return temp;

    }

    public static byte[] StringtoHexByte(String str) {
        if (str == null || str.length() == 0)
            return null;
        str = str.toLowerCase();
        // A trailing odd character is ignored; "1a2B" is lowercased and becomes the two bytes 0x1A
        // and 0x2B.
        int len = str.length() / 2;
        byte[] strByte = new byte[len];
        int j = 0;
        for (int i = 0; i < len; i++) {
            strByte[i] =
                    (byte) ((Byte.MAX_VALUE & Character.digit(str.charAt(j++), 16)) << 4 | Character.digit(
                            str.charAt(j++), 16));
        }
        return strByte;
    }

    public static String ByteArraytoString(byte[] byteArray, int length) {

        byte[] b = new byte[length * 2];

        byte[] hexDigits = {(byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55,
                (byte) 56, (byte) 57, (byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70};

        for (int i = 0; i < length; i++) {
            // Masking after the shift handles negative bytes: 0xFA is -6, -6 >> 4 is -1, and -1 &
            // 0x0f is 15. The length must not exceed byteArray.length.
            b[i * 2 + 0] = hexDigits[(byteArray[i] >> 4 & 0x0f)];
            b[i * 2 + 1] = hexDigits[(byteArray[i] & 0x0f)];
        }


        return new String(b);
    }
}
