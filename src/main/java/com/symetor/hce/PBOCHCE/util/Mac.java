/*
 * Computes an 8-byte MAC over a byte array by chaining DES encryptions of 8-byte blocks, with
 * encryptDESede on the last block when the key is longer than 8 bytes.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.HandleData;

public class Mac {
	public static byte[] MacText(byte[] sourceData, byte[] M_MCK) throws Exception {
		// Pads with one 0x80 byte and then zeros up to a multiple of 8: 13 bytes give
		// 13+(8-14%8)+1 = 16, 7 bytes give exactly 8, and 8 bytes give 16.
		int length = sourceData.length + 1;

		if ((sourceData.length + 1) % 8 != 0)// 不是8的整数倍时
			length = sourceData.length + (8 - (sourceData.length + 1) % 8) + 1;

		byte[] data = new byte[length];
		System.arraycopy(sourceData, 0, data, 0, sourceData.length);
		data[sourceData.length] = (byte) 0x80;

		byte[] edata = null, temp = new byte[8], pdata = new byte[8];
		int count = 0, nFrom = 0;
		count = (data.length + 7) / 8;
		for (int i = 0; i < count; i++) {
			if (nFrom == data.length) {
				return edata;
			} else {
				pdata = new byte[8];
				if (i != count - 1) {
					System.arraycopy(data, nFrom, pdata, 0, 8);
					nFrom += 8;
				} else {
					System.arraycopy(data, nFrom, pdata, 0, data.length - nFrom);
				}
			}

			if (i == 0) { // 第一组数据对8字节0x00异或
				temp = XOR(temp, pdata);
			} else {
				// Each block after the first is XORed with the previous encrypted block, so the
				// result depends on every input byte.
				temp = XOR(edata, pdata);
			}

			if (M_MCK.length == 8) { // 单DES加密
				edata = Des.encryptDES(temp, M_MCK);
				
				System.out.println("edata-->"+ HandleData.bytesToHexString1(edata) + "\n");
				
			} else {
				byte[] mack = new byte[8];
				System.arraycopy(M_MCK, 0, mack, 0, 8);
				// With a longer key, only the final block uses the full key, and earlier blocks
				// use its first 8 bytes.
				if (i == count - 1) { // 三DES加密
					edata = Des.encryptDESede(temp, M_MCK);
				} else { // 单DES加密
					edata = Des.encryptDES(temp, mack);
				}
			}
		}
		
		return edata;
	}

	public static byte[] XOR(byte[] big, byte[] little) {
		byte[] result = new byte[8];

		for (int i = 0; i < 8; i++) {

			result[i] = (byte) (big[i] ^ little[i]);
		}
		return result;
	}
}
