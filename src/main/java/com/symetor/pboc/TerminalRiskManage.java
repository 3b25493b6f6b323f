/*
 * Runs terminal risk checks on the shared tag map. It re-reads the ATC (9F36) and last online ATC
 * (9F13) from the card with GET DATA through PBOC.RunScript, then applies the merchant
 * forced-online flag and the consecutive off-line count check. Each check reports by setting TVR
 * bits through UpdateOperateResult, and some also record an error code. The count check reads the
 * re-read tags, so the refresh must come first.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.DBUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TerminalRiskManage {

	private PBOC pboc=null;
	
	Map<String, TagLengthValue> Tag_Set=new HashMap<String, TagLengthValue>();
	
	public TerminalRiskManage(PBOC pboc,Map<String, TagLengthValue> Tag_Set){
		this.pboc=pboc;
		this.Tag_Set = Tag_Set;
		this.db = new DBUtil(pboc.getContext());
	}
	DBUtil db;
	public void performTerminalRiskCheck() throws Exception {
		//删除并重新读取9F13 9F36
		Tag_Set.remove("9F13");
		Tag_Set.remove("9F36");
		// A failed read still stores an entry for the tag, with empty length, value and type.
		getStaticData(new String[]{"9F13","9F36"});
		
		merchantMandatoryOn_line(); // 强制联机请求
		terminalFrequenceCheck(); // 脱机频度检查
	}
	
	/**
	 * 异常文件检查
	 */
	private void exceptionFileCheck(){
		String pan=CommonHandle.getTagValue("5A", Tag_Set);
		// A missing file is only logged; the PAN lookup still runs, and a hit sets TVR byte 1 bit
		// 5 and error 6002.
		if(!db.isExistAbtornalFile()){
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,不存在异常文件!] ");
		}
		if(db.PANIsExistInAbtornalFile(pan)){
				//黑名单异常
			UpdateOperateResult.updateTVR(Tag_Set,1,5);
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,主账户出现在异常文件列表!] ");
			ErrorCodeProjection.getecp().setValue("6002", "终端风险管理=[TerminalRiskManage,主账户出现在异常文件列表!");
		}
	}
	/**
	 * 商户强制联机
	 */
	private void merchantMandatoryOn_line(){
		String siteManflag=CommonHandle.getTagValue("MAN_ONLINE", Tag_Set);
		if(siteManflag.equals("00")){
			//要求该交易必须联机
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,要求强制商户联机!] ");
			UpdateOperateResult.updateTVR(Tag_Set,4,4);
		}
	}
	/**
	 * 交易金额限度检查
	 */
	private void minimumCheck(){
		String detailflag=CommonHandle.getTagValue("TRAN_DETAIL", Tag_Set);
		String limitTNum=CommonHandle.getTagValue("9F1B", Tag_Set);
		double amount = CommonHandle.formatAmountForDouble(CommonHandle.getTagValue("9F02", Tag_Set));
		if(detailflag.equals("00")){
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,终端支持交易明细!] ");
		}else if(detailflag.equals("01")){
			// 9F1B is read as hex, e.g. "2710" is 10000, and is tested only when TRAN_DETAIL is
			// "01".
			if(amount>=Integer.valueOf(limitTNum,16)){
				UpdateOperateResult.updateTVR(Tag_Set,4,8);
				BTCLogManager.logI("终端风险管理=[TerminalRiskManage,授权金额超过终端最低限额!] ");
				ErrorCodeProjection.getecp().setValue("6002", "终端风险管理=[TerminalRiskManage,授权金额超过终端最低限额!]");
			}
		}
	}
	/**
	 * 随机交易选择处理
	 */
	private void randomTransactionSelect(){
		double amount = CommonHandle.formatAmountForDouble(CommonHandle.getTagValue("9F02", Tag_Set));
		int biasmaxTNum=Integer.valueOf(CommonHandle.getTagValue("9F1B", Tag_Set),16);
		int randomTNum=Integer.valueOf(CommonHandle.getTagValue("BIAS_RANDOM", Tag_Set));
		int mP= Integer.valueOf(CommonHandle.getTagValue("BIAS_MAXPERCENT", Tag_Set));
		int rP=Integer.valueOf(CommonHandle.getTagValue("RANDOM_PERCENT", Tag_Set));
		int randomPinshow = 0;
		// Interpolates between rP at the BIAS_RANDOM threshold and mP at the 9F1B limit, e.g. rP
		// 10, mP 50, threshold 100, limit 500 and amount 300 give 40*200/400+10 = 30.
		double li=(mP-rP)*(amount-randomTNum)/(biasmaxTNum-randomTNum)+rP;
		// Below the threshold the draw is compared with rP, and strictly between threshold and
		// limit it is compared with li. An amount equal to the threshold, or at or above the
		// limit, is never selected. A selection sets TVR byte 4 bit 5.
		if(amount<randomTNum){
			randomPinshow = getRandomData();
			if(randomPinshow<=rP){
				//基准随机数
				BTCLogManager.logI("终端风险管理=[TerminalRiskManage,随机选中!] ");
				UpdateOperateResult.updateTVR(Tag_Set,4,5);
			}
		}else if(amount>randomTNum&&amount<biasmaxTNum){
			//偏置随机
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,偏置随机选择!] ");
			randomPinshow = getRandomData();
			if(randomPinshow<=li){
				UpdateOperateResult.updateTVR(Tag_Set,4,5);
			}
		}
	}
	/**
	 * 脱机频度检查
	 */
	private void terminalFrequenceCheck(){
		boolean flag=true; //交易继续标识，默认继续
		String flow=CommonHandle.getTagValue("9F14", Tag_Set);   // 连续脱机交易下限
		String fup=CommonHandle.getTagValue("9F23", Tag_Set);	// 连续脱机交易上限
		String atc=CommonHandle.getTagValue("9F36", Tag_Set);
		String recentAtc=CommonHandle.getTagValue("9F13", Tag_Set);
		BTCLogManager.logI("9F14 脱机交易下限 = "+flow);
		BTCLogManager.logI("9F23 脱机交易上限 = "+fup);
		BTCLogManager.logI("上次联机ATC寄存器 = "+atc);
		BTCLogManager.logI("9F13上次联机ATC寄存器 = "+recentAtc);
		if(flow.equals("") || fup.equals("")){
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,不存在脱机交易下限与上限，进入终端行为分析!] ");
			return;
		}
		if(recentAtc.equals("")||atc.equals("")){ //缺少卡片数据
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,缺少卡片数据!] ");
			// Missing ATC data sets TVR byte 1 bit 6 and byte 4 bits 6 and 7 without any
			// comparison.
			UpdateOperateResult.updateTVR(Tag_Set,1,6);
			UpdateOperateResult.updateTVR(Tag_Set, 4, 6);
			UpdateOperateResult.updateTVR(Tag_Set,4,7);
			return;
		}
		BTCLogManager.logI("终端风险管理=[TerminalRiskManage,开始进行ATC/recent_ATC分析!] ");
		int iatc=Integer.valueOf(recentAtc,16);
		int iatc_now=Integer.valueOf(atc,16);
		int iflow=Integer.valueOf(flow, 16);
		int ifup=Integer.valueOf(fup, 16);
		// E.g. 9F36 "0015" (21) minus 9F13 "0010" (16) is 5. With limits "03" and "05", 5 > 3 sets
		// TVR byte 4 bit 7 and error 6003, but 5 is not above 5, so bit 6 stays clear and the
		// new-card check still runs.
		int num=iatc_now-iatc;
		if(num>iflow){
			//超过脱机交易的下限值
			UpdateOperateResult.updateTVR(Tag_Set,4,7);
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,超过脱机连续交易下限!] ");
			ErrorCodeProjection.getecp().setValue("6003", "终端风险管理=[TerminalRiskManage,超过脱机连续交易下限!] ");
			if(num>ifup){
			//超过脱机交易的上限值
				UpdateOperateResult.updateTVR(Tag_Set,4,6);
				BTCLogManager.logI("终端风险管理=[TerminalRiskManage,超过脱机连续交易上限!] ");
				ErrorCodeProjection.getecp().setValue("6004", "终端风险管理=[TerminalRiskManage,超过脱机连续交易上限!]");
				flag=false;
			}
		}
		if(flag){
			BTCLogManager.logI("终端风险管理=[TerminalRiskManage,新卡检查处理!] ");
			//新卡检查
			if(iatc==0){
				BTCLogManager.logI("终端风险管理=[TerminalRiskManage,新卡!] ");
				UpdateOperateResult.updateTVR(Tag_Set,2,4);
			}
		}
	}
	/**
	 * 从卡片读取静态数据
	 * @param tagList
	 */
	private void getStaticData(String[] tagList){
		for(int i=0;i<tagList.length;i++){	
			Tag_Set.put(tagList[i], getTLV(tagList[i]));
		}
	}
	
	/**
	 * 取出静态数据
	 * @param tag
	 */
	private TagLengthValue getTLV(String tag){
		TagLengthValue tlv=new TagLengthValue("","","");
		// GET DATA command: class 80, instruction CA, the two-byte tag as P1 and P2, and Le 00.
		String value="80CA"+tag+"00";
		try
		{
			value=pboc.RunScript(value);	

		} catch (Exception e)
		{
			BTCLogManager.logI("get data 出错！"+value);
			value = "";
		}
		if(!value.equals("")&&value.endsWith("9000")){
			// The reply is read as a two-byte tag, a one-byte hex length and that many value bytes
			// before 9000, e.g. "9F360200159000" gives length "02" and value "0015".
			tlv.setLength(value.substring(4, 6));
			tlv.setValue(value.substring(6, 6+2*(Integer.valueOf(value.substring(4, 6),16))));
			tlv.setDataType("b");
			BTCLogManager.logI("get data 静态数据"+"    tag=["+tag+"]"+"****value=["+tlv.getValue()+"]");
		}
		return tlv;
	}
	
	/**
	 * 生成0-98之间的随机数
	 */
	private int getRandomData(){
		Random rPin = new Random();
		// The bound is exclusive, so a percentage of 98 or more always selects.
		return rPin.nextInt(99);
	}

}
