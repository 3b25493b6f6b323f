/*
 * Decodes packed BCD at two decimal digits per byte, so bytes 0x12 0x34 give 1234; more than nine
 * digits can overflow the int.
 */
package Utils;

/**
 * 字节工具
 */
public class Util {

	/**
	 * BCD码转整数
	 */
	public static int BCDtoInt(byte[] data, int off, int len) {
		int ret = 0;
		for (int i = off; i < off + len; i++) {
			ret = ret * 100 + ((data[i] >> 4) & 0x0F) * 10 + (data[i] & 0x0F);
		}
		return ret;
	}
}
