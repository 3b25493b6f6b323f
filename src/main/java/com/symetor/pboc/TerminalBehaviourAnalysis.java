/*
 * Chooses the cryptogram for the first GENERATE AC by testing the TVR (tag 95) against issuer and
 * terminal action codes from the shared tag map, then stores the choice as P1 and sets the
 * response code 8A. Denial codes are tested first. Otherwise a TTQ flag picks either the online
 * codes, which can request an ARQC, or the default codes, which can force an AAC, and a TC is
 * requested when neither matches. The card's reply is parsed back into the same map.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端行为分析
 *
 */
public class TerminalBehaviourAnalysis {
	
	private PBOC pboc=null;
	
	protected Map<String, TagLengthValue> Tag_Set=new HashMap<String, TagLengthValue>();
	
	public TerminalBehaviourAnalysis(PBOC pboc,Map<String, TagLengthValue> Tag_Set){
		this.pboc=pboc;
		this.Tag_Set = Tag_Set;
	}
	
	//终端行为分析
	public String performTerminalBehaviourAnalysis() throws Exception {
		String ret="0000";
		String IAC_DEFAULT=CommonHandle.getTagValue("9F0D", Tag_Set);    //发卡行行为代码
		String IAC_DENIAL=CommonHandle.getTagValue("9F0E", Tag_Set);
		String IAC_ONLINE=CommonHandle.getTagValue("9F0F", Tag_Set);
		String TAC_DEFAULT=CommonHandle.getTagValue("TAC_DEFAULT", Tag_Set); //终端行为代码
		String TAC_DENIAL=CommonHandle.getTagValue("TAC_REJECT", Tag_Set);     //终端拒绝  
		String TAC_ONLINE=CommonHandle.getTagValue("TAC_ONLINE", Tag_Set);     //终端联机
		String TVR=CommonHandle.getTagValue("95", Tag_Set);
		String TTQ=CommonHandle.getTagValue("9F66", Tag_Set);
		String P1 = "";
		// Parsed as decimal, so off_lineauthen must be present and numeric or this throws before
		// any analysis.
		int off_lineflag=Integer.valueOf(CommonHandle.getTagValue("off_lineauthen", Tag_Set));
		BTCLogManager.logI("终端行为分析=[performTerminalBehaviourAnalysis,TVR=]"+TVR);

		if(IAC_DENIAL.equals("")){
			IAC_DENIAL="0000000000";
		}
		if(TAC_DENIAL.equals("")){
			TAC_DENIAL="0000000000";
		}
		// A comparison result of 0 is treated as a match. Analysis goes on only when neither
		// denial code matches; otherwise the else branch requests an AAC with 8A set to Z1.
		if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_DENIAL)!=0 && CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_DENIAL)!=0){
			int ttqFlag = CommonHandle.getDesignateCharactor(TTQ,1,4); // TTQ中offline 标识

			//flag3：脱机批准；flag4：拒绝交易
			boolean flag3=true;
			boolean flag4=false;
			if(ttqFlag==0){               //TTQ中无法脱机表示为0
				if(IAC_ONLINE.equals("")){
					IAC_ONLINE="FFFFFFFFFF";
				}
				if(TAC_ONLINE.equals("")){
					TAC_ONLINE="0000000000";
				}
				//匹配联机行为代码，请求联机
				if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_ONLINE)==0 || CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_ONLINE)==0){
					flag3=false;
					P1 = "80";
					Tag_Set.put("P1", new TagLengthValue("01", "80","b"));
					}
            }
			else{
				if(IAC_DEFAULT.equals("")){
					IAC_DEFAULT="FFFFFFFFFF";
				}
				if(TAC_DEFAULT.equals("")){
					TAC_DEFAULT="0000000000";
				}
				//匹配缺省行为代码，拒绝交易
				if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_DEFAULT)==0 || CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_DEFAULT)==0){
					flag3=false;
					flag4=true;
					}
            }

			//判断是否拒绝交易
            if (flag4){
            	P1 = "00";
				//设置授权响应码（最终结果为拒绝交易）
				Tag_Set.get("8A").setValue("Z1");
				Tag_Set.put("P1", new TagLengthValue("01", "00","b"));
				UpdateOperateResult.updateTVR(Tag_Set,1,8);
			}

            if(flag3){
            	P1 = "40";
				Tag_Set.put("P1", new TagLengthValue("01", "40","b"));
				//设置授权响应码（最终结果为脱机批准）
				Tag_Set.get("8A").setValue("Y1");
            }

			//脱机标识为1时调整密文类型标识
			if(off_lineflag==1){
				// With off_lineauthen equal to 1, a TC request 40 becomes 50 and an ARQC request
				// 80 becomes 90, while an AAC request 00 is stored unchanged.
				if(P1.equals("40")){
					P1 = "50";
				}else if(P1.equals("80")){
					P1 = "90";
				}
				Tag_Set.put("P1", new TagLengthValue("01", P1,"b"));
			}
		}else{
			//匹配拒绝行为代码，请求AAC
			P1 = "00";
			Tag_Set.put("P1", new TagLengthValue("01", "00","b"));
			Tag_Set.get("8A").setValue("Z1");
		}
		BTCLogManager.logI("终端行为分析=[performTerminalBehaviourAnalysis,产生应用密文 类型为=]"+getACType(P1));
		String req=CommonHandle.generateAC(pboc, Tag_Set, GlobalConstants.FIRST);

		if(!req.endsWith("9000")){
			BTCLogManager.logI("终端行为分析=[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
			ErrorCodeProjection.getecp().setValue("7001", "终端行为分析=[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
			ret="7001";
		}
		// The reply is parsed even when the status word is not 9000; the 7001 return is how the
		// caller learns of the failure.
		CommonHandle.parseGenerateAC(Tag_Set, req);
		return ret;
	}
	
	private String getACType(String type){
		String ret="";
		// Read as hex, so "40" gives 64 and logs TC, while the adjusted "50" (80) and "90" (144)
		// match no case and log an empty type.
		int b=Integer.valueOf(type, 16);
		switch (b) {
		case 0:
			ret="AAC";
			break;
		case 64:
			ret="TC";
			break;
		case 128:
			ret="ARQC";
			break;
		}
		return ret;
	}
}
