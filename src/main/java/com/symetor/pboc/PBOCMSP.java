/*
 * Drives chip-card (PBOC) work through a PBOCTSP built from the given PBOCDEVICE: opening the
 * device, selecting an application, running the card-reading sequences (GPO, GET DATA, READ
 * RECORD, DDA) and the online transaction steps, then reading card fields back out. Every step
 * object is built with this instance and the shared Tag_Set, and puts card and terminal data into
 * it; the getters and getCardInfo then read tags back from that same map. Calls must come in
 * order: initiateCustomerTerminal or connect first, because that creates the device inside tsp.
 * Then an AID selection, then one of the init procedures, then getCardInfo or the online
 * procedures.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.DDAuthentication;
import Utils.GlobalConstants;
import Utils.GlobalInfo;
import Utils.ReadRecord;
import Utils.byteUtilities;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.symetor.bean.CardInfo;
import com.symetor.bean.IDevice;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 电子现金控制类
 */
public class PBOCMSP extends PBOCCommonMsp implements PBOC {

	/**
	 * 将业务线程的句柄传入电子现金处理，用来在IC卡读取时通过Handle返回提示信息;
	 * 
	 * @param Handler
	 */
	public void setHandler(Handler Handler) {
		// A null argument is ignored, so an earlier handler stays registered.
		if (Handler != null)
			handler = Handler;
	}
	
	private void infoErrorMsg() {
		if (handler != null) {
			handler.sendEmptyMessage(39321);
		}
	}
	
	/**
	 * Also fills GlobalInfo.appContext, which PBOCTSP.initDevice hands to the Bluetooth module. It
	 * also initialises ErrorCodeProjection, which onLineTransactionLanchProcedure uses when it
	 * logs the behaviour-analysis result. So call this before connecting or transacting.
	 */
	public void setContext(Context context) {
		this.context = context;
		GlobalInfo.appContext = context.getApplicationContext();
		ErrorCodeProjection.init(context);
	}

	private PBOCDEVICE mDevice = null;
	private PBOCTSP tsp = null;


	/**
	 * Last balance string built by getEletCach, in yuan with a decimal point.
	 */
	private String mEletCash = null;

	private PBOC_Listener mListener = null;

	/**
	 * Output of the most recent issuer script run by onLineTransactionTerminateProcedure.
	 */
	String scriptInfor = "";
	/**
	 * AID from the last establishChannel or checkAID call; getCardInfo turns it into the card
	 * type.
	 */
	String AID = "";
	private Handler handler;

	public Context context;

	/**
	 * Leaves context null, so getContext returns null until setContext is called.
	 */
	public PBOCMSP(PBOCDEVICE dev) {
		mDevice = dev;
		tsp = new PBOCTSP(dev);
	}

	public PBOCMSP(Context context, PBOCDEVICE dev) {
		BTCLogManager.logI("PBOCMSP被new");
		this.context = context;
		mDevice = dev;
		tsp = new PBOCTSP(dev);
	}

	/**
	 * 获得所选设备的操作接口，可直接发送指令。如果是通过蓝牙SDK选择的设备，返回的将是蓝牙模块接口。
	 * 
	 * @return
	 */
	public IDevice getDevice() {
		// tsp.getDevice stays null until tsp.initDevice has picked a device.
		if (tsp == null) {
			return null;
		} else {
			return tsp.getDevice();
		}
	}
	
