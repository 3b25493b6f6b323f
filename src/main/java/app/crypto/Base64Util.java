/*
 * Encodes bytes to standard Base64 text with '=' padding and no line breaks, and decodes such text
 * back. Both directions share two lookup tables built once in the static block. ENCODE_TABLE maps
 * 0 to 63 onto alphabet characters, and DECODE_TABLE maps ASCII codes back, holding -1 for
 * anything outside the alphabet. decode strips whitespace, checks the quartet count, then handles
 * the last quartet separately because only it may carry padding. Malformed input yields null
 * rather than an exception.
 */
package app.crypto;

public class Base64Util {
    private static final int HIGH_BIT = 0x80;
    private static final int BIT_64 = 0x40;
    private static final int BITS_PER_TRIPLET = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int SIXTEEN = 16;
    private static final int NIBBLE_BITS = 4;
    private static final int NEG_HIGH_BIT = -128;

    private static final char PAD_CHAR = '=';
    private static final boolean IS_CHUNKED = false;

    /**
     * This table is indexed by character codes 0 to 127, and isInvalidChar checks the code before
     * indexing so wider characters never overrun it. '=' stays -1, so padding counts as invalid
     * wherever isPad is not consulted.
     */
    private static final byte[] DECODE_TABLE;
    private static final char[] ENCODE_TABLE;

