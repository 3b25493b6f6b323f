/*
 * Entry point for card operations, each of which delegates to the PBOCMSP held in pbocSdMsp.
 * Transaction calls follow one pattern. They reset the public cardInfo, open a channel to the AID,
 * run a procedure when the type is VERIFY, and leave results in cardInfo for the caller to read
 * afterwards. Some methods null-check pbocSdMsp and return empty values, while others call it
 * directly and let exceptions propagate.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;

import android.content.Context;
import android.os.Handler;

import com.symetor.bean.CardInfo;
import com.symetor.bean.IDevice;

import java.util.List;

/**
 * 该类包含了所有接口能够提供的业务逻辑
 * 
 * 
 */
public class PBOCBSP {
	Object mLock = new Object();
	protected Context mContext = null;
	/**
	 * Nothing in this class assigns it, so it must be set before any delegating call.
	 */
	protected PBOCMSP pbocSdMsp = null;
	private boolean initOK = false;

	/**
	 * Replaced at the start of each card operation. It holds real data only when the method copies
	 * the delegate's result back.
	 */
	public CardInfo cardInfo = new CardInfo();

	public boolean init(Context context) {
		return false;
	}

	/**
	 * With no delegate, the handler is silently dropped.
	 */
	public void setHandler(Handler pbocHandler) {
		if (pbocSdMsp != null) {
			pbocSdMsp.setHandler(pbocHandler);
		}
	}

	public void setDevice(PBOCDEVICE aDevice) {
		cardInfo = new CardInfo();
	}

	public IDevice getTSP() {
		if (pbocSdMsp == null)
			return null;
		else
			return pbocSdMsp.getDevice();
	}

