/*
 * Forwards PBOC card operations to a PBOC_SD_impl held in sd_impl: opening a channel for an AID,
 * terminal initialization, qPBOC reads, online transaction pre- and post-processing, and raw APDU
 * scripts. Most card calls first run sd_impl.establishChannel(aid) and do the card procedure only
 * if that returns true. The latest card data is kept in the public cardInfo field, which callers
 * read after a call returns. sd_impl is protected and never assigned here, so it must be set
 * before any method that uses it is called.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;
import Utils.GlobalInfo;

import android.content.Context;
import android.os.Handler;

import com.symetor.bean.CardInfo;

import java.util.List;

public class PbocImpl
{ 
	protected Context mContext = null;
	Object mLock = new Object();
	/**
	 * Replaced rather than updated by each channel or transaction call.
	 */
	public CardInfo cardInfo = null;

	protected PBOC_SD_impl sd_impl = null;
	
	public PbocImpl()
	{
		BTCLogManager.logI("PbocImpl被new了");
		cardInfo = new CardInfo();
	}
	
	public void setHandler(Handler handler) {
        if (this.sd_impl != null ) {
        	this.sd_impl.setHandler(handler);
        }
	}
	
	public boolean establishChannelForAID(String aid, int type)throws Exception
	{
		// Reset before the channel is opened, so a failed or throwing establishChannel leaves a
		// blank CardInfo instead of data from an earlier card.
		cardInfo = new CardInfo();
		boolean booResult = false;
		// establishChannel always runs; terminal init runs only if it succeeded and type is
		// VERIFY, so any other type returns false even with an open channel.
		if(sd_impl.establishChannel(aid) && type == GlobalConstants.VERIFY){//终端初始化流程
			sd_impl.customerTerminalInitProcedure();	
			booResult = true;
		}		
		return booResult;
	}
	
	public boolean establishChannelForAID(String aid, int type, String cashCycleInf)throws Exception
	{
		cardInfo = new CardInfo();
		boolean booResult = false;
		// Same rule as the two-argument overload, with cashCycleInf passed into the init
		// procedure.
		if(sd_impl.establishChannel(aid) && type == GlobalConstants.VERIFY){//终端初始化流程
			sd_impl.customerTerminalInitProcedure(cashCycleInf);	
			booResult = true;
		}		
		return booResult;
	}
	
	public boolean readCardBasicInfo(String aid)throws Exception
	{
		cardInfo = new CardInfo();
		boolean booResult = false;
		if(sd_impl.establishChannel(aid)){
			cardInfo = sd_impl.ReadCardBasicInfo();
			booResult = true;
		}
		
		return booResult;
	}
		
	//设置QPBOC
	public boolean establishChannel_QPboc(String aid, int type)throws Exception
	{
		cardInfo = new CardInfo();
		boolean booResult = false;
		// The channel is opened for any type, but cardInfo is filled and true returned only for
		// VERIFY.
		if(sd_impl.establishChannel(aid)){
			if(type == GlobalConstants.VERIFY){//终端初始化流程
				cardInfo = sd_impl.customerTerminalInitProcedure2();		
				booResult = true;
			}
		}		
		return booResult;
	}
	
	//执行qpboc读应用数据后退出
	public boolean performQPbocWithNoReadRecord(String aid)throws Exception
	{
		cardInfo = new CardInfo();
		boolean booResult = false;
		if(sd_impl.establishChannel(aid)){
			cardInfo = sd_impl.performQPboc();
			booResult = true;
		}			
		return booResult;
	}
	
	//执行qpboc读应用数据，读日志后退出
	public boolean performQPbocAndReadLog(String aid)throws Exception
	{
		cardInfo = new CardInfo();
		boolean booResult = false;
		if(sd_impl.establishChannel(aid)){
			cardInfo = sd_impl.performQPbocAndReadLog();
			booResult = true;
		}		
		return booResult;
	}
	
	public String checkCardForAID(String aid) 
	{
		return sd_impl.checkAID(aid);
	}
	
	 /**
	  * 获取默认的AID
	  * @return
	  */
	public String getDefaultApp() {
		String aid = "";
		// Exceptions are printed and swallowed, so this returns "" on failure or when sd_impl is
		// null, and otherwise whatever sd_impl returns, which may be null.
		try {
			if (sd_impl == null) {
				BTCLogManager.logI("sd_impl为空");
				return "";
			}
			if (sd_impl != null) {
				aid = sd_impl.getDefaultApp();
			} else {
				BTCLogManager.logI("sd_impl为null");
			}
			if (aid == null) {
				BTCLogManager.logI("默认aid为null");
			} else {
				BTCLogManager.logI("默认AID为： " + aid);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return aid;
	}
	
	//获取默认的AID，异常向上抛出
	public String getDefaultApp2() throws Exception 
	{
		// Unlike getDefaultApp, exceptions from sd_impl reach the caller; only a null sd_impl
		// gives "".
		String aid = ""; 
		if (sd_impl == null) {
			BTCLogManager.logI("sd_impl为空");
			return "";
		}
		aid = sd_impl.getDefaultApp2();
		return aid;
	}
	
	/**
	 * 设置默认卡
	 * @param aid
	 * @throws Exception
	 */
	public void SetDefaultCard(String aid) throws Exception
	{
		String temp ="";
			// The string returned by checkCardForAID is not used.
			this.checkCardForAID("A00000015143525300");
			
			// aid is hex text, so length/2 is its byte count, padded to two hex digits: a
			// 16-character AID gives 8, then "8", then "08".
			String aidLength = Integer.toHexString(aid.length()/2);
			if (aidLength.length() != 2){
				aidLength = "0"+aidLength;
			}
			// Adds 2 for the 4F tag byte and its length byte: an 8-byte AID gives 10, then "a",
			// then "0a" (toHexString writes lowercase).
			String dataLength = Integer.toHexString(aid.length()/2+2);
			if (dataLength.length() != 2){
				dataLength = "0"+dataLength;
			}
			BTCLogManager.logI("长度" + dataLength);
			// Example: aid "1122334455667788" gives "80F001010a4F081122334455667788".
			temp = "80F00101"+dataLength+"4F"+aidLength+aid;
			sd_impl.RunScript(temp);

	}
	/**
	 * 读取卡支持的AID列表
	 * @return
	 * @throws Exception
	 */
	public List<String> readCardAIDList() throws Exception
	{
		List<String> aidList = null;		
		aidList = sd_impl.getSDSupportAIDList();
		return aidList;
	}
	
	/**
	 * 读取卡电子钱包余额
	 * @return
	 */
	public String getCardAppBalance()
	{
		// Returns "" if getEletCach throws, since the exception is caught here.
		String booResult ="";
		try {
			 booResult = sd_impl.getEletCach();
			 BTCLogManager.logI( "PbocFactory  , get card balance  the value=[" + booResult + "]  ");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		return booResult;
	}
	 
	/**
	 * 获取SIM卡信息
	 * @param simStatus
	 * @return
	 */
	public String getSIMStatusInfo(Integer simStatus)
	{
		String str="";
		// A null simStatus throws NullPointerException on unboxing; values outside 0 to 5 return
		// "".
		switch(simStatus){
		case 0:
			str = "SIM卡状态未知";
			break;
		case 1:
			str = "当前终端不存在SIM卡";
			break;
		case 2:
			str = "SIM卡PIN码锁定";
			break;	
		case 3:
			str = "SIM卡PUK码锁定";
			break;
		case 4:
			str = "SIM卡网络锁定";
			break;
		case 5:
			str = "SIM卡状态正常";
			break;
		}
		return str;
	}
	
	
	/**
	 * 联机交易预处理
	 * @param pin
	 * @param termEntry
	 */
	public int onLineTransactionBefore(String pin, String termEntry) 
	{
		// Stays -1 if the procedure throws; cardInfo is refreshed only when it returns normally.
		int booResult = -1;
		try 	{
			BTCLogManager.logI("9F02=" + pin);
			booResult = sd_impl.onLineTransactionLanchProcedure(pin, termEntry);
			BTCLogManager.logI("PbocFactory ,联机交易预处理  the status=[" + booResult+ "]");
			cardInfo = sd_impl.getCardInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return booResult;
	}
	/**
	 * 联机交易响应后处理
	 * @param Status
	 * @param ic55
	 * @return
	 */
	public Integer onLineResponseAfter(int Status, String ic55) throws Exception
	{
		Integer booResult = -1;		
		// Exceptions propagate, and cardInfo is then left unchanged.
		booResult = sd_impl.onLineTransactionTerminateProcedure(Status, ic55);
		BTCLogManager.logI( "PbocFactory    ,联机交易响应处理  the status=[" + booResult+  "]");
		cardInfo = sd_impl.getCardInfo();
		
		return booResult;
	}
	
	/**
	 * Keeps the first and last four characters and masks the middle: "1234567890123456" (16
	 * characters) gives "1234********3456".
	 */
	public String formatAcctNoForMask(String acctNo) 
	{
		String booResult = "";
		if ((acctNo == null) || (acctNo.length() <= 0)) {
			return booResult;
		}
		String temp = acctNo.substring(0, 4);
		
		int totalLength = acctNo.length();
		for (int i = 4; i < totalLength - 4; i++) {
			temp = temp + "*";
		}
		booResult = temp + acctNo.subSequence(totalLength - 4, totalLength);
		return booResult;
	}
	
	/**
	 * Returns -1 for null, empty or shorter-than-16 input; otherwise checks the last six of the
	 * first 16 characters, e.g. "A0000000AA010102" ends in "010102" and gives CREDIT.
	 */
	public static Integer getCardTypeFromAPID( String apid)
	{
		Integer cardType = -1;		
		if (((apid == null) || (apid.equals(""))) || (apid.length() < 16)) {
			return cardType;
		}
		String strtmp = apid.substring(0, 16);
		if (strtmp.endsWith("010101")) {
			return GlobalConstants.DEBIT;
		}
		if (strtmp.endsWith("010102")) {
			return GlobalConstants.CREDIT;
		}
		if (strtmp.endsWith("010106")) {
			return GlobalConstants.ECASH;
		}
		return cardType;
	}
	
	
	public String getICCARDInfor()
	{
		String booResult = "";		
		
		booResult = sd_impl.getFiveFive();		
		
		return booResult;
	}

	public void shutDownSEService() {
		sd_impl.shutdown();
	}
	public String  getScriptret(String smartid){
	
		return sd_impl.getScriptRet(smartid);
	}

	public String RunScript(String     RequestStr) throws Exception {
		if (sd_impl == null) {
			BTCLogManager.logI( "sd_impl==null, runscript");
		}	
		return sd_impl.RunScript(RequestStr);		
	}

	public String  GetECash() {
		return sd_impl.getEletCach();
	}
	
	
	/**
	 * get SE ID from SE Chip
	 * 
	 * @return
	 * @throws Exception
	 */
	public String GetSEID() throws Exception {		
		
		// The SE ID is cached in the static GlobalInfo.SEID and read from the card only while the
		// cached value has at most one character.
		if (GlobalInfo.SEID.length() <= 1){
			GlobalInfo.SEID = sd_impl.GetSEID();			
		}
		return GlobalInfo.SEID;	
	}
	/**
	 * SE Reset.
	 */
	public void ResetSDCard() {
		// Connect failures are logged and ignored, and connect's boolean result is dropped.
		try {		
			sd_impl.connect();			
		} catch (Exception e) {
			BTCLogManager.logI(e.toString());
			return;
		}	
	}

	public boolean Connect() throws Exception {		
		boolean retflag = false;
		retflag=sd_impl.connect();			
		return retflag;
	}

	public void Disconnect() throws Exception{
		if (sd_impl != null){
			sd_impl.disconnect();
		}
	}

	public String GetData(String input) throws Exception
	{
		// Wraps input between 80CA and 00: input "9F79" sends "80CA9F7900".
		return sd_impl.RunScript("80CA"+input+"00");	
	}

	public String GetValidate() {
		return sd_impl.getValidDate();
	}
	
}