	/**
	 * 用于对客户终端进行初始化，必须初始化后才可进行下一步操作
	 * 
	 * @return
	 */
	public boolean initiateCustomerTerminal() {
		// Same work as connect, but any exception is printed and turned into false instead of
		// being thrown.
		try {
			return tsp.initDevice();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public  boolean connect() throws Exception {
		if (tsp != null) {
			return tsp.initDevice();
		}
		return false;
	}

	public  void disconnect() throws Exception {
		if (tsp != null) {
			tsp.disconnect();
		}
	}

	/**
	 * 通过输入不同的应用标识选择对应的应用
	 * 
	 * @param AID
	 *            AID指令
	 * @return true-成功；false-失败
	 */
	public boolean establishChannel(String AID) {
		// Returns true only when performSelect gives back a non-null list; exceptions are printed
		// and give false. The AID is recorded before the select, so it is kept even when selection
		// fails.
		boolean Result = false;// 返回值

		try {
			if (tsp != null) {
				// 记录选中AID
				this.AID = AID;

				// 用命令来选中AID
				Select msg = new Select(this, Tag_Set);
				List<Map<String, TagLengthValue>> retHex = msg.performSelect(AID);

				if (retHex == null) {
					return Result;
				} else {
					Result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Result;
	}

	/**
	 * 检查卡片是否支持该AID
	 * 
	 * @param AID
	 * @return 站点APID
	 */
	public String checkAID(String AID) {
		// After a successful select, the result comes from tag 84 in Tag_Set; a failed select or
		// an exception gives "".
		String APID = "";

		try {
			if (tsp != null) {
				// 记录选中AID
				this.AID = AID;

				// 用命令来选中AID
				Select msg = new Select(this, Tag_Set);
				List<Map<String, TagLengthValue>> retHex = msg.performSelect(AID);

				if (retHex == null) {
					return APID;
				} else {
					// 获得卡片APID
					APID = Tag_Set.get("84").getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return APID;
	}

	/**
	 * 获取应用的AID
	 * 
	 * @return 缺省应用的AID
	 */
	public String getDefaultApp(){
		// Selects the directory named "2PAY.SYS.DDF01"; selectByDF signals success with "0000",
		// and only then is tag 4F read from Tag_Set. Exceptions are printed and give "".
		String resultHex = "";
		try {
			Select LS;// 选择指令对象
			LS = new Select(this, Tag_Set);
			String rsp = LS.selectByDF("2PAY.SYS.DDF01");
			if (!"0000".equals(rsp)) {
				return resultHex;
			}
			resultHex = Tag_Set.get("4F").getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultHex;
	}

	/**
	 * 获取应用的AID
	 * 
	 * @return 缺省应用的AID
	 * 
	 * @throws Exception
	 */
	public String getDefaultApp2() throws Exception{
		// Same as getDefaultApp, except that exceptions from the select or the tag lookup reach
		// the caller.
		String resultHex = "";
		Select LS;// 选择指令对象
		LS = new Select(this, Tag_Set);
		String rsp = LS.selectByDF("2PAY.SYS.DDF01");

		if (!rsp.equals("0000")) {
			return resultHex;
		}

		resultHex = Tag_Set.get("4F").getValue();

		return resultHex;
	}

	/**
	 * 获取当前设备上的所有AID
	 * 
	 * @return
	 */
	public List<String> getDeviceAIDList() throws Exception {
		// Returns null when tsp is null. The status from selectByDF is not checked; the list is
		// whatever getAidList gathered.
		List<String> allAids = null;

		if (tsp != null) {
			// 用命令来选中AID
			Select select = new Select(this, Tag_Set);
			select.selectByDF("1PAY.SYS.DDF01");

			allAids = select.getAidList();
		}

		return allAids;
	}
	
	

	@Override
	public int onLineTransactionLanchProcedure(String Amount,
			String transactionType) {
		int retValue = 0;

		// 重置参数
		WriteTag();
		// Clears the marks left by a previous transaction before new values are set.
		resetTransactionMarkValue();

		// 启动交易参数
		Tag_Set.get("9F02").setValue(CommonHandle.formatAuthorityAmount(Amount));
		Tag_Set.get("9A").setValue(CommonHandle.getCurrentDate());
		Tag_Set.get("9C").setValue(transactionType);
		Tag_Set.get("9F21").setValue(CommonHandle.getCurrentTime());
		BTCLogManager.logI("PBOCMSP,bengin 处理限制！");
		HandleRestriction hr = new HandleRestriction(this, Tag_Set);
		// Each of the three checks has its own catch, so a failure is only logged and the next
		// step still runs.
		try {
			hr.performHandleRestriction();
		} catch (Exception e) {
			BTCLogManager.logI("PBOCMSP,bengin 处理限制异常！");
			e.printStackTrace();
		}
		BTCLogManager.logI("PBOCMSP,bengin 终端风险管理！");
		TerminalRiskManage trm = new TerminalRiskManage(this, Tag_Set);
		try {
			trm.performTerminalRiskCheck();
		} catch (Exception e) {
			BTCLogManager.logI("PBOCMSP,终端风险管理   catch exception");
		}
		BTCLogManager.logI("PBOCMSP,bengin 终端行为分析处理！");
		TerminalBehaviourAnalysis tba = new TerminalBehaviourAnalysis(this,
				Tag_Set);
		try {
			String terminalAnalysisResult = tba
					.performTerminalBehaviourAnalysis();
			BTCLogManager.logI("PBOCMSP,bengin 终端行为分析处理结果=\u3010"
					+ ErrorCodeProjection.getecp().getErrorMessage(
					terminalAnalysisResult) + "\u3011");

		} catch (Exception e) {
			BTCLogManager.logI("PBOCMSP,终端行为分析处理  catch exception");
		}
		OnLineTransactionHandle onlineTSactionHanle = new OnLineTransactionHandle(
				this, Tag_Set);
		try {
			// Only the online handling step decides the return value; an exception there gives -1.
			retValue = onlineTSactionHanle.performOnLineTransactionHanle();
		} catch (Exception e) {
			BTCLogManager.logI("PBOCMSP,联机交易处理 catch exception");
			retValue = -1;
		}

		return retValue;
	}

	@Override
	public int onLineTransactionTerminateProcedure(int onlineResult,
			String block55) throws Exception {
		int retValue = -1;

		BTCLogManager.logI("82，AIP= " + CommonHandle.getTagValue("82", Tag_Set));
		// When the card gave no tag 82, a fixed value is put in so the later steps find one.
		if (CommonHandle.getTagValue("82", Tag_Set).equals("")) {
			Tag_Set.put("82", new TagLengthValue("02", "7C00", "n2"));
		}

		BankScriptHandle bsh = new BankScriptHandle(this, Tag_Set);
		OnLineResponseHandle onlineResphandle = new OnLineResponseHandle(this,
				Tag_Set);
		TransactionEndHandle end = new TransactionEndHandle(this, Tag_Set);
		IssueCardBankVerify issuecardbankverify = new IssueCardBankVerify(this,
				Tag_Set);

		// On online failure the four entries below are dropped before end handling runs.
		if (onlineResult == GlobalConstants.ONLINE_FAILED) {
			// 交易结束时需要取消的认证数据
			Tag_Set.remove("9F26");
			Tag_Set.remove("9F10");
			Tag_Set.remove("9F36");
			Tag_Set.remove("P1");

			retValue = end.performTransactionEndHandle(onlineResult);
		} else if (onlineResult == GlobalConstants.ONLINE_SUCCESS) {
			int ret = onlineResphandle.performOnlineResponseHandle(
					onlineResult, block55);
			// 发卡行脚本（标签72）
			String result = CommonHandle.getTagValue("72", Tag_Set);
			if (ret == GlobalConstants.ISSUEDBANKVERIFY) {
				issuecardbankverify.performIssueCardBankVerify();
			}

			try {
				retValue = end.performTransactionEndHandle(onlineResult);
			} catch (Exception e) {
				retValue = -1;
			}

			// The script runs after end handling. A script exception turns retValue into -2,
			// replacing the end-handling result.
			if (!result.equals("")) {
				try {
					// 执行发卡行脚本
					bsh.currentScriptType = "72";
					scriptInfor = bsh.performBankScriptHandle(result);

				} catch (Exception e) {
					retValue = -2;
				}
			}
		}

		// Any onlineResult other than ONLINE_FAILED or ONLINE_SUCCESS returns -1.
		return retValue;
	}

	/**
	 * Runs GPO, GET DATA and the QPboc form of READ RECORD, then builds the CardInfo. That result
	 * is null if building it throws.
	 */
	public CardInfo customerTerminalInitProcedure2() throws Exception {

		// 重代 置
		WriteTag();

		// 选择PDOL为空的处理
		GPO gpo = new GPO(this, Tag_Set);
		gpo.performGPO();

		// 获得应用数据指令
		GetData getData = new GetData(this, Tag_Set);
		getData.performGetData();

		// 读记录指令；
		ReadRecord readrecord = new ReadRecord(this, Tag_Set);
		readrecord.performReadRecord_QPboc();

		return getCardInfo();
	}


	/**
	 * 进行电子现金标准借贷记交易
	 *
	 * @return 始终返回true
	 */
	@Override
	public boolean customerTerminalInitProcedure() throws Exception {
		// 重代置
		WriteTag();

		// 选择PDOL为空的处理
		GPO gpo = new GPO(this, Tag_Set);
		// Unlike the boolean-flag overload, no GET DATA runs here; DDA follows straight after the
		// records are read.
		gpo.performGPO();

		// 读记录指令；
		ReadRecord readrecord = new ReadRecord(this, Tag_Set);
		readrecord.performReadRecord();

		// DDA/CDA脱机认证；
		DDAuthentication dda = new DDAuthentication(this, Tag_Set);
		dda.performDDA();

		return true;
	}

	public boolean customerTerminalInitProcedure(boolean isEwalletTrans) throws Exception {
		// 重代置
		WriteTag();

		// 选择PDOL为空的处理
		GPO gpo = new GPO(this, Tag_Set);
		gpo.performGPO();

		GetData getData = new GetData(this, Tag_Set);
		// GET DATA runs here, before READ RECORD, whatever the flag is.
		getData.performGetData();

		// 读记录指令；
		ReadRecord readrecord = new ReadRecord(this, Tag_Set);
		readrecord.performReadRecord();

		// 获取电子现金余额
		if (isEwalletTrans) {
			// Fetching 9F4F and reading the log happen only for e-wallet transactions, after the
			// normal records are in Tag_Set.
			getData.performGet9F4F();
			readrecord.perforReadLog();
		}

		// DDA/CDA脱机认证；
		DDAuthentication dda = new DDAuthentication(this, Tag_Set);
		dda.performDDA();

		return true;
	}

	/**
	 * 进行电子现金标准借贷记交易
	 *
	 * @return 始终返回true
	 */
	public boolean customerTerminalInitProcedure(String Amount) throws Exception {
		// 重代置
		WriteTag();
		// Put after WriteTag so the reset cannot wipe it, and before GPO so GPO can use it. The
		// amount is stored as given, without the formatAuthorityAmount step, so callers pass the
		// final 12-digit form.
		Tag_Set.put("9F02", new TagLengthValue("06", Amount, "n12"));
		// 选择PDOL为空的处理
		GPO gpo = new GPO(this, Tag_Set);
		gpo.performGPO();

		// 读记录指令；
		ReadRecord readrecord = new ReadRecord(this, Tag_Set);
		readrecord.performReadRecord();

		// DDA/CDA脱机认证；
		DDAuthentication dda = new DDAuthentication(this, Tag_Set);
		dda.performDDA();

		return true;
	}

	public CardInfo performQPboc() throws Exception {
		// 双免方式
		WriteTagQPboc();

		GPO gpo = new GPO(this, Tag_Set);
		gpo.performGPO();

		return getCardInfo();
	}

	public CardInfo performQPbocAndReadLog() throws Exception {
		// 双免方式，并读取交易日志
		WriteTagQPboc();

		GPO gpo = new GPO(this, Tag_Set);
		gpo.performGPO();
		GetData getData = new GetData(this, Tag_Set);
		// The balance fetch and log read come after GPO on the same Tag_Set.
		getData.performGet9F4F();

		ReadRecord readrecord = new ReadRecord(this, Tag_Set);
		readrecord.perforReadLog();

		return getCardInfo();
	}


	public CardInfo ReadCardBasicInfo() throws Exception {
		// 仅读取IC卡片的基本信息
		WriteTag();
		GPO gpo = new GPO(this, Tag_Set);
		gpo.performGPO();

		return getCardInfo();
	}

	/**
	 * pispboc命令集关闭处理
	 * 
	 * @return
	 */
	@Override
	public boolean shutdown() {
		// Only logs; the device is not closed, which is left to disconnect.
		BTCLogManager.logI("sd shutdown");
		return true;
	}

	/**
	 * 注册业务消息监听器
	 * 
	 * @param listener
	 */
	@Override
	public void registerListener(PBOC_Listener listener) {
		mListener = listener;
	}

	/**
	 * 用于运行脚本指令
	 * 
	 * @param apduStrHex
	 *            脚本指令
	 * @return 卡片响应数据
	 * @throws Exception
	 */
	@Override
	public String RunScript(String apduStrHex) throws Exception {
		if (tsp == null) {
			BTCLogManager.logI("tsp == null,runscript");
		}
		String retStr = "";
		if (tsp != null) {
			if (apduStrHex != null && !apduStrHex.equals("")) {
				// Upper-cased so the comparison with "00A60000" and the hex conversion see one
				// form.
				apduStrHex = apduStrHex.toUpperCase(Locale.ENGLISH);
				retStr = tsp.sendApdu(byteUtilities.hexToByteArray(apduStrHex));
				if (!apduStrHex.equals("00A60000")) {
					BTCLogManager.logE("RunScript,apdu=" + apduStrHex + ",retStr="
							+ retStr);
				} else {
					// For "00A60000", a reply whose status starts with 61 is followed by a GET
					// RESPONSE whose last byte is the length from the reply. For example, "611A"
					// leads to sending "00c000001A".
					if (retStr != null && "61".equals(retStr.substring(0, 2))) {
						String temp = "00c00000" + retStr.substring(2, 4);
						retStr = tsp.sendApdu(byteUtilities.hexToByteArray(temp));
						BTCLogManager.logE("RunScript,apdu=" + temp + ",retStr="
								+ retStr);
					}
				}
				// When the reply starts with 6c, the command is sent again with its last byte
				// replaced by the length from the reply. For example, "80CA9F7900" answered with
				// "6c05" is resent as "80CA9F7905".
				if (retStr != null && "6c".equals(retStr.substring(0, 2))) {
					String temp = apduStrHex.substring(0,
							apduStrHex.length() - 2)
							+ retStr.substring(2, 4);
					retStr = tsp.sendApdu(byteUtilities.hexToByteArray(temp));
					BTCLogManager.logE("RunScript,apdu=" + temp + ",retStr="
							+ retStr);
				}
			}
		}

		// With tsp null or an empty command, "" is returned; a null reply becomes "6A82".
		if (retStr == null) {
			BTCLogManager.logI("Run Script出现异常！");
			retStr = "6A82";
		}

		return retStr.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * 获取银行卡基本信息
	 * 
	 * @return 银行卡信息
	 */
	@Override
	public CardInfo getCardInfo() {
		try {
			CardInfo mCard = new CardInfo();
			mCard.cardType = com.symetor.pboc.PBOCBSP
					.getCardTypeFromAPID(this.AID);
			mCard.accNo = getAccountNo();
			mCard.iCardType = this.getAccountType();
			mCard.cardvilddate = this.getValidDate();
			
			mCard.personID = getPersonID();
			mCard.twotrack = getTwoTrack();
			mCard.fivefive = getFiveFive();
			mCard.accSeqNo = getAccountSeqNo();
			mCard.curFlag = getCurFlag();
			
			// The sequence number gets one leading zero, and a missing one becomes "001". For
			// example, "01" becomes "001".
			if (TextUtils.isEmpty(mCard.accSeqNo)) {
				mCard.accSeqNo = "001";
			} else {
				mCard.accSeqNo = "0" + mCard.accSeqNo;
			}
			
			mCard.ewalletbalance = getEletCach();
			
			mCard.rechargeLimit = getRechargeLimit();
			mCard.cvn2 = getCVN2();
			mCard.branchId = getBranchId();
			// Always blank here; getAPID reads tag 88 separately.
			mCard.APID = "";
			mCard.twotwo = getTwoTwo();

			mCard.DF31 = CommonHandle.getTagValue("DF31", Tag_Set);

			BTCLogManager.logI("82,AIP = " + CommonHandle.getTagValue("82", Tag_Set));
			return mCard;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取卡片类型
	 * 
	 * @return - 借记卡-借/贷记卡-贷记卡-准贷记卡。参考@DeviceGlobalConstants
	 */
	@Override
	public int getAccountType() {
		// mCardType comes from the parent class and is not set in this class.
		return mCardType;
	}

	/**
	 * 获取卡号
	 * 
	 * @return - 卡号
	 */
	@Override
	public String getAccountNo() {
		BTCLogManager.logI("Start getCardNo");
		return super.getCardNo();
	}

	@Override
	public String getEletCach() {
		BTCLogManager.logI("Start to getEletCach");

		try {
			// A 9F79 value already in Tag_Set is used; the card is only asked for it when that
			// value is empty.
			String eletCash = getTagValueForCard("9F79");

			byte[] ret = null;
			if (!TextUtils.isEmpty(eletCash)) {
				// 已获得9F79时直接使用
				eletCash += "9000";
				ret = byteUtilities.hexToByteArray(eletCash);
			} else {
				if (tsp != null) {

					// GET DATA 9F79
					byte[] getBalance = new byte[5];
					getBalance[0] = (byte) 0x80;
					getBalance[1] = (byte) 0xCA;
					getBalance[2] = (byte) 0x9F;
					getBalance[3] = (byte) 0x79;
					getBalance[4] = (byte) 0x00;

					ret = byteUtilities.hexToByteArray(tsp.sendApdu(getBalance));

					if (ret != null) {
						String respAdpu = byteUtilities
								.byteArrayToHexString(ret);

						BTCLogManager.logI("getEletCach, respAdpu=" + respAdpu);

						// Any status other than 9000 gives an empty balance.
						if (!respAdpu.endsWith("9000")) {
							BTCLogManager.logI("读取电子现金失败");
							return "";
						}

					}
				}
			}

			int iEletCach = 0;
			int len = ret.length;

			// The loop skips the first three bytes, which are the echoed tag and length in a GET
			// DATA reply, and the last two status bytes. Each byte holds two BCD digits, and each
			// step multiplies the total by 100. For example, 9F 79 06 00 00 00 01 23 45 90 00
			// gives 12345.
			for (int i = 3; i < (len - 2); i++) {
				int tmp = ret[i];
				int value = tmp & 0xff;
				int bcdHigh = (value >> 4) & 0xf;
				int bcdLow = value & 0xf;
				int valueInt = bcdHigh * 10 + bcdLow;

				iEletCach = iEletCach * 100 + valueInt;
			}

			// The total is in fen, so 12345 becomes "123.45".
			mEletCash = (float) iEletCach / 100.0 + "";

			BTCLogManager.logI("getEletCach, mEletCash=" + mEletCash);

			return mEletCash;
		} catch (Exception e) {
			e.printStackTrace();
			BTCLogManager.logI("Failed to send APDU: " + e.getMessage());
			return "error";
		}
	}

	/**
	 * 获取银行卡有效期（标签5F24）
	 * 
	 * @return - 银行卡有效期
	 */
	@Override
	public String getValidDate() {
		return CommonHandle.getTagValue("5F24", Tag_Set);
	}

	/**
	 * 获取人行标识（标签9F61）
	 * 
	 * @return - 人行标识
	 */
	@Override
	public String getPersonID() {
		return getTagValueForCard("9F61");
	}

	/**
	 * 获取55信息域
	 * 
	 * @return - 标签55域
	 */
	@Override
	public String getFiveFive() {
		return super.getFiveFive();
	}

	/**
	 * 获取卡序列号（标签5F34）
	 * 
	 * @return - 卡序列号
	 */
	@Override
	public String getAccountSeqNo() {
		return getTagValueForCard("5F34");
	}

	/**
	 * 获取货币代码（标签5F2A）
	 * 
	 * @return - 货币代码
	 */
	@Override
	public String getCurFlag() {
		return getTagValueForTerm("5F2A");
	}

	/**
	 * 获取卡片二磁道（标签57）
	 * 
	 * @return - 卡片二磁道
	 */
	@Override
	public String getTwoTrack() {
		String TwoTrack = getTagValueForCard("57");
		if (TextUtils.isEmpty(TwoTrack))
			return null;
		else {
			// A trailing 'F' nibble is dropped. For example, "...D2412F" becomes "...D2412".
			if ('F' == TwoTrack.charAt(TwoTrack.length() - 1)) {
				return TwoTrack.substring(0, TwoTrack.length() - 1);
			}
			return TwoTrack;
		}
	}

	public String getRechargeLimit() {
		return getTagValueForCard("9F77");
	}

	public String getCVN2() {
		return getTagValueForCard("FC");
	}

	public String getAPID() {
		return getTagValueForCard("88");
	}

	@Override
	public Context getContext() {
		return this.context;
	}
	
	private String getBranchId(){
		return "";
	}
	
	@Override
	public String getTwoTwo() {
		// Fixed value; nothing is read from the card.
		return "050";	
	}

	@Override
	public String readCardForEwalletBalance() {
		try {
			// The last four characters, the status word, are cut off. A reply of four characters
			// or fewer is returned as it is.
			String tag9F4F = RunScript("805C000204");
			if (tag9F4F.length() <= 4) {
				return tag9F4F;
			} else {
				return tag9F4F.substring(0, tag9F4F.length() - 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 用于获取脚本指令操作的返回标签数据
	 * 
	 * @param tag
	 *            标签50、61、72、86等
	 * 
	 * @return 通过输入对应的标签，返回脚本接收的TLV格式值
	 */
	public String getScriptRet(String tag) {
		return CommonHandle.getTagValue(tag, Tag_Set);
	}

	/**
	 * 重启智能卡
	 * 
	 * @throws Exception
	 */
	public void ResetSDCard() throws Exception {
		// Runs initDevice again, which replaces the device object held by tsp.
		tsp.initDevice();
	}

	/**
	 * 获取这款chip的secure module ID
	 * 
	 * @return
	 * @throws Exception
	 */	
	public String GetSEID() throws Exception {
		return tsp.GetSEID();
	}
	
	/**
	 * 获取这款chip的Answer To Reset
	 * 
	 * @return
	 * @throws Exception
	 */
	public String GetATR() throws Exception {
		return tsp.GetATR();
	}
	
	
	@Override
	public boolean initiateCustomerTerminal(PbocImpl pbocImpl) throws Exception {
		// Does nothing and reports failure; initiateCustomerTerminal() is the working entry point.
		return false;
	}

	@Override
	public String writeCardForEwalletRecharge(String cardBal) {
		return null;
	}
}