	/**
	 * Returns true only when the channel opens and type equals VERIFY. Any other type leaves the
	 * channel open with nothing run. This overload never copies the delegate's card info, so
	 * cardInfo stays empty.
	 */
	public boolean establishChannelForAID(String _aid, int type) throws Exception {
		cardInfo = new CardInfo();
		boolean result = false;
		if (pbocSdMsp.establishChannel(_aid)) {
			if (type == GlobalConstants.VERIFY.intValue()) {
				pbocSdMsp.customerTerminalInitProcedure();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Unlike the other two overloads, this one copies the delegate's card info once initialisation
	 * finishes.
	 */
	public boolean establishChannelForAID(String _aid, int type, boolean isRemoved) throws Exception {
		cardInfo = new CardInfo();
		boolean result = false;
		if (pbocSdMsp.establishChannel(_aid)) {
			if (type == GlobalConstants.VERIFY.intValue()) {
				pbocSdMsp.customerTerminalInitProcedure(isRemoved);
				cardInfo = pbocSdMsp.getCardInfo();
				result = true;
			}
		}

		return result;
	}

	public boolean establishChannelForAID(String _aid, int type, String showMsg) throws Exception {
		cardInfo = new CardInfo();
		boolean result = false;
		/**
		 * 建立通道并定位应用，成功后执行终端初始化
		 */
		if (pbocSdMsp.establishChannel(_aid)) {
			if (type == GlobalConstants.VERIFY.intValue()) {
				pbocSdMsp.customerTerminalInitProcedure(showMsg);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns false if the channel fails; cardInfo then stays a new empty object.
	 */
	public boolean readCardBasicInfo(String _aid) throws Exception {
		cardInfo = new CardInfo();
		if (pbocSdMsp.establishChannel(_aid)) {
			cardInfo = pbocSdMsp.ReadCardBasicInfo();
			return true;
		}
		return false;
	}

	/**************************************************** Q/QPBOC/QPBOC LOG ********************************************************/
	/**
	 * 建立管道QPBOC交易用的
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean establishChannel_QPboc(String _aid, int type) throws Exception {
		cardInfo = new CardInfo();
		boolean result = false;
		if (pbocSdMsp.establishChannel(_aid)) {
			if (type == GlobalConstants.VERIFY.intValue()) {
				// This QPBOC variant takes its card info directly from the value
				// customerTerminalInitProcedure2 returns.
				cardInfo = pbocSdMsp.customerTerminalInitProcedure2();
				result = true;
			}
		}

		return result;
	}

	/**
	 * 执行QPBOC，不读Log
	 * 
	 * @param _aid
	 * @return
	 * @throws Exception
	 */
	public boolean performQPbocWithNoReadRecord(String _aid) throws Exception {
		cardInfo = new CardInfo();
		boolean result = false;
		if (pbocSdMsp.establishChannel(_aid)) {
			// The channel result decides the return value, and the card's log is not read.
			cardInfo = pbocSdMsp.performQPboc();
			result = true;
		}
		return result;
	}

	/**
	 * 执行QPBOC，并读Log
	 * 
	 * @param aid
	 * @return
	 * @throws Exception
	 */
	public boolean performQPbocAndReadLog(String aid) throws Exception {
		cardInfo = new CardInfo();
		boolean result = false; // 执行结果
		if (pbocSdMsp.establishChannel(aid)) {
			cardInfo = pbocSdMsp.performQPbocAndReadLog();
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @param aid
	 * @return String
	 * @description 判断aid 卡类型
	 */
	public String checkCardForAID(String aid) {
		String cardType = null;
		cardType = pbocSdMsp.checkAID(aid);
		return cardType;
	}

	/**
	 * 
	 * @return String
	 * @description 获取tec卡默认的aid
	 */
	public String getDefaultApp() {
		// Returns "" when there is no delegate or an exception occurs. A null from the delegate is
		// logged but passed through as null.
		String aid = "";
		try {
			if (pbocSdMsp == null) {
				BTCLogManager.logI("pbocSdMsp为空");
				return "";
			}
			aid = pbocSdMsp.getDefaultApp();
			if (pbocSdMsp == null) {
				BTCLogManager.logI("pbocSdMsp为null");
			}
			if (aid == null) {
				BTCLogManager.logI("默认aid为null");
			} else {
				BTCLogManager.logI("默认AID为： " + aid);
			}
		} catch (Exception e) {
			aid = "";
			e.printStackTrace();
		}
		return aid;
	}

	/**
	 * 取AID列表中的第一个作为默认AID
	 * @return
	 */
	public String getDefaultApp_PSE() {
		String aid = "";
		try {
			if (pbocSdMsp == null) {
				BTCLogManager.logI("pbocSdMsp为空");
				return "";
			}
			// An empty list throws IndexOutOfBoundsException and a null list throws
			// NullPointerException. The catch below turns both into "".
			aid = pbocSdMsp.getDeviceAIDList().get(0);
			if (aid == null) {
				BTCLogManager.logI("默认aid为null");
			} else {
				BTCLogManager.logI("默认AID为： " + aid);
			}
		} catch (Exception e) {
			aid = "";
			e.printStackTrace();
		}
		return aid;
	}

	/**
	 * 
	 * @return List<String>
	 * @description 获取设备卡中所有的aid列表
	 */
	public List<String> getDeviceCardAIDList() {
		// Returns null when there is no delegate or when the delegate throws.
		List<String> datas = null;
		try {
			if (pbocSdMsp == null) {
				BTCLogManager.logI("pbocSdMsp为空");
				return null;
			}
			datas = pbocSdMsp.getDeviceAIDList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 获取默认AID
	 * @return
	 * @throws Exception
	 */
	public String getDefaultApp2() throws Exception {
		// Unlike getDefaultApp, this variant lets exceptions from the delegate propagate.
		if (pbocSdMsp == null) {
			return "";
		}
		return pbocSdMsp.getDefaultApp2();
	}

	/**
	 * 写入默认金融应用
	 * 
	 * @throws Exception
	 */
	public void SetDefaultCard(String app) throws Exception {

		String aid = "A00000015143525300";
		// Called with a fixed AID before the write; its returned card type is not used.
		checkCardForAID(aid);

		String instruction = "80F00101";

		// app must be even-length hex. Its byte count becomes a two-digit lowercase hex string: 16
		// characters give "08".
		String application_number = Integer.toHexString((app.length() / 2));// AID的字节长度

		// 不足两位补0
		if (application_number.length() != 2) {
			application_number = "0" + application_number;
		}

		// The data field is the AID plus the 4F tag byte and its length byte. For an 8-byte AID
		// that is 10 bytes, "0a", so the command becomes 80F00101 0a 4F 08 followed by app.
		String application_number_1 = Integer.toHexString((app.length() / 2) + 2);// 数据域长度，AID长度加上4F和长度字节
		if (application_number_1.length() != 2) {
			application_number_1 = "0" + application_number_1;
		}
		BTCLogManager.logI("长度" + application_number_1);
		instruction = instruction + application_number_1 + "4F" + application_number + app;
		pbocSdMsp.RunScript(instruction);
	}

	public List<String> readCardAIDList() throws Exception {
		// No null check and no catch here, unlike getDeviceCardAIDList, so failures reach the
		// caller.
		List<String> aidlist = pbocSdMsp.getDeviceAIDList();
		return aidlist;
	}

	public String getCardAppBalance() {
		String balance = "";
		try {
			// Any exception yields "" after the stack trace is printed.
			balance = pbocSdMsp.getEletCach();
			BTCLogManager.logI("PbocFactory  , get card balance  the value=[" + balance + "]  ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return balance;
	}

	public String getSIMStatusInfo(Integer cardStatus) {
		String serviceStatusInfo = "";
		// Unboxing a null cardStatus throws NullPointerException. Values outside 0 to 5 return "".
		switch (cardStatus) {
		case 0:
			serviceStatusInfo = "SIM卡状态未知";
			break;

		case 1:
			serviceStatusInfo = "当前终端不存在SIM卡";
			break;

		case 2:
			serviceStatusInfo = "SIM卡PIN码锁定";
			break;

		case 3:
			serviceStatusInfo = "SIM卡PUK码锁定";
			break;

		case 4:
			serviceStatusInfo = "SIM卡网络锁定";
			break;

		case 5:
			serviceStatusInfo = "SIM卡状态正常";
			break;
		}
		return serviceStatusInfo;
	}

	/***********************************************************************
	 * 联机交易预处理，该函数返回下一步操作步骤。
	 * 
	 * @param _tage9f02
	 * @param isFinance
	 * @return
	 *************************************************************************/
	public int onLineTransactionBefore(String _tage9f02, String isFinance) {
		int returnStep = -1;
		try {
			BTCLogManager.logI("9F02=" + _tage9f02);
			// Stays -1 if the delegate throws, and in that case cardInfo is not refreshed.
			returnStep = pbocSdMsp.onLineTransactionLanchProcedure(_tage9f02, isFinance);
			BTCLogManager.logI("PbocFactory ,联机交易预处理  the status=[" + returnStep + "]");
			cardInfo = pbocSdMsp.getCardInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnStep;
	}

	/**
	 * 联机交易处理之后
	 *
	 * @return
	 * @throws Exception
	 */
	public Integer onLineResponseAfter(int onlineStatus, String receiveData) throws Exception {
		Integer status = -1;
		// Exceptions propagate here, and cardInfo is refreshed only after a successful call.
		status = pbocSdMsp.onLineTransactionTerminateProcedure(onlineStatus, receiveData);
		BTCLogManager.logI("PbocFactory    ,联机交易响应处理  the status=[" + status + "]");
		cardInfo = pbocSdMsp.getCardInfo();
		return status;
	}

	/**
	 * 
	 * @param acctNo
	 * @return String
	 * @description 账号脱敏：保留前4位和后4位，中间用*替代
	 */
	public String formatAcctNoForMask(String acctNo) {
		String formatAcctNo = "";
		// Example: "1234567890" has length 10, so the loop adds stars for indexes 4 and 5, giving
		// "1234**7890". A null or empty input returns "".
		int start = 4;
		int end = 4;

		if (acctNo != null && acctNo.length() > 0) {
			formatAcctNo += acctNo.substring(0, start);
			int acctNoLen = acctNo.length();
			for (int i = start; i < (acctNoLen - end); i++) {
				formatAcctNo += "*";
			}
			formatAcctNo += acctNo.subSequence(acctNoLen - end, acctNoLen);
		}
		return formatAcctNo;
	}

	public static Integer getCardTypeFromAPID(final String _AID) {
		// default unkown
		Integer ret = -1;
		// Only the first 16 characters count, and their last six select the type. Null, empty or
		// shorter input, or any other suffix, stays -1.
		if (_AID != null && !_AID.equals("") && _AID.length() >= 16) {
			String sub = _AID.substring(0, 16);
			if (sub.endsWith("010101"))
				// Debit
				ret = GlobalConstants.DEBIT;
			else if (sub.endsWith("010102"))
				// Credit
				ret = GlobalConstants.CREDIT;
			else if (sub.endsWith("010106"))
				// Ecash
				ret = GlobalConstants.ECASH;
		}
		return ret;
	}

	/**
	 * 
	 * @return String
	 * @description 获取IC卡信息
	 */
	public String getICCARDInfor() {
		return pbocSdMsp.getFiveFive();
	}

	public void shutDownSEService() {
		pbocSdMsp.shutdown();
	}

	public String getScriptret(String msg) {
		String scriptret = "";
		scriptret = pbocSdMsp.getScriptRet(msg);
		return scriptret;
	}

	public String RunScript(String opt) throws Exception {
		String ret = "";
		if (pbocSdMsp == null) {
			BTCLogManager.logI("pbocSdMsp==null, runscript");
		}
		ret = pbocSdMsp.RunScript(opt);
		return ret;
	}

	public String GetECash() {
		return pbocSdMsp.getEletCach();
	}

	public String GetSEID() throws Exception {
		String seid = "";
		seid = pbocSdMsp.GetSEID();
		return seid;
	}

	public String GetATR() throws Exception {
		String ret = "";
		ret = pbocSdMsp.GetATR();
		return ret;
	}

	public void ResetSDCard() {
		// Any exception from the reset is logged and swallowed, so callers see no failure.
		try {
			pbocSdMsp.ResetSDCard();
		} catch (Exception e) {
			BTCLogManager.logI(e.toString());
		}
	}

	public boolean Connect() throws Exception {
		boolean ret = false;
		ret = pbocSdMsp.connect();
		return ret;
	}

	public void Disconnect() throws Exception {
		pbocSdMsp.disconnect();
	}

	/**
	 * 
	 * @return String
	 * @description 发送GET DATA 指令获取指定标签的值
	 */
	public String GetData(String tagName) throws Exception {
		String ret = "";
		// tagName fills P1 P2, so it is expected as four hex digits. "9F79" gives "80CA9F7900",
		// with 00 as Le.
		String instruction = "80CA" + tagName + "00";
		ret = pbocSdMsp.RunScript(instruction);
		return ret;
	}

	/**
	 * 
	 * @return String
	 * @description 获取有效日期
	 */

	public String GetValidate() {
		String ret = "";
		ret = pbocSdMsp.getValidDate();
		return ret;
	}

	public boolean isInitOK() {
		// Nothing in this class sets it except setInitOK.
		return initOK;
	}

	public void setInitOK(boolean initOK) {
		this.initOK = initOK;
	}

}
