/*
 * Looks up one tag in a card response. It drops the trailing two status bytes, parses the rest
 * with DecodeTLVUtil and searches depth-first into constructed items. The first match is returned,
 * and a missing tag raises an exception naming it.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.List;

/**
 * 在卡片应答（末尾两字节为状态字）中查找标签：PPSE应答中的AID（4F），选择应用应答中的PDOL（9F38）
 */
public class DecodeTagUtil {

	public static TLVObject decode_PPSE_Result(byte[] response) throws Exception {
		return find(response, "4F");
	}

	public static TLVObject getPdol_9F38(byte[] response) throws Exception {
		return find(response, "9F38");
	}

	private static TLVObject find(byte[] response, String tag) throws Exception {
		// A response shorter than 2 bytes gives a negative array size and throws.
		byte[] data = new byte[response.length - 2];
		System.arraycopy(response, 0, data, 0, data.length);
		TLVObject found = search(data, tag);
		if (found == null) {
			throw new Exception("没有找到标签" + tag);
		}
		return found;
	}

	private static TLVObject search(byte[] data, String tag) throws Exception {
		List<TLVObject> list = DecodeTLVUtil.decodeTLVData(data);
		for (TLVObject tlv : list) {
			if (tlv.getTag().equalsIgnoreCase(tag)) {
				return tlv;
			}
			// 结构化标签（首字节b6为1）在其值中继续查找
			if ((Integer.parseInt(tlv.getTag().substring(0, 2), 16) & 0x20) != 0 && tlv.getLength() > 1) {
				TLVObject inner = search(tlv.getData(), tag);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}
}
