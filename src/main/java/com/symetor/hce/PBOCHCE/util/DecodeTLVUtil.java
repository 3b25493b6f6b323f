/*
 * Parses BER-style byte strings into TLVObject lists in three forms: tag-length-value with values,
 * tag-length lists without values, and length-value lists. The parse position is a one-element int
 * array, so the private tag and length readers advance it for the caller. Each loop runs while
 * more than one byte remains, so a single trailing byte is not parsed.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.ArrayList;
import java.util.List;

public class DecodeTLVUtil
{
	public static List<TLVObject> decodeTLVData(byte[] tlv) throws Exception {
		if (tlv == null || tlv.length <= 0)
			throw new Exception("TLV格式数据为null或数据长度等于0");
		int[] offset = new int[1];
		offset[0] = 0;
		List<TLVObject> TLVList = new ArrayList<TLVObject>();
		// offset 为当前解析位置
		while (tlv.length - offset[0] > 1) {
			byte[] tag = null;
			byte[] value = null;
			int length = 0;
			TLVObject to = new TLVObject();
			// Offset records where this item's tag starts in tlv.
			to.setOffset(offset[0]);
			tag = getTLVTag(tlv, offset);
			length = getTLVLength(tlv, offset);
			// Rejects a value that would run past the end of the input.
			if (length < 0 || length > tlv.length - offset[0])
				throw new Exception("TLV格式数据长度超出数据范围");
			value = new byte[length];
			for (int j = 0; j < value.length; ++j) {
				value[j] = tlv[offset[0]++];
			}
			to.setTag(HandleData.bytesToHexString1(tag));
			to.setLength(length);
			to.setData(value);
			TLVList.add(to);
		}
		return TLVList;
	}

	public static List<TLVObject> decodeTLData(byte[] tlv) throws Exception {
		if (tlv == null || tlv.length <= 0)
			throw new Exception("TLV格式数据为null或数据长度等于0");
		int[] offset = new int[1];
		offset[0] = 0;
		List<TLVObject> TLVList = new ArrayList<TLVObject>();
		// offset 为当前解析位置
		int offset_v = 0;//参数值位置
		while (tlv.length - offset[0] > 1) {
			byte[] tag = null;
			int length = 0;
			TLVObject to = new TLVObject();
			// In a tag-length list the offset is the value's position in a separate value block,
			// the sum of earlier lengths. For example, 9F02 06 9F03 06 gives 0 and 6.
			to.setOffset(offset_v);
			tag = getTLVTag(tlv, offset);
			length = getTLVLength(tlv, offset);
			offset_v +=length;
			to.setTag(HandleData.bytesToHexString1(tag));
			to.setLength(length);
			TLVList.add(to);
		}
		return TLVList;
	}

	private static byte[] getTLVTag(byte[] tlv, int[] offset) {
		byte[] tag;
		// Low five bits all set mean a two-byte tag. Longer tags are not handled further.
		if ((tlv[offset[0]] & 0x1F) == 31) {
			tag = new byte[2];
			for (int i = 0; i < tag.length; ++i) {
				tag[i] = tlv[(offset[0] + i)];
			}
			offset[0] += 2;
		} else {
			tag = new byte[1];
			tag[0] = tlv[offset[0]];
			offset[0] += 1;
		}
		return tag;
	}

	private static int getTLVLength(byte[] tlv, int[] offset) {
		// With bit 7 set, the low seven bits count the big-endian length bytes that follow, so 82
		// 01 00 gives 256. Otherwise the byte itself is the length, from 0 to 127.
		if (((tlv[offset[0]] & 0xFF) >>> 7 & 0xFF) == 1) {
			int sub = tlv[offset[0]] & 0x7F;
			offset[0] += 1;
			int len = 0;
			for (int i = 0; i < sub; ++i) {
				len += ((tlv[offset[0]] & 0xFF) << 8 * (sub - i - 1));
				offset[0] += 1;
			}
			return len;
		}
		int len = tlv[offset[0]] & 0xFF;
		offset[0] += 1;
		return len;
	}
	
	public static List<TLVObject> decodeLVData(byte[] tlv) throws Exception {
		if (tlv == null || tlv.length <= 0)
			throw new Exception("TLV格式数据为null或数据长度等于0");
		int[] offset = new int[1];
		offset[0] = 0;
		List<TLVObject> TLVList = new ArrayList<TLVObject>();
		// offset 为当前解析位置
		int offset_v = 0;//参数值位置
		while (tlv.length - offset[0] > 1) {
			byte[] value = null;
			int length = 0;
			TLVObject to = new TLVObject();
			to.setOffset(offset_v);
			length = getTLVLength(tlv, offset);
			if (length < 0 || length > tlv.length - offset[0])
				throw new Exception("TLV格式数据长度超出数据范围");
			offset_v +=length;
			value = new byte[length];
			for (int j = 0; j < value.length; ++j) {
				value[j] = tlv[offset[0]++];
			}
			to.setLength(length);
			to.setData(value);
			TLVList.add(to);
		}
		return TLVList;
	}

}
