/*
 * Converts between ASCII hex or decimal-digit strings and byte arrays, and each method works on
 * its own input independently.
 */
package Utils;

import java.util.Locale;

public class byteUtilities {

		public static byte[] hexToByteArray(String tmpHeXString)
		{
			byte tmpByte[] = tmpHeXString.getBytes();

			for (int i = 0; i + 1 < tmpByte.length; i++) {
				// Subtracting 7 from letters moves 'A' to 'F' and 'a' to 'f' to codes whose low
				// nibble is 10 to 15. Only the low nibble is kept below, so '1F' gives 0x1F. An
				// odd trailing character is dropped.
				tmpByte[i] = (byte) (tmpByte[i] - (tmpByte[i] > '9' ? 7 : 0));

				i++;

				tmpByte[i] = (byte) (tmpByte[i] - (tmpByte[i] > '9' ? 7 : 0));
			}

			byte[] result = new byte[tmpByte.length / 2];

			for (int i = 0; i < result.length; i++) {
				result[i] = (byte) ((tmpByte[2 * i] << 4) & 0xF0 | tmpByte[2 * i + 1] & 0x0F);
			}

			return result;
		}

		public static String byteArrayToHexString(byte[] tmpByteArray)
		{
			String hexString = "";
			// Each byte always yields two digits, so 0x0A becomes 0A.
			for (int i = 0; i < tmpByteArray.length; i++) {
				String tmpString = Integer.toHexString((tmpByteArray[i] >> 4) & 0x0F);
				tmpString += Integer.toHexString(tmpByteArray[i] & 0x0F);

				hexString = hexString + tmpString;
			}

				 return hexString.toUpperCase(Locale.ENGLISH);
		}


		public static String bcd2Str(byte[] bytes)
		{
			StringBuffer temp = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				// Each nibble is appended as its decimal value, so {0x01, 0x23} builds 0123, and
				// one leading zero is then removed to give 123. An empty array makes substring
				// throw.
				temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
				temp.append((byte) (bytes[i] & 0x0f));
			}
			return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp
					.toString().substring(1) : temp.toString();

		}
		public static byte[] str2Bcd(String asc) {
			int len = asc.length();
			int mod = len % 2;

			// Odd-length input is left-padded with a zero, so 123 becomes 0123 and packs to {0x01,
			// 0x23}. An empty string gives an empty array.
			if (mod != 0) {
				asc = "0" + asc;
				len = asc.length();
			}

			byte abt[] = new byte[len];
			if (len >= 2) {
				len = len / 2;
			}

			byte bbt[] = new byte[len];
			abt = asc.getBytes();
			int j, k;

			for (int p = 0; p < asc.length() / 2; p++) {
				if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
					j = abt[2 * p] - '0';
				} else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
					j = abt[2 * p] - 'a' + 0x0a;
				} else {
					j = abt[2 * p] - 'A' + 0x0a;
				}

				if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
					k = abt[2 * p + 1] - '0';
				} else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
					k = abt[2 * p + 1] - 'a' + 0x0a;
				} else {
					k = abt[2 * p + 1] - 'A' + 0x0a;
				}

				int a = (j << 4) + k;
				byte b = (byte) a;
				bbt[p] = b;
			}
			return bbt;
		}
}
