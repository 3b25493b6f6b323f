/*
 * Finishes the transaction after the first GENERATE AC. A type 9F27 of 00 or 40 is settled at
 * once. Any other type leads to a second GENERATE AC whose P1 (40 for TC, 00 for AAC) depends on
 * prevresult, the issuer data 91 and the default action codes. The second reply's 9F27 and the TVR
 * then give REJECT or AUTHORIZE.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 结束处理
 *
 */
public class TransactionEndHandle {
	
	private PBOC pboc=null;
	
	protected Map<String, TagLengthValue> Tag_Set=new HashMap<String, TagLengthValue>();

	public TransactionEndHandle(PBOC pboc,Map<String, TagLengthValue> Tag_Set){
		this.pboc=pboc;
		this.Tag_Set = Tag_Set;
	}
	
	public Integer performTransactionEndHandle(int prevresult) throws Exception {	
		// Read once, so every getDesignateCharactor(TVR, 1, 3) test below sees the TVR from before
		// the second GENERATE AC.
		String TVR=CommonHandle.getTagValue("95", Tag_Set);
		String IAD=CommonHandle.getTagValue("91", Tag_Set);
		String IAC_DEFAULT=CommonHandle.getTagValue("9F0D", Tag_Set);
		String TAC_DEFAULT=CommonHandle.getTagValue("TAC_DEFAULT", Tag_Set);
		String type=CommonHandle.getTagValue("9F27", Tag_Set);
		BTCLogManager.logI("performTransactionEndHandle,bengin 9F27=" +type);
		String P1 = "00";
		Integer ret=0;
		if(type.equals("00")){
			//拒绝交易
			ret=GlobalConstants.REJECT;
		}else if(type.equals("40")){
			if(CommonHandle.getDesignateCharactor(TVR, 1, 3)==1){
				ret=GlobalConstants.REJECT;
			}else{
				ret=GlobalConstants.AUTHORIZE;
			}
		}else{
			if(type.equals("80")&&CommonHandle.getDesignateCharactor(TVR, 1, 3)==1){
				//脱机拒绝交易
				Tag_Set.put("8A", new TagLengthValue("", "Z1", ""));
			}else{
				if(prevresult==GlobalConstants.ONLINE_SUCCESS){
					// After a successful online step an empty 91 counts as ending in 3030 and asks
					// for a TC; other issuer data leaves P1 at 00.
					if(IAD.equals("")){
						IAD="3030";
					}
					if(IAD.equals("")||IAD.endsWith("3030")){   //不携带发卡行认证数据或发卡行数据域末字节为"30"，P1 设置为40
						//二次发送
						P1="40";
					}
				}else{
					if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_DEFAULT)==0||CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_DEFAULT)==0){
						//脱机参考处理 ---- 脱机拒绝交易处理
						Tag_Set.put("8A", new TagLengthValue("", "Z3", ""));
					}else{
						//交易继续，二次卡片终判处理
						//首先设置为联机失败
						Tag_Set.put("8A", new TagLengthValue("", "Y3", ""));
						//二次发送
						P1="40";
					}
				}
			}
			Tag_Set.put("P1", new TagLengthValue("", P1, ""));
			String sec_reg=CommonHandle.generateAC(pboc, Tag_Set, GlobalConstants.SECOND);
			// On 9000 the first 9F27 is dropped before parsing, so the check below sees only what
			// is parsed from the second reply; otherwise the earlier entry stays.
			if(sec_reg.endsWith("9000")){
				Tag_Set.remove("9F27");
			}
			CommonHandle.parseGenerateAC(Tag_Set,sec_reg);
			BTCLogManager.logI("第二次9F27= "+CommonHandle.getTagValue("9F27", Tag_Set));
			// A TC request approves only if the card answers 40. With off_lineauthen "1", it also
			// needs the same TVR test to be clear.
			if(P1.equals("40")){
				if(!CommonHandle.getTagValue("9F27", Tag_Set).equals("40")){
					//即使二次发送，仍未返回40  ===== 拒绝交易
					BTCLogManager.logI("拒绝1");
					ret=GlobalConstants.REJECT;
				}else{
					if(CommonHandle.getTagValue("off_lineauthen", Tag_Set).equals(Integer.toString(1))){
						if(CommonHandle.getDesignateCharactor(TVR, 1, 3)==1){
							//脱机PIN码交易---服务拒绝交易
							BTCLogManager.logI("拒绝2");
							ret=GlobalConstants.REJECT;
						}else{
							//脱机PIN码交易---服务批准交易
							ret=GlobalConstants.AUTHORIZE;
						}	
					}else{
						//脱机PIN码未交易---服务批准交易
						ret=GlobalConstants.AUTHORIZE;
					}
				}
			}else{
				//包括交易由终端处理模块提前拒绝
				ret=GlobalConstants.REJECT;
			}
		}
		return ret;
	}
}