    static {
        DECODE_TABLE = new byte[HIGH_BIT];

        for (int i = 0; i < DECODE_TABLE.length; ++i) {
            DECODE_TABLE[i] = (byte) -1;
        }

        for (int c = 'Z'; c >= 'A'; --c) {
            DECODE_TABLE[c] = (byte) (c - 'A');
        }

        for (int c = 'z'; c >= 'a'; --c) {
            DECODE_TABLE[c] = (byte) (c - 'a' + 26);
        }

        for (int c = '9'; c >= '0'; --c) {
            DECODE_TABLE[c] = (byte) (c - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;

        DECODE_TABLE['/'] = 63;

        ENCODE_TABLE = new char[BIT_64];

        for (int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        int li = 0;

        for (int i = 26; i <= 51; ++i) {
            ENCODE_TABLE[i] = (char) ('a' + li);

            ++li;
        }

        li = 0;

        for (int i = 52; i <= 61; ++i) {
            ENCODE_TABLE[i] = (char) ('0' + li);

            ++li;
        }

        ENCODE_TABLE[62] = '+';

        ENCODE_TABLE[63] = '/';
    }

    /**
     * Moves non-whitespace characters to the front of the array in place and returns how many
     * remain. Characters past that count are stale and must be ignored.
     */
    private static int removeWhitespace(char[] array) {
        if (array == null) {
            return 0;
        }

        int length = array.length;
        int index = 0;

        for (int i = 0; i < length; i++) {
            if (!isWhitespace(array[i])) {
                array[index++] = array[i];
            }
        }

        return index;
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        int dataBits = binaryData.length * BITS_PER_BYTE;

        if (dataBits == 0) {
            return "";
        }

        // Every started 3-byte group takes four output characters. For example, 4 bytes is 32
        // bits, which is one full group plus 8 leftover bits, so the output is eight characters.
        int fullGroups = dataBits / BITS_PER_TRIPLET;
        int bits = dataBits % BITS_PER_TRIPLET;
        int groups = (bits != 0) ? fullGroups + 1 : fullGroups;
        char[] encodedData = new char[groups * 4];
        byte k = 0;
        byte l = 0;
        byte val1;
        byte val2;
        byte val3;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i1 = 0; i1 < fullGroups; ++i1) {
            val1 = binaryData[dataIndex++];
            val2 = binaryData[dataIndex++];
            val3 = binaryData[dataIndex++];
            l = (byte) (val2 & 0xf);
            k = (byte) (val1 & 0x3);

            // Right-shifting a negative byte sign-extends it, and the XOR clears those extra bits
            // so the index stays in 0 to 63. For 0x80, -128 >> 2 is -32, and the XOR leaves 0x20,
            // which is 32.
            int iv1 = (val1 >> 2);

            if ((val1 & NEG_HIGH_BIT) != 0) {
                iv1 ^= 0xc0;
            }

            byte b1 = (byte) iv1;

            int iv2 = (val2 >> 4);

            if ((val2 & NEG_HIGH_BIT) != 0) {
                iv2 ^= 0xf0;
            }

            byte b2 = (byte) iv2;
            byte b3 = (byte) ((val3 & NEG_HIGH_BIT) == 0 ? val3 >> 6
                    : (val3 >> 6) ^ 0xfc);

            // Example: the bytes M a n (0x4D 0x61 0x6E) yield indexes 19, 22, 5 and 46, which
            // encode as TWFu.
            encodedData[encodedIndex++] = ENCODE_TABLE[b1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4 | b2];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2 | b3];
            encodedData[encodedIndex++] = ENCODE_TABLE[val3 & 0x3f];

        }

        // One leftover byte gives two characters plus ==, and two leftover bytes give three
        // characters plus =.
        if (bits == BITS_PER_BYTE) {
            val1 = binaryData[dataIndex];
            k = (byte) (val1 & 0x3); // Create byte with the last 2 bits

            int iv1 = (val1 >> 2);

            byte b1 = (byte) ((val1 & NEG_HIGH_BIT) == 0 ? iv1 : iv1 ^ 0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[b1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (bits == SIXTEEN) {
            val1 = binaryData[dataIndex];
            val2 = binaryData[dataIndex + 1];
            l = (byte) (val2 & 0xf); // l is bottom 4 bits of val2
            k = (byte) (val1 & 0x3); // k is bottom 2 bits of val1

            int iv1 = (val1 >> 2);

            byte b1 = (byte) ((val1 & NEG_HIGH_BIT) == 0 ? iv1 : iv1 ^ 0xc0);

            int iv2 = (val2 >> 4);

            byte b2 = (byte) ((val2 & NEG_HIGH_BIT) == 0 ? iv2 : iv2 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[b1];
            encodedData[encodedIndex++] = ENCODE_TABLE[b2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR; // Pad
        }

        return new String(encodedData);
    }

    private static boolean isInvalidChar(char c) {
        return c >= HIGH_BIT || DECODE_TABLE[c] == (byte) -1;
    }

    public static byte[] decode(String encodedString) {
        if (encodedString == null) {
            return null;
        }

        char[] stringArray = encodedString.toCharArray();
        int length = removeWhitespace(stringArray); // Remove white space

        // Empty or whitespace-only input reaches zero quartets and returns an empty array. Any
        // other count not divisible by four returns null.
        if (length % 4 != 0) {
            return null;
        }

        int numberTriplets = length / 4;

        if (numberTriplets == 0) {
            return new byte[0];
        }

        byte[] decodedData = new byte[numberTriplets * 3];
        int encodedIndex = 0;
        int dataIndex = 0;

        // Every quartet except the last must hold four alphabet characters, so a '=' here makes
        // decode return null.
        for (int i = 0; i < numberTriplets - 1; i++) {
            char c1 = stringArray[encodedIndex++];
            char c2 = stringArray[encodedIndex++];
            char c3 = stringArray[encodedIndex++];
            char c4 = stringArray[encodedIndex++];

            if (isInvalidChar(c1) || isInvalidChar(c2) || isInvalidChar(c3)
                    || isInvalidChar(c4)) {
                return null;
            }

            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];

            decodedData[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[dataIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[dataIndex++] = (byte) ((b3 << 6) | b4);
        }

        char c1 = stringArray[encodedIndex++];
        char c2 = stringArray[encodedIndex++];

        if (isInvalidChar(c1) || isInvalidChar(c2)) {
            return null;
        }

        byte b1 = DECODE_TABLE[c1];
        byte b2 = DECODE_TABLE[c2];

        char c3 = stringArray[encodedIndex++];
        char c4 = stringArray[encodedIndex++];

        byte b3;
        byte b4;

        // The final quartet sets the output length. With no padding it gives three bytes, xx==
        // gives one byte and xxx= gives two bytes; any other mix returns null.
        if (!isInvalidChar(c3) && !isInvalidChar(c4)) {
            b3 = DECODE_TABLE[c3];
            b4 = DECODE_TABLE[c4];

            decodedData[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[dataIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[dataIndex++] = (byte) (b4 | (b3 << 6));
        } else if (isPad(c3) && isPad(c4)) {
            // Bits that the single output byte cannot hold must be zero, so TQ== decodes to 0x4D
            // but TR== is rejected.
            if ((b2 & 0xf) != 0) {
                return null;
            }

            byte[] tmp = new byte[(numberTriplets - 1) * 3 + 1];
            System.arraycopy(decodedData, 0, tmp, 0, (numberTriplets - 1) * 3);

            tmp[dataIndex] = (byte) ((b1 << 2) | (b2 >> 4));
            return tmp;
        } else if (!isPad(c3) && isPad(c4)) {
            b3 = DECODE_TABLE[c3];

            // In the same way, for xxx= the low two bits of the third character must be zero.
            if ((b3 & 0x3) != 0) {
                return null;
            }

            byte[] tmp = new byte[(numberTriplets - 1) * 3 + 2];
            System.arraycopy(decodedData, 0, tmp, 0, (numberTriplets - 1) * 3);

            tmp[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            tmp[dataIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            return tmp;
        } else {
            return null;
        }

        return decodedData;
    }

    private static boolean isPad(char octect) {
        return (octect == PAD_CHAR);
    }

    private static boolean isWhitespace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }
}
