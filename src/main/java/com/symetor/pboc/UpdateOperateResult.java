/*
 * Sets one bit in the hex string of tag 95 (TVR, ten hex digits) or TSI (four hex digits) in the
 * shared map. Bytes are numbered from 1 at the left and bit 8 is each byte's top bit. Each method
 * returns 0 on success, or -1 when the value is empty or an index is rejected.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import java.util.Map;

/**
 * 更改操作结果(TVR，TSI)通用描述
 *
 */
public class UpdateOperateResult {

	public static int updateTVR(Map<String, TagLengthValue> Tag_Set,int bytenum,int bitnum){
		int ret=0;
		String vc = CommonHandle.getTagValue("95", Tag_Set);
		if(!vc.equals("")){
			if(bytenum*2>vc.length()||bytenum>5){
				ret=-1;
				BTCLogManager.logI("更新TVR失败     原因=[字节index不合法]");
				return ret;
			}
			if(bitnum<1||bitnum>8){
				ret=-1;
				BTCLogManager.logI("更新TVR失败     原因=[位index不合法]");
				return ret;
			}
			long it=Long.valueOf(vc, 16);
			String str="8000000000";
			long ul=Long.valueOf(str, 16);
			// The mask is shifted (bytenum-1)*8 + 8 - bitnum places from the top bit, so byte 1
			// bit 8 stays 0x8000000000 and byte 4 bit 4 (shift 28) becomes 0x800, written
			// "0000000800".
			ul>>=((bytenum-1)*8-1+(9-bitnum));
			it=ul|it;
			str=String.format("%1$010x",it);
			Tag_Set.put("95", new TagLengthValue(Tag_Set.get("95").getLength(),str,Tag_Set.get("95").getDataType()));
		}else{
			ret=-1;
		}
		return ret;
	}
	
	public static int updateTSI(Map<String, TagLengthValue> Tag_Set,int bytenum,int bitnum){
		int ret=0;
		String vc = CommonHandle.getTagValue("TSI", Tag_Set);
		if(!vc.equals("")){
			if(bytenum>(vc.length()/2)||bytenum<0){
				ret=-1;
				BTCLogManager.logI("更新TSI失败     原因=[字节index不合法]");
				return ret;
			}
			if(bitnum>8||bitnum<0){
				ret=-1;
				BTCLogManager.logI("更新TSI失败     原因=[位index不合法]");
				return ret;
			}
			long it=Long.valueOf(vc, 16);
			String str="8000";
			long ul=Long.valueOf(str, 16);
			// The same shift is applied to a 16-bit mask, so byte 1 bit 8 stays 0x8000 and byte 2
			// bit 1 shifts by 15 to 0x0001.
			ul>>=((bytenum-1)*8-1+(9-bitnum));
			it=ul|it;
			str=String.format("%1$04x",it);
			Tag_Set.put("TSI", new TagLengthValue(Tag_Set.get("TSI").getLength(),str,Tag_Set.get("TSI").getDataType()));
		}else{
			ret=-1;
		}
		return ret;
	}
}
