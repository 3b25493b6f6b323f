/*
 * Emulates a PBOC contactless payment application over host card emulation: processCommandApdu
 * checks app state and the default card's customer id, then processCommandApdu2 dispatches each
 * APDU by its INS byte. A PPSE SELECT loads the card model and lists its AID, and the AID SELECT
 * returns the FCI and sets selectPBOCAID, which GET PROCESSING OPTIONS requires. GPO copies PDOL
 * values into the static TrsientAry, advances and stores the ATC, fetches the key for that ATC and
 * walks the qPBOC decision methods to either a status-word refusal or a template-77 response
 * carrying the cryptogram. Outcomes reach the static callback tc through PbocHandler on the main
 * looper.
 */
package com.symetor.hce.PBOCHCE.trade;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.infosec.netsign.crypto.util.RadomNumber;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.HCE_TRANS_VRIFY_LOGModel;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.DecodeTagUtil;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.Session;
import com.symetor.hce.PBOCHCE.util.Util;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.impl.YunpayHBImpl;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PBOCApp {

	private static final byte APP_LOCK_EVER = 2;

	/**
	 * Index into TrsientAry.shortRam where SELECT and GPO store the command data length, i.e. APDU
	 * length minus the 5-byte header.
	 */
	private static final byte OFFSET_APDU_REALLEN = 6;

	/**
	 * Index into TrsientAry.byteRam set to 1 in qPBOCandMSD when the transaction currency matches
	 * DF71 instead of the application currency.
	 */
	private static final byte OFFSET_ECSAC_FLAG = 2;

	/**
	 * Index into TrsientAry.shortRam that ProduceOnlineGpo sets to the assembled response length
	 * minus one.
	 */
	private static final byte OFFSET_GPO_RLEN = 7;

	/**
	 * Offset inside the MAC block used by IDD_MAC_Qpboc: the ATC is written here and the MAC is
	 * computed from here.
	 */
	private static final short OFF_50 = 50;

	/**
	 * 透支金额是否足够 最高位为1则足够透支
	 */
	private static final byte OFF_CARD_OVERDraft_FLG = 17;

	/**
	 * 状态 偏移
	 */
	private static final byte OFF_CARD_PROCESS = 15;

	/**
	 * Index of the internal flag byte in TrsientAry.byteRam: bit 0x20 means the currency matched,
	 * bit 0x08 is set when a PDOL_MAP entry is absent, and bit 0x10 selects the short cryptogram
	 * input and suppresses 9F6C/9F5D in the GPO response.
	 */
	private static final byte OFF_FLAG_INTRL = 11;

	/**
	 * Index into TrsientAry.byteRam where CMD_80A8 records the card's PDOL length before running
	 * the qPBOC path.
	 */
	private static final byte OFF_LEN_PDOL = 13;

	/**
	 * 随机数 偏移
	 */
	private static final byte OFF_RANDOM = 10;

	private static final boolean QPBOC = true;

	/**
	 * Bit in TrsientAry.byteRam[0] set by a successful AID SELECT; CMD_80A8 refuses GPO while it
	 * is clear.
	 */
	private final static byte STA_APP_SELECT = 1;

	/**
	 * Bit in TrsientAry.byteRam[0] set once GPO has run; checkGPOCondition rejects a second GPO
	 * while it is set.
	 */
	private final static byte STA_GPO = 2;

	/**
	 * Extra state bit OR-ed into TrsientAry.byteRam[0] together with STA_GPO after the qPBOC/MSD
	 * path returns.
	 */
	private static final byte STA_GPO_QpbocMsd = (byte) 0x40;

	public static final String TRADE_TYPE_HCE = "";

	public static final String TRADE_TYPE_LIGHT = "LIGHT";

	public static final String TRADE_TYPE_QR = "";

	// 交易临时数据存放
	private static TransientArray TrsientAry;
	// 加密算法
	private static ALG alg;

	/**
	 * Receives trade success and failure events from PbocHandler; it must be assigned before the
	 * first message is handled, since handleMessage calls it without a null check.
	 */
	public static CallbackAggregation.TradeCallback tc;

	/**
	 * Passed to HCE_LUKModel.getLUKByCardNoAndATC when the key for the transaction is looked up.
	 */
	public static String tradeType = TRADE_TYPE_HCE; // 默认交易为HCE交易

	/**
	 * Starting value of the four-byte Temp_CVR, copied in at the beginning of every qPBOC GPO
	 * before any bits are changed.
	 */
	private static final byte[] CVR_init_array = new byte[] { 0x03, (byte) 0x80, 0x00, 0x00 };

	/**
	 * Shared by all instances; bound to the main looper, so callbacks to tc run on the main
	 * thread.
	 */
	public static PbocHandler pbocHandler = new PbocHandler();

	/**
	 * Forwarded unchanged as the last argument of tc.onTradeSuccess.
	 */
	public static boolean isOnline = false;

	/**
	 * Receives four bytes of the cryptogram input in qGen_AC, taken from the last PDOL field it
	 * copies.
	 */
	private static byte[] Trans_Unpredictable_Number_9F37 = new byte[4];

	/**
	 * Mirrors the loaded card model's SEQ_COUNTER; refreshed whenever a card model is loaded by
	 * PPSE or AID select.
	 */
	public static String SEQ_COUNTER = "";

	public static boolean isVerify_CD_CVM = false;

	/**
	 * Gates the 0xEF command; while false that INS gets 6D00 and testApdu80EF is never reached.
	 */
	private static boolean testAPDU_80EF = false;

	/**
	 * Default payment card number, fetched afresh for every command in processCommandApdu and
	 * replaced after the command is processed.
	 */
	private String CardPayNum;

	/**
	 * Card loaded from the database; replaced on every PPSE SELECT and loaded on AID SELECT only
	 * if still null.
	 */
	private HCECardModel mHCECardModel;

	private StateConstants.PayModel payModel;

	private YunpayHBApp.ScreenState screenState;

	/**
	 * True only between an AID SELECT that built its FCI and the next GPO attempt; CMD_80A8
	 * refuses with 6985 while it is false.
	 */
	private boolean selectPBOCAID;

	/**
	 * Posted 500 ms after a successful non-preview GPO, so it runs on the main looper after the
	 * 9000 response has been returned.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// A zero amount skips the recent-trade update and the success message, but the
			// key-update check below still runs.
			if (mTransaction_Amount != 0) {
				MineCard card = new MineCard();
				card.setdPan(mHCECardModel.CARDNO_5A);
				card.setNickName(mHCECardModel.Acc_NickName);
				card.setmTransaction_Time(mTransaction_Time);
				card.setmTransaction_Account(mTransaction_Amount);
				card.setValidDate(mHCECardModel.EXPRDATE_5F24);
				byte[] arr = mHCECardModel.CardHolder_Name_5F20;
				card.setOwnerName(HandleData.bytesToHexString1(arr));
				card.setCardKind(mHCECardModel.CARDKIND);
				// Marks the card as recently used before the success event is sent.
				HCECardModel.updateRecentTradeDate(YunpayHBApp.getContext(), mHCECardModel.CARDNO_5A);

				Message message = pbocHandler.obtainMessage();
				message.what = PbocHandler.MSG_TRADE_SUCCESS;
				// The card model is sent as the MobileCard, and the first byte of Log_TransFlag,
				// as hex, is sent as the consume type.
				message.obj = new PbocHandler.TradeBean(mHCECardModel, mTransaction_Amount, mTransaction_Time,
						HandleData.byteToHex(TrsientAry.Log_TransFlag[0]));
				pbocHandler.sendMessage(message);
			}
			// 判断是否需要到服务端下载密钥
			if (HCE_LUKModel.isShouldUpdateKey(YunpayHBApp.mContext, mHCECardModel.CARDNO_5A)) {
				// Starts a key download for the card's dPAN when HCE_LUKModel reports that keys
				// should be updated.
				YunpayHBImpl.mInstance.updateKey(mHCECardModel.getDpan(), null);
			}
		}

	};

	/**
	 * 灵活flash 数据偏移
	 */
	private short OFF_100 = 0;

	/**
	 * Key record for the current ATC, set in qPBOCandMSD and used later for session-key derivation
	 * and the 9F10 dispersion data.
	 */
	private HCE_LUKModel mHCE_LUKModel = null;

	/**
	 * Parsed from the GPO amount in getGpo; used for the success event and the verify log.
	 */
	private double mTransaction_Amount = 0;
	/**
	 * Hex string of the time field copied from the GPO PDOL data in getGpo.
	 */
	private String mTransaction_Time = "";

	/**
	 * Key records collected from chained 80EF key commands until the final chunk saves them.
	 */
	private List<HCEKey> hceKeys = new ArrayList<HCEKey>();

	/**
	 * Hex of personalisation data accumulated across chained 80EF commands until the final chunk
	 * saves it.
	 */
	private StringBuffer personalData = new StringBuffer();
	private StringBuffer keyData = new StringBuffer();

	/**
	 * Initialises YunpayHBApp when no instance exists or it reports bInit false.
	 */
	public void onCreate() {
		if (YunpayHBApp.mInstance == null) {
			YunpayHBApp.init(YunpayHBApp.getContext());
		}
		if (!YunpayHBApp.mInstance.bInit) {
			YunpayHBApp.init(YunpayHBApp.getContext());
		}
	}

	/**
	 * 处理apdu指令,返回给pos结果
	 */
	@SuppressWarnings("unused")
	public byte[] processCommandApdu2(String cardNum, byte[] selectApdu, boolean isPreview,
	                                  Context cxt) {
		// b1 is the CLA byte and b2 the INS byte; each case validates CLA, length and P1/P2 and
		// answers with ISO 7816 status words, e.g. 6D00 for an unsupported INS, 6E00 for a wrong
		// CLA and 6700 for a wrong length.
		byte b1 = selectApdu[0], b2 = selectApdu[1];
		byte[] data = null;
		try {
			switch (b2) {
				case (byte) 0xA4:
					if (b1 == (byte) 0x00) {
						// Lc in byte 4 must equal the data length either without or with a
						// trailing Le byte; a 19-byte APDU with Lc 0x0E gives 19 - 5 = 14 and
						// passes, and so does a 20-byte one with Le appended.
						if (selectApdu.length <= 4 || (selectApdu[4] != selectApdu.length - 5
								&& selectApdu[4] != selectApdu.length - 6)) {
							// 指令长度有误
							return new byte[] { 0x67, 0x00 };
						} else {
							// P2 0x00 or 0x02 selects the first or next occurrence; any other P2
							// returns 6A86, since -122 is the byte 0x86.
							if (selectApdu[3] == 0x00 || selectApdu[3] == 0x02) {
								// Copies header plus Lc data bytes only, so a trailing Le byte
								// never reaches processSelect.
								byte[] newByte = new byte[selectApdu[4] + 5];
								System.arraycopy(selectApdu, 0, newByte, 0, 5);
								System.arraycopy(selectApdu, 5, newByte, 5, selectApdu[4]);
								byte[] result = processSelect(newByte, isPreview, cardNum);
								return result;
							}
							// Return 6A86
							else {
								return new byte[] { 0x6A, -122 };
							}

						}
					} else {
						// Return 6D00
						return new byte[] { 0x6D, 0x00 };
					}

				case (byte) 0xA8:

					// 检查指令是否合法
					if (b1 != (byte) 0x80) {
						// GPO must use CLA 0x80; anything else is rejected as 6D00 here.
						MyLog.i("80A8指令格式不正确，为：" + HandleData.byteToHex(b1) + "");
						return new byte[] { 0x6D, 0x00 };
					} else if (selectApdu.length > 5 && (selectApdu[4] == selectApdu.length - 5
							|| selectApdu[4] == selectApdu.length - 6)) {
						// 检查指令长度是否符合
						int apduLen = selectApdu[4] + 5;
						// Same Lc check as SELECT; the copy drops any Le byte before CMD_80A8 sees
						// the data.
						byte[] apdu1 = new byte[apduLen];
						System.arraycopy(selectApdu, 0, apdu1, 0, 5);
						System.arraycopy(selectApdu, 5, apdu1, 5, selectApdu[4]);
						// 调用80A8处理
						MyLog.i("" + HandleData.bytesToHexString1(apdu1));
						byte[] resultResp = CMD_80A8(apdu1, cardNum, isPreview);
						MyLog.i("" + HandleData.bytesToHexString1(resultResp));
						// Clears the copy holding the terminal's PDOL data once the response has
						// been built.
						Util.arrayFillNonAtomic(apdu1, (short) 0, (short) apduLen, (byte) 0);

						// 交易成功时通知交易结果
						if (!isPreview && resultResp != null && resultResp[resultResp
								.length - 2] == (byte) 0x90 && resultResp[resultResp
								.length - 1] == 0x00) {
							// Only a real (non-preview) GPO ending in 9000 schedules mRunnable, so
							// previews never raise success events.
							pbocHandler.postDelayed(mRunnable, 500);
						}
						// Cleared after every length-valid GPO, whatever its result, so another
						// GPO needs a fresh AID SELECT.
						selectPBOCAID = false;
						return resultResp;
					} else {
						// Return 6700
						MyLog.i(" GPO指令长度不正确,为：" + HandleData.bytesToHexString1(selectApdu));
						MyLog.i("");
						return new byte[] { 0x67, 0x00 };
					}

				case (byte) 0xCA:
					// GET DATA accepts only CLA 0x80 and a 4- or 5-byte command; the requested tag
					// is P1P2.
					if (b1 != (byte) 0x80) {
						return new byte[] { 0x6E, 0x00 };
					} else if (selectApdu.length <= 5 && selectApdu.length >= 4) {
						byte[] p12 = new byte[4];
						if (selectApdu.length == 5) {
							System.arraycopy(selectApdu, 0, p12, 0, 4);
						} else {
							System.arraycopy(selectApdu, 0, p12, 0, 4);
						}
						// P1 and P2 form the tag that picks the answer.
						short m = Util.getShort(p12, (short) 2);
						switch (m) {
							case (short) 0x9F77:
								// For 9F77 and 9F79 the answer is the tag, length 06, six zero
								// bytes and 9000, e.g. 9F 77 06 00 00 00 00 00 00 90 00.
								data = new byte[11];
								System.arraycopy(selectApdu, 2, data, 0, 2);
								byte[] data2 = new byte[9];
								data2[0] = 0x06;
								data2[7] = (byte) 0x90;
								System.arraycopy(data2, 0, data, 2, 9);
								break;
							case (short) 0x9F79:
								data = new byte[11];
								System.arraycopy(selectApdu, 2, data, 0, 2);
								byte[] data1 = new byte[9];
								data1[0] = 0x06;
								data1[7] = (byte) 0x90;
								System.arraycopy(data1, 0, data, 2, 9);
								break;

							// Answer is tag, length 02, the two-byte application currency code and
							// 9000.
							case (short) 0x9F51:
								data = new byte[7];
								System.arraycopy(selectApdu, 2, data, 0, 2);
								data[2] = 0x02;
								// 应用货币代码
								byte[] currencyCode = mHCECardModel.APP_Currency_Code_9F51;
								// A currency code longer than two bytes overruns the 7-byte array,
								// and the exception handler below then returns 6984.
								System.arraycopy(currencyCode, 0, data, 3, currencyCode.length);
								data[5] = (byte) 0x90;
								data[6] = (byte) 0x00;
								break;
							default:
								data = new byte[] { 0x6A, (byte) 0x88 };
								break;
						}
						return data;
					} else {
						return new byte[] { 0x67, 0x00 };
					}

				case (byte) 0x84:
					// 获取随机数
					if (b1 != (byte) 0x00) {
						return new byte[] { 0x6E, 0x00 };
					} else if (selectApdu.length != 5) {
						return new byte[] { 0x67, 0x00 };
					} else if (selectApdu[2] != (byte) 0x00 || selectApdu[3] != (byte) 0x00) {
						return new byte[] { 0x6A, (byte) 0x86 };
					} else if (selectApdu[4] == (byte) 0x04 || selectApdu[4] == (byte) 0x08) {
						// GET CHALLENGE requires P1P2 0000 and Le 4 or 8; it returns that many
						// random bytes plus 9000, and any other Le gets 6A81 (-127 is 0x81).
						byte len = selectApdu[4];
						byte[] random = HandleData.getHexRandomByte(len);
						byte[] finalrandom = new byte[len + 2];
						System.arraycopy(random, 0, finalrandom, 0, len);
						finalrandom[len] = (byte) 0x90;
						finalrandom[len + 1] = (byte) 0x00;
						return finalrandom;
					} else {
						return new byte[]{0x6A, -127};
					}

				case (byte) 0xEF:
					// While the flag is false this INS behaves as unsupported.
					if(testAPDU_80EF){
						if (b1 != (byte) 0x80) {
							return new byte[] { 0x6E, 0x00 };
						}
						return testApdu80EF(selectApdu);
					}else{
						return new byte[] { 0x6d, 0x00 };
					}

				case (byte) 0xB2:
					// READ RECORD needs CLA 0x00 and P1 record 1; any other record gets 6A82.
					if (b1 != (byte) 0x00) {
						return new byte[] { 0x6E, 0x00 };
					} else {
						byte p1 = selectApdu[2], p2 = selectApdu[3];

						if (p1 != (byte) 0x01) {
							return new byte[] { 0x6A, (byte) 0x82 };
						} else {
							// P2 0x0C is SFI 1 with "P1 is a record number" ((1 << 3) | 4), the
							// only file served.
							if (p2 == (byte) 0x0C) {
								// Response is four leading bytes, the Track 2 data and a 9000
								// status.
								byte[] fusion = new byte[6 + mHCECardModel.TRACK2_57.length];

								System.arraycopy(new byte[] {}, 0x00, fusion, 0, 4);
								// Track 2 data is placed from offset 4, after the four leading
								// bytes.
								System.arraycopy(mHCECardModel.TRACK2_57, 0x00, fusion, 4, mHCECardModel.TRACK2_57.length);
								fusion[fusion.length - 2] = (byte) 0x90;
								fusion[fusion.length - 1] = (byte) 0x00;
								return fusion;
							}
							return new byte[] { 0x6A, (byte) 0x82 };
						}
					}

				default:
					return new byte[] { 0x6D, 0x00 };
			}
		} catch (CardException ce) {
			// A CardException carries the status word chosen where it was thrown; any other
			// exception becomes 6984. Both paths reset the byteRam[OFF_RANDOM] byte.
			ce.printStackTrace();
			TrsientAry.byteRam[OFF_RANDOM] = 0;
			return ce.errorCode;
		} catch (Exception e) {
			e.printStackTrace();
			TrsientAry.byteRam[OFF_RANDOM] = 0;
			return new byte[] { 0x69, (byte) 0x84 };
		}
	}

	/**
	 * Routes SELECT commands: PPSE selects go through the screen and root checks to the directory
	 * answer, and anything else is matched against the card's AID.
	 */
	public byte[] processSelect(byte[] apdu, boolean isPreview, String cardNo) {
		// A new TransientArray and ALG are made on each SELECT, so flags, CVR and buffers from an
		// earlier transaction never carry over.
		TrsientAry = new TransientArray();
		alg =  new ALG(new Session());
		String temp = HandleData.bytesToHexString1(apdu);
		// Skips the 5-byte header (10 hex characters), leaving the selected name as hex.
		String selectData = temp.substring(10);

		if (isPPSEAID(apdu)) {
			// Screen state is kept in a field because handle_CMD_00A4_PPSE consults it for the
			// screen-present pay mode.
			screenState = YunpayHBApp.mInstance.initScreenState();
			MyLog.i("当前屏幕状态" + screenState);
			// Turned-off screen: a real PPSE select gets 6D00, so the terminal finds no payment
			// directory.
			if (!isPreview && screenState == YunpayHBApp.ScreenState.SCREEN_OFF){
				return new byte[] { 0x6D, 0x00 };
			}
			// 验证设备是否root过
			long now = System.currentTimeMillis();
			// A rooted device gets failure code 9003 on the main looper and 6D00 to the terminal.
			boolean hasBeenRooted = YunpayHBApp.mInstance.hasDeviceBeenRooted();
			if (hasBeenRooted) {
				Message message = pbocHandler.obtainMessage();
				message.what = PbocHandler.MSG_TRADE_FAILURE;
				message.obj = new PbocHandler.TradeBean(mHCECardModel, 9003, "设备已经被root过");
				pbocHandler.sendMessage(message);

				return new byte[] { 0x6D, 0x00 };
			}

			// Logs the time the root check took.
			MyLog.i("" + (System.currentTimeMillis() - now));
			return handle_CMD_00A4_PPSE(cardNo, apdu, isPreview);

		} else {
			// An AID SELECT without an earlier PPSE SELECT loads the card itself; a lookup error
			// or missing card returns 6985.
			if (mHCECardModel == null) {
				// 通过卡号获取个人化数据
				try {
					this.mHCECardModel = HCECardModel.getHCECardByCardNo(YunpayHBApp.getContext(), cardNo);
					SEQ_COUNTER = mHCECardModel.SEQ_COUNTER;
				} catch (Exception e) {
					e.printStackTrace();
					return new byte[] { 0x69, (byte) 0x85 };
				}
				if (mHCECardModel == null) {
					return new byte[] { 0x69, (byte) 0x85 };
				}
			}

			// 判断是否选择PBOC
			if (selectData.equalsIgnoreCase(HandleData.bytesToHexString1(mHCECardModel.AID_4F))) {
				// Reached only when the selected name equals AID_4F as hex, ignoring case; a
				// partial or different AID falls to 6A82 below.
				RadomNumber.getRandom();
				return processSelectPBOCAID(apdu, isPreview, cardNo);
			} else {
				RadomNumber.getRandom();
				return new byte[] { 0x6A, (byte) 0x82 };
			}

		}
	}

	/**
	 * Checks key availability and the SELECT parameters, then builds the application FCI; every
	 * failure clears selectPBOCAID.
	 */
	public byte[] processSelectPBOCAID(byte[] apdu, boolean isPreview, String cardNo) {
		// Preview selects skip the key check, so a preview can run with no usable key stored.
		if (!isPreview) {
			try {
				// The check is for the ATC the next GPO will use: ATC "00FF" parses to 255, so the
				// key for 256 must exist.
				int nextAtc = Integer.parseInt(mHCECardModel.ATC_9F36, 16) + 1;
				// Without a usable key the app gets failure code 9001 and the terminal 6D00.
				if (!HCE_LUKModel.isHasAvilibleLuk(YunpayHBApp.getContext().getApplicationContext(), cardNo, nextAtc)) {
					Message message = pbocHandler.obtainMessage();
					message.what = PbocHandler.MSG_TRADE_FAILURE;
					message.obj = new PbocHandler.TradeBean(mHCECardModel, 9001,
							"\u6570\u636e\u5e93\u4e2d\u79d8\u94a5\u8fc7\u671f\u6216\u65e0\u53ef\u7528\u79d8\u94a5");
					pbocHandler.sendMessage(message);
					selectPBOCAID = false;
					return new byte[] { 0x6D, 0x00 };
				}
			} catch (Exception e) {
				e.printStackTrace();
				selectPBOCAID = false;
				return new byte[] { 0x69, (byte) 0x84 };
			}
		}
		// The AID SELECT must use CLA 0x00.
		if (apdu[0] != (byte) 0x00) {
			selectPBOCAID = false;
			return new byte[] { 0x6E, 0x00 };
		}
		// The data length excludes the header because processCommandApdu2 already stripped any Le
		// byte.
		TrsientAry.shortRam[OFFSET_APDU_REALLEN] = (short) (apdu.length - 5);
		// P1 0x04 selects by name; P2 must be 0x00 or 0x02, otherwise 6A86.
		if (apdu[2] == (byte) 0x04 && (apdu[3] == (byte) 0x00 || apdu[3] == (byte) 0x02)) {
			// The AID length must be 5 to 16 bytes, the ISO 7816 range for an application
			// identifier; otherwise 6700.
			if (TrsientAry.shortRam[OFFSET_APDU_REALLEN] >= 5 && TrsientAry.shortRam[OFFSET_APDU_REALLEN] <= 16) {
				// Plain assignment: leaves only the select bit set, so GPO state bits start
				// cleared.
				TrsientAry.byteRam[0] = STA_APP_SELECT;
				byte[] aid = mHCECardModel.AID_4F;
				byte[] label = mHCECardModel.APP_LABLE_50;
				byte[] pdol = mHCECardModel.PDOL_9F38;
				byte[] fci = mHCECardModel.FCI_BF0C;
				// STATUS 2 is the lock that qPBOCandMSD sets when the ATC reaches its limit; the
				// FCI is still built but ends in 6283 instead of 9000.
				if (mHCECardModel.STATUS == 2) {
					return organizSelectPBOCAIDData(aid, label, pdol, fci, true);
				}
				return organizSelectPBOCAIDData(aid, label, pdol, fci, false);
			}
			selectPBOCAID = false;
			return new byte[] { 0x67, 0x00 };
		}
		selectPBOCAID = false;
		return new byte[] { 0x6A, (byte) 0x86 };
	}

	/**
	 * 9000 正确选择FCI
	 */
	public byte[] organizSelectPBOCAIDData(byte[] aid, byte[] label, byte[] pdol, byte[] fciExtData, boolean isShenfzh) {
		// Builds FCI template 6F: tag 84 with the AID, then A5 holding 50 label, a 3-byte slot,
		// 9F38 PDOL, a 7-byte slot and BF0C. Every length is one byte with no long-form prefix, so
		// it wraps once a template passes 255 bytes.
		try {
			byte[] fciExtData_bf0c;
			//fciExtData_bf0c
			if (fciExtData != null){
				// BF0C wraps the stored FCI data; without it an empty BF0C (length 00) is emitted.
				fciExtData_bf0c = new byte[fciExtData.length + 3] ;
				fciExtData_bf0c[0] = (byte)0xBF;
				fciExtData_bf0c[1] = (byte)0x0C;
				fciExtData_bf0c[2] = (byte)fciExtData.length ;
				System.arraycopy(fciExtData, 0, fciExtData_bf0c, 3, fciExtData.length);
			}else{
				fciExtData_bf0c = new byte[]{(byte)0xBF,(byte)0x0C,0x00};
			}
			byte[] expandData = {};
			//pdol
			byte[] psePdol_9f38 = new byte[pdol.length + 3];
			// PDOL is wrapped as 9F38 with a one-byte length.
			psePdol_9f38[0] = (byte)0x9F;
			psePdol_9f38[1] = (byte)0x38;
			psePdol_9f38[2] = (byte)pdol.length ;
			System.arraycopy(pdol, 0, psePdol_9f38, 3, pdol.length);
			byte[] appLabel_bf08 = {};
			//appLabel_50  标签
			byte[] a0 = new byte[label.length + 2];
			// Label is wrapped as tag 50 with a one-byte length.
			a0[0] = (byte) 0x50;
			a0[1] = (byte) label.length;
			System.arraycopy(label, 0, a0, 2, label.length);

			// Offsets inside A5: the label TLV starts at 2, then 3 bytes, the PDOL TLV, 7 bytes
			// and BF0C. With a 4-byte label and 3-byte PDOL: labelEnd 8, pdolOff 11, expandOff 17,
			// bf0cOff 24, and an empty BF0C makes A5 27 bytes.
			int labelEnd = a0.length + 2;
			int pdolOff = labelEnd + 3;
			int expandOff = pdolOff + psePdol_9f38.length;
			int bf0cOff = expandOff + 7;
			byte[] fci_a5 = new byte[bf0cOff + fciExtData_bf0c.length];
			fci_a5[0] = (byte) 0xA5;
			// A5 length excludes its own tag and length byte: in that example 6 + 3 + 6 + 7 + 3 =
			// 25, which is 27 - 2.
			fci_a5[1] = (byte) (a0.length + 3 + psePdol_9f38.length + 7 + fciExtData_bf0c.length);
			System.arraycopy(a0, 0, fci_a5, 2, a0.length);
			System.arraycopy(appLabel_bf08, 0, fci_a5, labelEnd, 3);
			System.arraycopy(psePdol_9f38, 0, fci_a5, pdolOff, psePdol_9f38.length);
			System.arraycopy(expandData, 0, fci_a5, expandOff, 7);
			System.arraycopy(fciExtData_bf0c, 0, fci_a5, bf0cOff, fciExtData_bf0c.length);

			//84 DF名称
			byte[] dfNameEmv_84 = new byte[aid.length + 2];
			// Tag 84 carries the AID as the DF name.
			dfNameEmv_84[0] = (byte) 0x84;
			dfNameEmv_84[1] = (byte) aid.length;
			System.arraycopy(aid, 0, dfNameEmv_84, 2, aid.length);

			// Result holds 6F header, the 84 TLV, the A5 TLV and two status bytes.
			int a5Off = dfNameEmv_84.length + 2;
			byte[] result = new byte[a5Off + fci_a5.length + 2];
			result[0] = 0x6f;
			// The 6F length counts only the two inner TLVs, not the status word.
			result[1] = (byte) (dfNameEmv_84.length + fci_a5.length);
			System.arraycopy(dfNameEmv_84, 0, result, 2, dfNameEmv_84.length);
			System.arraycopy(fci_a5, 0, result, a5Off, fci_a5.length);

			// A locked card (STATUS 2) answers 6283 instead of 9000.
			if (isShenfzh) {
				result[result.length - 2] = (byte) 0x62;
				result[result.length - 1] = (byte) 0x83;
			} else {
				result[result.length - 2] = (byte) 0x90;
				result[result.length - 1] = (byte) 0x00;
			}
			// Only here does selectPBOCAID become true.
			selectPBOCAID = true;

			return result;
		} catch (Exception e) {
			// Any failure while building leaves GPO disabled and returns 6985.
			selectPBOCAID = false;
			return new byte[]{105,-123};
		}

	}

	/**
	 * 通过00a4指令获取AID
	 * 
	 * @return
	 */
	public byte[] getAIDbyToken(String cardNum, boolean isPreview, Context cxt) {

		// Feeds a SELECT built from the token's hex through the dispatcher, then returns the data
		// of the TLV that DecodeTagUtil extracts, or null if decoding throws.
		String token = "";
		byte[] data = HandleData.HexString2Bytes(token);
		byte[] result = processCommandApdu2(cardNum, data, isPreview, cxt);

		try {
			TLVObject tlvObj = DecodeTagUtil.decode_PPSE_Result(result);
			return tlvObj.getData();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Recognises a PPSE SELECT; callers must pass at least 5 bytes, which processCommandApdu2
	 * ensures by rejecting shorter commands first.
	 */
	private static boolean isPPSEAID(byte[] apdu) {
		if (apdu != null && apdu.length > 0) {
			// Lc must be 0x0E, fourteen bytes, the length of the PPSE name 2PAY.SYS.DDF01.
			if (apdu[4] != (byte) 0x0E) {
				return false;
			}
			byte aid[] = new byte[14];
			try {
				// An APDU shorter than 19 bytes fails this copy and is treated as not PPSE.
				System.arraycopy(apdu, 5, aid, 0, 14);
			} catch (Exception e) {
				return false;
			}

			if (apdu[4] != (byte) 0x0E) {
				Util.arrayFillNonAtomic(aid, (short) 0, (short) 14, (byte) 0);
				return false;
			}
			String aidString = HandleData.bytesToHexString1(apdu);
			String temp;
			try {
				temp = aidString.substring(10, (apdu[4] + 5) * 2);
			} catch (Exception e) {
				RadomNumber.getRandom();
				return false;
			}
			if (temp.equalsIgnoreCase("") || temp.contains("")) {
				RadomNumber.getRandom();
				RadomNumber.getRandom();
				return true;
			}
		}
		return false;
	}

	/**
	 * 00A4指令选择PPSE时获取PPSE数据
	 */
	private byte[] handle_CMD_00A4_PPSE(String cardNo, byte[] apdu, boolean isPreview) {
		// Answers the PPSE SELECT: reloads the card model, decides whether to list the
		// application, and validates the command.
		int len;
		try {
			// Reloads on every PPSE select, so the current card's database state, including a
			// changed STATUS, is used for the whole transaction.
			this.mHCECardModel = HCECardModel.getHCECardByCardNo(YunpayHBApp.getContext(), cardNo);
			SEQ_COUNTER = mHCECardModel.SEQ_COUNTER;
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[] { 0x69, (byte) 0x85 };
		}
		if(mHCECardModel == null) {
			return new byte[] { 0x69, (byte) 0x85 };
		}
		// A card with no AID or nonzero STATUS (e.g. 2 after the ATC limit) gets a directory with
		// an empty BF0C, listing no application.
		if (mHCECardModel.AID_4F == null || mHCECardModel.STATUS != 0) {
			return organizPPSEData(null, null);
		}
		// 亮屏支付模式下 只有屏幕解锁状态才进行回复
		if (!isPreview) {
			// In screen-present pay mode only USER_PRESENT, recorded by processSelect, gets a
			// listed AID; a lit but locked screen gets the empty directory.
			payModel = YunpayHBApp.mInstance.getPayMode();
			if (payModel == StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT) {

				if (screenState != YunpayHBApp.ScreenState.USER_PRESENT) {

					return organizPPSEData(null, null);
				}
			}
		}
		// The CLA is checked only after the listing decisions above, so a card that is not listed
		// answers the empty directory even to a wrong CLA.
		if (apdu[0] != (byte) 0x00) {
			return new byte[] { 0x6E, 0x00 };
		} else {
			// Java precedence reads this as P1 != 04 OR (P2 != 00 AND P2 != 02), so P1 must be 04
			// and P2 either 00 or 02.
			if (apdu[2] != (byte) 0x04 || apdu[3] != (byte) 0x00 && apdu[3] != (byte) 0x02) {
				return new byte[] { 0x6A, (byte) 0x86 };
			}
			// isPPSEAID already required Lc 0x0E, so this 5 to 16 range always holds here.
			len = apdu[4];
			if (len < (byte) 0x05 || len > (byte) 0x10) {
				return new byte[] { 0x67, 0x00 };
			}
			return organizPPSEData(mHCECardModel.AID_4F, mHCECardModel.APP_LABLE_50);

		}
	}

	/**
	 * Builds the PPSE FCI: 6F holds a 16-byte slot and A5, which holds BF0C with one directory
	 * entry 61 listing 4F AID, 50 label and a 3-byte slot; a null AID yields an empty BF0C.
	 */
	public byte[] organizPPSEData(byte[] aid, byte[] label) {
		try {
			byte[] _192;

			if (aid != null) {
				byte[] fci = {};

				// Label TLV for the directory entry.
				byte[] tag = new byte[label.length + 2];
				tag[0] = 0x50;
				tag[1] = (byte) label.length;
				System.arraycopy(label, 0, tag, 2, label.length);

				byte[] tagAID = new byte[aid.length + 2];
				tagAID[0] = 0x4f;
				tagAID[1] = (byte) aid.length;
				System.arraycopy(aid, 0, tagAID, 2, aid.length);

				// Entry 61 holds 4F and 50 TLVs plus 3 trailing bytes. With a 7-byte AID and a
				// 4-byte label: seriLen 3 + 6 + 9 = 18, seriValue 20 bytes, 4F at 2, 50 at 11,
				// slot at 17.
				int seriLen = 3 + tag.length + tagAID.length;
				byte[] seriValue = new byte[seriLen + 2];
				seriValue[0] = (byte) 0x61;
				seriValue[1] = (byte) seriLen;

				// Fills from the end backwards: slot, then label, then AID, which lands at offset
				// 2 right after 61 and its length byte.
				int fciOff = seriValue.length - 3;
				System.arraycopy(fci, 0, seriValue, fciOff, 3);
				int tagOff = fciOff - tag.length;
				System.arraycopy(tag, 0, seriValue, tagOff, tag.length);
				System.arraycopy(tagAID, 0, seriValue, tagOff - tagAID.length, tagAID.length);

				/*-------------------------bf0c------填充数据--------*/
				_192 = new byte[seriValue.length + 3];
				// BF0C length is the whole 61 entry including its header.
				_192[0] = (byte) 0xbf;
				_192[1] = (byte) 0x0c;
				_192[2] = (byte) seriValue.length;
				System.arraycopy(seriValue, 0, _192, 3, seriValue.length);

			} else {
				// 无fci数据
				_192 = new byte[] { (byte) 0xbf, (byte) 0x0c, 0x00 };
			}

			// A5 wraps BF0C with a one-byte length.
			byte[] _a5 = new byte[_192.length + 2];
			_a5[0] = (byte) 0xa5;
			_a5[1] = (byte) _192.length;
			System.arraycopy(_192, 0, _a5, 2, _192.length);

			byte[] aa51expandata = new byte[] {};

			// 6F holds a 16-byte slot before A5, plus two status bytes at the end.
			byte[] _6f = new byte[2 + _a5.length + 16 + 2];
			_6f[0] = 0x6f;
			// 6F length counts the 16-byte slot and A5, not the status word.
			_6f[1] = (byte) (16 + _a5.length);

			_6f[_6f.length - 2] = (byte) 0x90;
			_6f[_6f.length - 1] = (byte) 0x00;

			System.arraycopy(aa51expandata, 0, _6f, 2, 16);
			System.arraycopy(_a5, 0, _6f, 18, _a5.length);
			return _6f;
		} catch (Exception e) {
			return new byte[] { 0x69, (byte) 0x85 };
		}
	}

	/**
	 * Handles GPO: requires a completed AID SELECT, validates the command, then runs the qPBOC
	 * path when the selected PDOL byte allows it.
	 */
	public byte[] CMD_80A8(byte[] command, String cardNum, boolean isPreview) throws CardException {

		// Without a preceding successful AID SELECT in this session GPO returns 6985.
		if (!selectPBOCAID) {
			MyLog.i("");
			return new byte[]{105,-123};
		}

		// Records data length, which here excludes any Le since the caller trimmed it.
		TrsientAry.shortRam[OFFSET_APDU_REALLEN] = (short) (command.length - 5);

		byte[] fullDate;

		// 检查是否已选择PBOC AID
		if ((byte) (TrsientAry.byteRam[0] & STA_APP_SELECT) == (byte) 0x00) {
			// A select that reached this object but skipped processSelectPBOCAID leaves the select
			// bit clear.
			MyLog.i("不支持该功能,GPO返回：6985");
			return new byte[]{105,-123};
		}

		// Throws CardException on failure; processCommandApdu2 returns its errorCode as the
		// response.
		checkGPOCondition(command);

		// A PDOL_MAP entry gives an offset into the PDOL values; +7 skips the 5-byte header, the
		// 83 tag and its length byte.
		TLVObject ttqObject = mHCECardModel.PDOL_MAP.get("");
		// Proceeds only if the entry exists and bit 0x40 of that command byte is clear; otherwise
		// the GPO answer is 6985.
		if (ttqObject != null && (command[(short) (ttqObject.getOffset() + 7)] & (byte) 0x40) == 0) {
			TrsientAry.byteRam[OFF_LEN_PDOL] = (byte) mHCECardModel.PDOL_len;
			MyLog.i("" + HandleData.bytesToHexString1(command));

			fullDate = qPBOCandMSD(command, cardNum, isPreview);
			MyLog.i("" + HandleData.bytesToHexString1(fullDate));
			// Marks GPO as done so a repeated GPO in the same selection fails in
			// checkGPOCondition.
			TrsientAry.byteRam[0] |= STA_GPO_QpbocMsd | STA_GPO;
			return fullDate;
		}
		MyLog.i("不支持该功能2,GPO返回：6985");
		return new byte[]{105,-123};
	}

	/**
	 * Stores a verify-log row with the already incremented ATC, the amount, the first
	 * Log_TransFlag byte, the Wi-Fi MAC and the terminal random bytes; it runs only for
	 * non-preview GPOs.
	 */
	public boolean insertVrifyLogModel(byte[] apdu,String pan) {
		HCE_TRANS_VRIFY_LOGModel hceTransVrifyLogModel = new HCE_TRANS_VRIFY_LOGModel();
		hceTransVrifyLogModel.PAN = pan;
		hceTransVrifyLogModel.TRANS_ATC = mHCECardModel.ATC_9F36;
		hceTransVrifyLogModel.TRANS_AMOUNT = mTransaction_Amount + "";
		hceTransVrifyLogModel.TRANS_FLAG = HandleData.byteToHex(TrsientAry.Log_TransFlag[0]);
		// Without a Wi-Fi service or connection info the MAC field is stored as an empty string.
		WifiManager wifi = (WifiManager) YunpayHBApp.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
		if(info != null){
			hceTransVrifyLogModel.MPhone_MAC = info.getMacAddress();
		}else {
			hceTransVrifyLogModel.MPhone_MAC = "";
		}
		hceTransVrifyLogModel.TRANS_UNPREDICABLE_NUMBER = HandleData.bytesToHexString1(TrsientAry.Log_Random);
		hceTransVrifyLogModel.TRANS_TIMESTAMP = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
		return HCE_TRANS_VRIFY_LOGModel.insert(YunpayHBApp.getContext().getApplicationContext(), hceTransVrifyLogModel);
	}

	/**
	 * Deletes all verify-log rows for the given card number.
	 */
	public static boolean deleteVrifyLogByCardNo(String dpan) {
		return HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(YunpayHBApp.getContext().getApplicationContext(),dpan);
	}
	
	/**
	 * 校验GPO指令
	 * 
	 * @param command
	 * @throws CardException
	 */
	public void checkGPOCondition(byte[] command) throws CardException {
		// 检查是否已执行过GPO
		if ((TrsientAry.byteRam[0] & STA_GPO) == STA_GPO) {
			// A second GPO after one already succeeded in this selection is refused.
			CardException ce = new CardException();
			ce.setErrorCode(new byte[] {});
			MyLog.i("checkGPOCondition第一个异常，不满足执行条件");
			throw ce;
		}

		// 判断 P1 P2
		if (command[2] != (byte) 0x00 || command[3] != (byte) 0x00) {
			// GPO requires P1 and P2 both 00.
			CardException ce = new CardException();
			ce.setErrorCode(new byte[] {});
			MyLog.i("");
			throw ce;
		}

		// 检查数据长度与PDOL长度
		if (command[4] == (mHCECardModel.PDOL_len + 0x02) &&
				command[6] == mHCECardModel.PDOL_len) {
			// Lc must equal PDOL_len + 2 (the 83 tag and its length byte) and byte 6 must equal
			// PDOL_len; e.g. PDOL_len 0x21 needs Lc 0x23. The bytes are signed, so lengths above
			// 127 never match.
			if (command[5] != (byte) 0x83) {
				CardException ce = new CardException();
				ce.setErrorCode(new byte[] {});
				MyLog.i("");
				throw ce;
			}
			// Only this exact 83-tagged layout passes; any other length mismatch is reported as
			// 6700.
			return; // check ok
		}
		CardException ce = new CardException();
		byte[] SW = { 0x67, 0 };
		ce.setErrorCode(SW);

		MyLog.i("GPO指令第5字节，数据总长度值应该等于个人化数据中PDOL长度+2字节 或者 GPO指令中第六字节PDOL长度值应该等于个人化数据中PDOL长度值：不成立");
		throw ce;
	}

	/**
	 * Runs the qPBOC flow after getGpo has parsed the terminal data: checks support, advances the
	 * ATC, loads the key, sets currency flags, then picks offline-only handling or the CVM checks.
	 */
	public byte[] qPBOCandMSD(byte[] command, String cardNum, boolean isPreview) throws CardException {
		// getGpo must run first; every later step reads the qualifier, amount, currency and random
		// bytes it copies into TrsientAry.
		getGpo(command);
		byte b = TrsientAry.Log_TrmTrnsQlf[0];
		if ((b & (byte) 0x20) == 0) {

			// Bit 0x20 of the first terminal qualifier byte must be set, otherwise the terminal is
			// treated as not supporting qPBOC.
			CardException ce = new CardException();
			ce.setErrorCode(new byte[] {});
			MyLog.i("不支持qPBOC，抛出6985");
			throw ce;
		} else {
			// Starts this transaction's card qualifiers from the personalised 9F6C and resets the
			// CVR.
			Util.arrayCopyNonAtomic(mHCECardModel.Card_Trans_Quali_9F6C, (short) 0, TrsientAry.Trans_CTP, (short) 0,
					(short) 2);
			Util.arrayCopyNonAtomic(CVR_init_array, (short) 0, TrsientAry.Temp_CVR, (short) 0, (short) 4);
			// ATC is kept as a hex string; "00FF" gives 255 and this transaction uses 256.
			int i = Integer.parseInt(mHCECardModel.ATC_9F36, 16);
			i += 1;
			// ATC达到上限，锁定卡片
			if(i==0xFFFF){
				// At 0xFFFF (stored "FFFE" plus one) the card is locked with STATUS 2 in memory
				// and the database, failure 9004 is sent and the GPO gets 6985; later PPSE and AID
				// selects see the lock.
				mHCECardModel.STATUS = 2;
				HCECardModel.updateSTATUS(YunpayHBApp.getContext(), cardNum, mHCECardModel.STATUS);
				Message message = pbocHandler.obtainMessage();
				message.what = PbocHandler.MSG_TRADE_FAILURE;
				message.obj = new PbocHandler.TradeBean(mHCECardModel, 9004, "交易ATC已达上限");
				pbocHandler.sendMessage(message);
				MyLog.i("ATC达到上限，用户卡片已经锁定，返回6985");
				return new byte[]{105,-123};
			}
			if (!isPreview) {
				// Only real transactions persist the new ATC; toHexString drops leading zeros, so
				// 0x100 is stored as "100".
				mHCECardModel.ATC_9F36 = Integer.toHexString(i);

				// ATC is saved before the key lookup and cryptogram, so a later failure still
				// consumes this ATC.
				HCECardModel.updateATC(YunpayHBApp.getContext(), cardNum, mHCECardModel.ATC_9F36);
				insertVrifyLogModel(command,cardNum);
			}

			// 获取本次交易使用的密钥
			try{
				// In preview the ATC was not advanced, so the key is looked up for the current
				// ATC; any lookup exception returns 6985.
				mHCE_LUKModel = HCE_LUKModel.getLUKByCardNoAndATC(YunpayHBApp.getContext().getApplicationContext(),cardNum, mHCECardModel.ATC_9F36, isPreview, tradeType);
			}catch (Exception e){
				MyLog.i("");
				return new byte[]{105,-123};
			}

			// 判断交易货币是否与应用货币匹配
			if (mHCECardModel.APP_Currency_Code_9F51 != null && mHCECardModel.PDOL_MAP.get("") != null
			        && Util.arrayCompare(TrsientAry.Log_TrMoneyCode, (short) 0, mHCECardModel.APP_Currency_Code_9F51,
					(short) 0, (short) 2) == 0) {
				// Transaction currency equals the application currency code: the currency-match
				// flag is set.
				TrsientAry.byteRam[OFF_FLAG_INTRL] |= (byte) 0x20;
			} else if (mHCECardModel.PDOL_MAP.get("") != null && mHCECardModel.APP_Currency_Code_9F51 != null
			        && mHCECardModel.DF71 != null
			        && Util.arrayCompare(TrsientAry.Log_TrMoneyCode, (short) 0, mHCECardModel.DF71, (short) 0, (short) 2) == 0
			        && (byte) (mHCECardModel.DF71[0] & 0xe0) == (byte) 0x80) {
				// Otherwise a DF71 currency match, with the top three bits of DF71's first byte
				// equal to 100, also counts as a match and additionally sets the ECSAC flag.
				TrsientAry.byteRam[OFFSET_ECSAC_FLAG] = 1;
				TrsientAry.byteRam[OFF_FLAG_INTRL] |= (byte) 0x20;
			} else {
				// No match: the flag is cleared, and when bit 0x40 of 9F68 byte 1 is set the flow
				// jumps straight to ADATrans.
				TrsientAry.byteRam[OFF_FLAG_INTRL] &= (byte) 0xdf;
				if ((byte) (mHCECardModel.Card_Add_Process_9F68[1] & 0x40) == 0x40) {
					MyLog.i("不允许不匹配货币的交易");
					return ADATrans(cardNum, isPreview);
				}

			}

			// Bit 0x08 records whether the PDOL_MAP entry is absent; the offline-only branch below
			// refuses when it is set.
			if (mHCECardModel.PDOL_MAP.get("") == null) {
				TrsientAry.byteRam[OFF_FLAG_INTRL] |= (byte) 0x08;
			} else {
				TrsientAry.byteRam[OFF_FLAG_INTRL] &= (byte) 0xf7;
			}

			// Bit 0x08 of the first qualifier byte marks an offline-only reader; otherwise the CVM
			// checks decide the path.
			if ((byte) (b & 0x08) == (byte) 0x08) {
				if ((TrsientAry.byteRam[OFF_FLAG_INTRL] & (byte) 0x08) != 0) {
					MyLog.i("如果读卡器只支持脱机1,返回6985");
					return new byte[]{105,-123};
				}
				return ReaderOfflineOnly(cardNum, isPreview);
			} else {
				// 判定交易是否要做cvm
				return CVM_Require(command, cardNum, isPreview);
			}

		}
	}

	/**
	 * 从GPO指令中取出终端交易属性、金额、货币代码、随机数等数据
	 */
	public void getGpo(byte[] command) {
		// Each field is copied from the GPO data at the entry's offset plus 7, with the entry's
		// length.
		Util.arrayCopyNonAtomic(command, (short) (mHCECardModel.PDOL_MAP.get("").getOffset() + 7),
				TrsientAry.Log_TrmTrnsQlf, (short) 0, (byte) mHCECardModel.PDOL_MAP.get("").getLength());
		Util.arrayCopyNonAtomic(command, (short) (mHCECardModel.PDOL_MAP.get("").getOffset() + 7),
				TrsientAry.Log_AuthFunds, (short) 0, (byte) mHCECardModel.PDOL_MAP.get("").getLength());
		// Amount bytes are BCD: 00 00 00 00 12 34 gives "000000001234", parsed as 1234 and divided
		// by 100 to 12.34. Non-decimal digits throw, and the dispatcher answers 6984.
		mTransaction_Amount = Double.parseDouble(HandleData.bytesToHexString1(TrsientAry.Log_AuthFunds))/100;

		// The currency copy is skipped when its PDOL_MAP entry is missing.
		if (mHCECardModel.PDOL_MAP.get("") != null) {
			Util.arrayCopyNonAtomic(command, (short) (mHCECardModel.PDOL_MAP.get("").getOffset() + 7),
					TrsientAry.Log_TrMoneyCode, (short) 0, (byte) mHCECardModel.PDOL_MAP.get("").getLength());
		}

		Util.arrayCopyNonAtomic(command, (short) (mHCECardModel.PDOL_MAP.get("").getOffset() + 7),
				TrsientAry.Log_Random, (short) 0, (byte) mHCECardModel.PDOL_MAP.get("").getLength());

		// Keeps the whole PDOL value block from offset 7, so later reads of PDOL_EC use the entry
		// offsets without the +7.
		Util.arrayCopyNonAtomic(command, (short) 7, TrsientAry.PDOL_EC, (short) 0,
				(short) mHCECardModel.PDOL_len);

		// First byte of Log_TransFlag later becomes the consume type in the success event and the
		// verify log.
		Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
				TrsientAry.Log_TransFlag, (short) 0, (short) mHCECardModel.PDOL_MAP.get("").getLength());

		int timeLen = mHCECardModel.PDOL_MAP.get("").getLength();
		byte[] timeData = new byte[timeLen];

		Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
				timeData, (short) 0, (short) mHCECardModel.PDOL_MAP.get("").getLength());

		// Kept as the hex string of the raw bytes.
		mTransaction_Time = HandleData.bytesToHexString1(timeData);

		// Clears the temporary buffer after its hex copy is made.
		Util.arrayFillNonAtomic(timeData, (short) 0, (short) timeLen, (byte) 0x00);
	}

	/**
	 * Produces the cryptogram and, when that succeeds, the template-77 online response.
	 */
	public byte[] ADATrans(String cardNum, boolean isPreview) throws CardException {
		byte[] responseGpo;
		// Mask 0xCF clears bits 0x30 of CVR byte 1.
		TrsientAry.Temp_CVR[1] &= ((byte) 0xcf);
		// qGen_AC returns null on success; a non-null result is the 6985 status returned when
		// session-key derivation fails.
		byte[] arqc = qGen_AC(mHCECardModel.ISSUER_APP_DATA_9F10[2], cardNum, isPreview);
		if (arqc != null) {
			MyLog.i("" + HandleData.bytesToHexString1(arqc));
			return arqc;
		} else {
			responseGpo = ProduceOnlineGpo(cardNum, isPreview);
			MyLog.i("" + HandleData.bytesToHexString1(responseGpo));
			return responseGpo;
		}
	}

	/**
	 * 生成应用密文，结果存入TrsientAry.appCrypt；失败时返回6985
	 */
	public byte[] qGen_AC(byte p, String cardNum, boolean isPreview) throws CardException {
        // Logs the flag, card number and preview flag.
        MyLog.i("[qGen_AC] flag="+p+",cardNum="+cardNum+",isUpdateKey="+isPreview);
		// Cryptogram input buffer; the longer form MACs all 37 bytes.
		byte[] ECAC = new byte[37];

		// Session key comes from the current ATC and the loaded key record; failure returns 6985
		// and no cryptogram is made.
		if(!alg.Gen_SK(Integer.parseInt(mHCECardModel.ATC_9F36, 16),YunpayHBApp.getContext().getApplicationContext(),isPreview,mHCE_LUKModel)){
			MyLog.i("[qGen_AC] if (!alg.Gen_SK(Integer.parse...,return 6985");
			return new byte[]{105,-123};
		}
		// Flag 23 (0x17) uses a 13-byte input: 6 amount bytes, 4 random bytes, 2 ATC bytes and CVR
		// byte 1.
		if (p == 23) {
			// Input layout for flag 23: amount at 0 to 5, random at 6 to 9, ATC at 10 and 11, CVR
			// byte at 12.
			Util.arrayCopyNonAtomic(TrsientAry.Log_AuthFunds, (short) 0, ECAC, (short) 0,
					(short) 6);
			Util.arrayCopyNonAtomic(TrsientAry.Log_Random, (short) 0, ECAC, (short) 6, (short) 4);
			Util.setShort(ECAC, (short) 10, (short)Integer.parseInt( mHCECardModel.ATC_9F36, 16));
			ECAC[12] = TrsientAry.Temp_CVR[1];

			alg.DEA_MAC(ECAC, (short) 0, (short) 13, alg.sessKey);
			Util.arrayCopyNonAtomic(ECAC, (short) 0, TrsientAry.appCrypt, (short) 0, (short) 8);
			return null;
		}

		// OFF_100 tracks the write position in ECAC while PDOL fields are appended in order.
		OFF_100 = 0;
		// 按PDOL数据组装密文输入数据
		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			// A field is appended only when its PDOL_MAP entry has a nonzero offset; skipped
			// fields leave the position unchanged.
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}

		if (mHCECardModel.PDOL_MAP.get("").getOffset() != 0) {
			Util.arrayCopyNonAtomic(TrsientAry.PDOL_EC, (short) mHCECardModel.PDOL_MAP.get("").getOffset(),
					ECAC, OFF_100, (short) mHCECardModel.PDOL_MAP.get("").getLength());
			// The four bytes just written for this field are also kept in
			// Trans_Unpredictable_Number_9F37.
			System.arraycopy(ECAC, OFF_100, Trans_Unpredictable_Number_9F37, 0, 4);

			OFF_100 += mHCECardModel.PDOL_MAP.get("").getLength();
		}
		// After the PDOL fields come AIP, the two-byte ATC and the four-byte CVR; with a 2-byte
		// AIP the fixed 37-byte MAC covers exactly 29 bytes of PDOL fields.
		Util.arrayCopyNonAtomic(mHCECardModel.AIP_82, (short) 0, ECAC, OFF_100, (short) mHCECardModel.AIP_82.length);
		OFF_100 += mHCECardModel.AIP_82.length;
		// 9f36填充
		Util.setShort(ECAC, OFF_100, (short) (Integer.parseInt(mHCECardModel.ATC_9F36, 16)));
		OFF_100 += 2;

		// The write position is reset below so the next call starts at zero.
		Util.arrayCopyNonAtomic(TrsientAry.Temp_CVR, (short) 0, ECAC, OFF_100, (short) 4);
		OFF_100 = 0;
		// The first eight bytes of ECAC after DEA_MAC are taken as the application cryptogram;
		// null then tells callers to build the online response.
		alg.DEA_MAC(ECAC, (short) 0, (short) (37), alg.sessKey);
		Util.arrayCopyNonAtomic(ECAC, (short) 0, TrsientAry.appCrypt, (short) 0, (short) 8);

		return null;
	}

	/**
	 * 组装联机GPO响应（模板77）
	 */
	public byte[] ProduceOnlineGpo(String cardNum, boolean isPreview) throws CardException {
		// 256-byte scratch buffer; the true length is known only after all optional tags are
		// added.
		byte[] responseOnlineArr = new byte[256];
		responseOnlineArr[0] = 0x77;
		// The length byte is a placeholder, overwritten once the body is complete.
		responseOnlineArr[1] = 0x57;
		// 82 AIP
		Util.arrayCopyNonAtomic(new byte[] { (byte) 0x82, 0x02 }, (short) 0, responseOnlineArr, (short) 2, (short) 2);
		// totalLen is the next write position; the header and 82 tag take the first four bytes.
		int totalLen = 4;
		Util.arrayCopyNonAtomic(mHCECardModel.AIP_82, (short) 0, responseOnlineArr, (short) totalLen, (short) 2);
		totalLen += 2;
		// 9F36 ATC
		Util.setShort(responseOnlineArr, (short) totalLen, (short) 0x9F36);
		totalLen += 2;
		responseOnlineArr[totalLen] = 0x02;
		totalLen += 1;
		// Writes the ATC value, already advanced for a real transaction.
		Util.setShort(responseOnlineArr, (short) totalLen, (short) Integer.parseInt(mHCECardModel.ATC_9F36, 16));
		totalLen += 2;
		// 57 二磁道等效数据
		int track2Len = mHCECardModel.TRACK2_57.length + 2;
		// Track 2 is wrapped as tag 57 with a one-byte length.
		byte[] track2Tlv = new byte[track2Len];
		track2Tlv[0] = 0x57;
		track2Tlv[1] = (byte) mHCECardModel.TRACK2_57.length;
		System.arraycopy(mHCECardModel.TRACK2_57, 0, track2Tlv, 2, mHCECardModel.TRACK2_57.length);
		Util.arrayCopyNonAtomic(track2Tlv, (short) 0, responseOnlineArr, (short) totalLen, (short) track2Len);
		totalLen += track2Len;
		// 9F10 发卡行应用数据
		totalLen += assemble9F10(responseOnlineArr, (short) totalLen, cardNum, isPreview);
		// 9F26 应用密文
		Util.setShort(responseOnlineArr, (short) totalLen, (short) 0x9F26);
		totalLen += 2;
		responseOnlineArr[totalLen] = 0x08;
		totalLen += 1;
		Util.arrayCopyNonAtomic(TrsientAry.appCrypt, (short) 0, responseOnlineArr, (short) totalLen, (short) 8);
		totalLen += 8;
		// 9F63 产品标识信息
		if (mHCECardModel.Product_Flag_9F63 != null) {
			// 9F63 is included only when the card has it; 5F34 and 5F20 below follow the same
			// rule.
			int tlvLen = mHCECardModel.Product_Flag_9F63.length + 3;
			byte[] tlv = new byte[tlvLen];
			tlv[0] = (byte) 0x9F;
			tlv[1] = 0x63;
			tlv[2] = (byte) mHCECardModel.Product_Flag_9F63.length;
			System.arraycopy(mHCECardModel.Product_Flag_9F63, 0, tlv, 3, mHCECardModel.Product_Flag_9F63.length);
			Util.arrayCopyNonAtomic(tlv, (short) 0, responseOnlineArr, (short) totalLen, (short) tlvLen);
			totalLen += tlvLen;
		}
		// 5F34 卡序列号
		if (mHCECardModel.PSN_5F34 != null) {
			int tlvLen = mHCECardModel.PSN_5F34.length + 3;
			byte[] tlv = new byte[tlvLen];
			tlv[0] = 0x5F;
			tlv[1] = 0x34;
			tlv[2] = (byte) mHCECardModel.PSN_5F34.length;
			System.arraycopy(mHCECardModel.PSN_5F34, 0, tlv, 3, mHCECardModel.PSN_5F34.length);
			Util.arrayCopyNonAtomic(tlv, (short) 0, responseOnlineArr, (short) totalLen, (short) tlvLen);
			totalLen += tlvLen;
		}
		// With flag 0x10 clear, 9F6C (the transaction's card qualifiers) and, when 9F68 byte 0 bit
		// 0x01 is set, 9F5D are added.
		if ((TrsientAry.byteRam[OFF_FLAG_INTRL] & 0x10) == 0) {
			// 9F6C 卡片交易属性
			if (mHCECardModel.Card_Trans_Quali_9F6C != null) {
				Util.setShort(responseOnlineArr, (short) totalLen, (short) 0x9F6C);
				responseOnlineArr[totalLen + 2] = 0x02;
				Util.arrayCopyNonAtomic(TrsientAry.Trans_CTP, (short) 0, responseOnlineArr, (short) (totalLen + 3), (short) 2);
				totalLen += 5;
			}
			// 9F5D 可用脱机消费金额
			if ((mHCECardModel.Card_Add_Process_9F68[0] & 0x01) != 0) {
				int aoslLen;
				if (mHCECardModel.Available_OffSpendingAmount_9F5D != null) {
					aoslLen = mHCECardModel.Available_OffSpendingAmount_9F5D.length;
				} else {
					aoslLen = 0;
				}
				// 9F5D is sent only when its stored last byte equals 1; its value comes from
				// rtnAOSL, which the AOSL methods zero.
				if (mHCECardModel.Available_OffSpendingAmount_9F5D != null
						&& mHCECardModel.Available_OffSpendingAmount_9F5D[aoslLen - 1] == 1) {
					Util.setShort(responseOnlineArr, (short) totalLen, (short) 0x9F5D);
					totalLen += 2;
					responseOnlineArr[totalLen] = (byte) aoslLen;
					totalLen += 1;
					Util.arrayCopyNonAtomic(TrsientAry.rtnAOSL, (short) 0, responseOnlineArr, (short) totalLen, (short) aoslLen);
					totalLen += aoslLen;
				}
			}
		}
		// 5F20 持卡人姓名
		if (mHCECardModel.CardHolder_Name_5F20 != null) {
			int tlvLen = mHCECardModel.CardHolder_Name_5F20.length + 3;
			byte[] tlv = new byte[tlvLen];
			tlv[0] = 0x5F;
			tlv[1] = 0x20;
			tlv[2] = (byte) mHCECardModel.CardHolder_Name_5F20.length;
			System.arraycopy(mHCECardModel.CardHolder_Name_5F20, 0, tlv, 3, mHCECardModel.CardHolder_Name_5F20.length);
			Util.arrayCopyNonAtomic(tlv, (short) 0, responseOnlineArr, (short) totalLen, (short) tlvLen);
			totalLen += tlvLen;
		}
		// Body length excludes the 77 tag and length byte; it is cast to a byte, so a body over
		// 255 bytes is truncated.
		responseOnlineArr[1] = (byte) (totalLen - 2);
		responseOnlineArr[totalLen] = (byte) 0x90;
		responseOnlineArr[totalLen + 1] = 0x00;
		// Stores the response length minus one for later use.
		TrsientAry.shortRam[OFFSET_GPO_RLEN] = (short) (totalLen - 1);

		// Returned length is header 2 + body + status 2; a totalLen of 100 gives length byte 98
		// and a 102-byte result.
		int rslen = (short) (responseOnlineArr[1] & 0xff) + 4;
		byte[] responseResult = new byte[rslen];
		System.arraycopy(responseOnlineArr, 0, responseResult, 0, rslen);
		// The scratch buffer is zeroed, leaving only the returned copy.
		Util.arrayFillNonAtomic(responseOnlineArr, (short) 0, (short) 256, (byte) 0);

		return responseResult;
	}

	/**
	 * Writes a 9F10 TLV into finalByte at toatlLen in one of two forms chosen by CARDKIND and
	 * returns its size: 25, 31, or 0 when neither branch runs.
	 */
	public short assemble9F10(byte[] finalByte, short toatlLen, String cardNum, boolean isUpdateKey) throws CardException {
		short Len9F10 = 0 ;

		if ("".equals(mHCECardModel.CARDKIND)||"".equals(mHCECardModel.CARDKIND)){
			// 25-byte form: tag 9F10, length 22, issuer data from offset 3, then fixed fields
			// overwritten on top.
			byte[] issuerAppData = mHCECardModel.ISSUER_APP_DATA_9F10;
			byte  [] TEMP_T9F10_0130 = new byte[25];
			TEMP_T9F10_0130[0] = (byte) 0x9F;
			TEMP_T9F10_0130[1] = 0x10;
			System.arraycopy(issuerAppData, 0, TEMP_T9F10_0130, 3, issuerAppData.length);
			// The length byte and byte 5 are set after the copy, so they override whatever the
			// issuer data held there.
			TEMP_T9F10_0130[2] = 22;
			TEMP_T9F10_0130[5] = (byte)0xa2;
			// CVR goes to offsets 6 to 9.
			System.arraycopy(TrsientAry.Temp_CVR, 0, TEMP_T9F10_0130, 6, TrsientAry.Temp_CVR.length);
			byte[] keIndex = new byte[]{};
			System.arraycopy(keIndex, 0, TEMP_T9F10_0130, 10, 3);

			// The key's dispersion parameter is converted from hex and placed from offset 17; up
			// to 8 bytes fit in the 25-byte buffer.
			byte[] LUK_DISPERSION_PARAM_U = HandleData.HexString2Bytes(mHCE_LUKModel.LUK_DISPERSION_PARAM);

			System.arraycopy(LUK_DISPERSION_PARAM_U, 0, TEMP_T9F10_0130, 17, LUK_DISPERSION_PARAM_U.length);
			System.arraycopy(TEMP_T9F10_0130, 0, finalByte, toatlLen, 25);
			Util.arrayFillNonAtomic(LUK_DISPERSION_PARAM_U,(short)0, (short)LUK_DISPERSION_PARAM_U.length,(byte)0);
			Util.arrayFillNonAtomic(keIndex,(short)0, (short)3,(byte)0);
			// Scratch buffers are zeroed after the TLV has been copied into the response.
			Len9F10 = (short) 25;
			Util.arrayFillNonAtomic(TEMP_T9F10_0130,(short)0, Len9F10,(byte)0);
		}else if ("".equals(mHCECardModel.CARDKIND)){
			// 31-byte form: tag 9F10 with length 28.
			byte[] issuerAppData = mHCECardModel.ISSUER_APP_DATA_9F10;
			byte  [] TEMP_T9F10_xx = new byte[31];
			TEMP_T9F10_xx[0] = (byte) 0x9F;
			TEMP_T9F10_xx[1] = 0x10;
			TEMP_T9F10_xx[2] = 28;
			System.arraycopy(issuerAppData, 0, TEMP_T9F10_xx, 3, issuerAppData.length);
			// Byte 3 is forced to 0x43 after the issuer data copy.
			TEMP_T9F10_xx[3] = 0x43;

			// CVR at 5 to 8, then issuer data bytes 13 to 16 at 11 to 14.
			System.arraycopy(TrsientAry.Temp_CVR, 0, TEMP_T9F10_xx, 5, TrsientAry.Temp_CVR.length );
			System.arraycopy(issuerAppData, 13, TEMP_T9F10_xx, 11, 4);

			String dateStr = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
			// 序列计数器不足4位时在前面补齐
			if (mHCECardModel.SEQ_COUNTER.length() < 4) {
				int padCount = 4 - mHCECardModel.SEQ_COUNTER.length();
				for (int n = 0; n < padCount; n++) {
					mHCECardModel.SEQ_COUNTER = "" + mHCECardModel.SEQ_COUNTER;
				}
			}
			// Sequence counter and formatted date, concatenated and converted from hex, fill from
			// offset 15 and must fit in 16 bytes.
			byte[] seqAndDate = HandleData.HexString2Bytes(mHCECardModel.SEQ_COUNTER + dateStr);
			System.arraycopy(seqAndDate, 0, TEMP_T9F10_xx, 15, seqAndDate.length);
			System.arraycopy(TEMP_T9F10_xx, 0, finalByte, toatlLen, 31);
			Util.arrayFillNonAtomic(seqAndDate,(short)0, (short)seqAndDate.length,(byte)0);
			Len9F10 = (short) 31;
			Util.arrayFillNonAtomic(TEMP_T9F10_xx,(short)0, Len9F10,(byte)0);
			RadomNumber.getRandom();
		}
		return Len9F10;
	}

	/**
	 * Offline-only readers get a zeroed AOSL and the same cryptogram path as a currency mismatch.
	 */
	public byte[] ReaderOfflineOnly(String cardNum, boolean isPreview) throws CardException {
		CalandSetAOSL();
		return ADATrans(cardNum, isPreview);
	}

	/**
	 * 判定交易是否需要持卡人验证
	 */
	public byte[] CVM_Require(byte[] command, String cardNum, boolean isPreview) throws CardException {
		// Terminal byte 1 bit 0x40 clear means no CVM was requested; then the amount limit or card
		// settings may send the flow straight to the online request.
		if ((byte) (TrsientAry.Log_TrmTrnsQlf[1] & 0x40) == 0) {
			if ((byte) (TrsientAry.byteRam[OFF_FLAG_INTRL] & 0x20) == 0x20) {
				// With a currency match and a 9F6B limit, the online request is taken unless
				// Method.arraycompare returns 1 comparing the amount to 9F68's 9F6B limit.
				if (mHCECardModel.m9F6B != null && Method.arraycompare(TrsientAry.Log_AuthFunds, (short) 0,
						mHCECardModel.m9F6B, (short) 0, (short) 6) != 1) {
					return OnlineProcessRequest(cardNum, isPreview);
				}
			} else if ((mHCECardModel.Card_Add_Process_9F68[2] & 0x20) == 0) {
				// Without a currency match, 9F68 byte 2 bit 0x20 clear goes to the online request.
				return OnlineProcessRequest(cardNum, isPreview);
			}
		}
		// CVMMethod sets the OFF_CARD_PROCESS bit 0x80 when it accepts the first CVM option; that
		// case marks 9F6C byte 0 with 0x80 and completes online, other accepted CVMs mark 0x40.
		if (CVMMethod()) {
			if ((byte) (TrsientAry.byteRam[OFF_CARD_PROCESS] & 0x80) == (byte) 0x80) {
				TrsientAry.Trans_CTP[0] |= (byte) 0x80;
				CalculateCTTAAvailible();
				return CompleteOnlineTrans(cardNum, isPreview);
			}
			TrsientAry.Trans_CTP[0] |= 0x40;
			return OnlineProcessRequest(cardNum, isPreview);
		}
		// No CVM both sides support: 6985.
		return new byte[]{105,-123};
	}

	public void IDD_MAC_Qpboc(byte msgType, byte[] macBlock, String cardNum, boolean isPreview) throws CardException {
		// ATC is written big-endian at OFF_50, so the MAC below covers it.
		Util.setShort(macBlock, OFF_50, (short) (Integer.parseInt(mHCECardModel.ATC_9F36, 16)));
		// No session key for the ATC throws CardException instead of returning a status.
		if (!alg.Gen_SK(Integer.parseInt(mHCECardModel.ATC_9F36, 16),YunpayHBApp.getContext().getApplicationContext(),isPreview,mHCE_LUKModel)){
			CardException ce = new CardException();
			ce.setErrorCode(new byte[]{});
			throw ce;
		}
		// When both card-process bit 0x10 and overdraft-flag bit 0x01 are set, the AOSL is zeroed
		// before use.
		if ((byte) (TrsientAry.byteRam[OFF_CARD_PROCESS] & 0x10) != 0
				&& (byte) (TrsientAry.byteRam[OFF_CARD_OVERDraft_FLG] & 0x01) != 0) {
			Util.arrayFillNonAtomic(TrsientAry.rtnAOSL, (short) 0, (short) 6, (byte) 0);
		}
		// Bytes 52 to 67 are cleared, so macBlock must be at least 68 bytes.
		Util.arrayFillNonAtomic(macBlock, (short) 52, (short) 16, (byte) 0x00);

		int resultLen = 5;
		int macLen;

		// Message type 5 puts AOSL bytes 1 to 5 into the block and MACs 8 bytes; IDD_MAC_RESULT
		// then holds those 5 bytes followed by 4 MAC bytes. Other types MAC 0 bytes and hold only
		// the 4 MAC bytes.
		if (msgType == 5) {
			Util.arrayCopyNonAtomic(TrsientAry.rtnAOSL, (short) 1, macBlock, (short) 52, (short) 5);
			macLen = 8;
		} else {
			macLen = 0;
			resultLen = 0;
		}
		Util.arrayCopyNonAtomic(macBlock, (short) 52, TrsientAry.IDD_MAC_RESULT, (short) 0, (short) resultLen);

		// The MAC is read back from OFF_50 after DEA_MAC.
		alg.DEA_MAC(macBlock, OFF_50, (short) macLen, alg.sessKey);

		Util.arrayCopyNonAtomic(macBlock, OFF_50, TrsientAry.IDD_MAC_RESULT, (short) resultLen, (short) 4);
	}

	/**
	 * 清除可用脱机消费金额
	 */
	public static void CalandSetAOSL() {
		// Zeros the six-byte AOSL buffer used for 9F5D.
		Util.arrayFillNonAtomic(TrsientAry.rtnAOSL, (short) 0, (short) 6, (byte) 0);
	}

	public byte[] OfflineCurrencyCheck(String cardNum, boolean isPreview) throws CardException {
		// Both currency branches apply the same test: an offline-only reader (qualifier bit 0x08)
		// goes to ADATrans, otherwise CompleteOnlineTrans.
		if ((byte) (TrsientAry.byteRam[OFF_FLAG_INTRL] & 0x20) == 0x20) {
			byte cardAddProcess = mHCECardModel.Card_Add_Process_9F68[0];
			if ((TrsientAry.Log_TrmTrnsQlf[0] & 0x08) != 0) {
				return ADATrans(cardNum, isPreview);
			}
			return CompleteOnlineTrans(cardNum, isPreview);
		}
		return OffileCurrencyUnmatch(cardNum, isPreview);
	}

	public byte[] OnlineProcessRequest(String cardNum, boolean isPreview) throws CardException {
		// Terminal byte 1 bit 0x80 completes online immediately.
		if ((byte) (TrsientAry.Log_TrmTrnsQlf[1] & 0x80) == (byte) 0x80) {
			CalculateCTTAAvailible();
			return CompleteOnlineTrans(cardNum, isPreview);
		}
		// Also completes online when 9F68 byte 0 bit 0x04 is clear and the currency did not match.
		if ((byte) (mHCECardModel.Card_Add_Process_9F68[0] & 0x04) == 0
				&& (byte) (TrsientAry.byteRam[OFF_FLAG_INTRL] & 0x20) == 0) {
			CalculateCTTAAvailible();
			return CompleteOnlineTrans(cardNum, isPreview);
		}
		// When the ATC is 1 and 9F68 byte 0 bit 0x10 is set, CVR byte 2 bit 0x10 is set before
		// completing online.
		if ((byte) (mHCECardModel.Card_Add_Process_9F68[0] & 0x10) == 0x10
				&& (short) Integer.parseInt(mHCECardModel.ATC_9F36, 16) == 1) {
			CalculateCTTAAvailible();
			TrsientAry.Temp_CVR[2] |= 0x10;
			return CompleteOnlineTrans(cardNum, isPreview);
		}
		// Otherwise the currency check decides between ADATrans and completion.
		return OfflineCurrencyCheck(cardNum, isPreview);
	}

	/**
	 * 是否支持持卡人验证方式
	 */
	public boolean CVMMethod() {
		// First option: qualifier bit 0x04 plus 9F68 byte 2 bit 0x80 (currency match) or bit 0x40
		// (no match); accepting it sets the card-process bit CVM_Require tests.
		if ((TrsientAry.Log_TrmTrnsQlf[0] & 0x04) != 0) {
			if ((byte) (TrsientAry.byteRam[OFF_FLAG_INTRL] & (byte) 0x20) == (byte) 0x20) {
				if ((byte) (mHCECardModel.Card_Add_Process_9F68[2] & (byte) 0x80) == (byte) 0x80) {
					TrsientAry.byteRam[OFF_CARD_PROCESS] |= (byte) 0x80;
					return true;
				}
			} else if ((byte) (mHCECardModel.Card_Add_Process_9F68[2] & (byte) 0x40) == (byte) 0x40) {
				TrsientAry.byteRam[OFF_CARD_PROCESS] |= (byte) 0x80;
				return true;
			}
		}

		// Fallback option: qualifier bit 0x02 with 9F68 byte 2 bit 0x10; this accepts without
		// setting the card-process bit.
		return (TrsientAry.Log_TrmTrnsQlf[0] & 0x02) != 0
				&& (byte) (mHCECardModel.Card_Add_Process_9F68[2] & (byte) 0x10) != (byte) 0x00;
	}

	public byte[] CompleteOnlineTrans(String cardNum, boolean isPreview) throws CardException {
		byte[] resp = null;

		// 9F68 byte 2 bit 0x02 together with qualifier bit 0x10 refuses with 6985.
		if ((byte) (mHCECardModel.Card_Add_Process_9F68[2] & (byte) 0x02) != (byte) 0x00
				&& (TrsientAry.Log_TrmTrnsQlf[0] & (byte) 0x10) != (byte) 0x00) {

			MyLog.i("");
			return new byte[]{105,-123};

		} else {

			// 9F68 byte 2 bit 0x01 zeroes the AOSL before the cryptogram.
			if ((byte) (mHCECardModel.Card_Add_Process_9F68[2] & (byte) 0x01) != (byte) 0x00) {
				SetAOSL();
			}

			// Sets bits 0x30 of CVR byte 1 to 0x20: 0x3F becomes 0x0F, then 0x2F.
			TrsientAry.Temp_CVR[1] &= ((byte) 0xcf);
			TrsientAry.Temp_CVR[1] |= (byte)0x20;

			// Flag 0x10 picks the 13-byte cryptogram input (flag 23); otherwise issuer data byte 2
			// is passed as the flag.
			if ((TrsientAry.byteRam[OFF_FLAG_INTRL] & (byte) 0x10) != (byte) 0x00) {
				resp = qGen_AC((byte) 23, cardNum, isPreview);
			} else {
				resp = qGen_AC(mHCECardModel.ISSUER_APP_DATA_9F10[2], cardNum, isPreview);
			}
			MyLog.i("生成qPBOC应用密文，为：" + HandleData.bytesToHexString1(resp));

			// Non-null means session-key failure (6985); null means the cryptogram is ready for
			// the response.
			if (resp != null) {
				return resp;
			}
			resp = ProduceOnlineGpo(cardNum, isPreview);
			MyLog.i("生成密文为空，联机或拒绝交易GPO响应返回：" + HandleData.bytesToHexString1(resp));
			return resp;
		}
	}

	/**
	 * Offline-only readers go to ADATrans, all others to CompleteOnlineTrans.
	 */
	public byte[] OffileCurrencyUnmatch(String cardNum, boolean isPreview) throws CardException {
		if ((TrsientAry.Log_TrmTrnsQlf[0] & 0x08) != 0) {
			return ADATrans(cardNum, isPreview);
		}
		return CompleteOnlineTrans(cardNum, isPreview);
	}

	/**
	 * AOSL内容设置
	 */
	public static void SetAOSL() {
		// Zeros the six-byte AOSL buffer before 9F5D use.
		Util.arrayFillNonAtomic(TrsientAry.rtnAOSL, (short) 0, (short) 6, (byte) 0);
	}

	/**
	 * 记录密钥更新成功或失败
	 * */
	public static boolean saveUpdatedKey(Context context, List<HCEKey> lukKeys,
	        String cardNo){

		// Delegates saving the key list for the card to HCE_LUKModel and returns its result.
		return HCE_LUKModel.saveUpdateKey(context,cardNo,lukKeys);
	}

	public static boolean saveCardData(Context context, String personalData,
	                                   String keyData, String CardNo, String MPan, String Status,
	                                   String CardType, String Acc_NickName){
        // Delegates parsing and storing personalisation and key data to HCECardModel and returns
        // its result.
        return HCECardModel.parsePersonalDataToDB( context, personalData,
                keyData, CardNo, MPan, Status, CardType,  Acc_NickName);
    }

	/**
	 * HCE entry point: refuses when responses are disabled or the stored customer id differs from
	 * the default card's, otherwise hands the APDU to processCommandApdu2 as a real transaction.
	 */
	public byte[] processCommandApdu(byte[] apdu, Bundle extras)
	{
		// Opens the database for this command; it is closed only on the path that reaches
		// processCommandApdu2.
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		helper.openDB(YunpayHBApp.getContext());

		MyLog.i(""+ HandleData.bytesToHexString1(apdu));
		long now = System.currentTimeMillis();
		
		// With HCE responses switched off every command gets 6D00.
		if(!YunpayHBApp.mInstance.isHceResponse()){
			return new byte[] {0x6D,0x00};
		}
		
		CardPayNum = YunpayHBApp.mInstance.getDefaultPayNum();
		
		String localUserP6Id = YunpayHBApp.mInstance.getDefaultCurrentP6();
		
		// Looks up the card records for the default payment number; the first one's UserP6Id is
		// compared below.
		List<HCECardModel> currentHCECards = HCECardModel.getCurrentCardP6(YunpayHBApp.getContext(), CardPayNum);
		
		Log.i("当前存储在本地的客户号为：", localUserP6Id);
		
		// 本地存储的客户号与首选卡的客户号一致时才响应
		if (TextUtils.isEmpty(localUserP6Id) || currentHCECards.isEmpty() || !localUserP6Id.equals(currentHCECards.get(0).UserP6Id))
		{
			// Empty stored id, no card found, or a different customer id returns 6984 (-124 is
			// 0x84).
			return new byte[] {0x69,-124};
		}
		else
		{
			Log.i("本地存储客户号和首选卡P6客户号相同", "YES");
		}
		
		// isPreview false: ATC updates, logs and trade events all take effect.
		byte[] buf = processCommandApdu2(CardPayNum, apdu, false, YunpayHBApp.getContext().getApplicationContext());

		// The default card number is overwritten with a random value once the command has been
		// handled.
		CardPayNum = RadomNumber.getRandom();

		MyLog.i(""+(System.currentTimeMillis()-now));
		MyLog.i(""+HandleData.bytesToHexString1(buf));
		helper.closeDB();

		return buf;
	}

	/**
	 * Delegates the sequence counter increment for the card to HCECardModel.
	 */
	public static boolean updateSEQ_COUNTERAddOne(String cardnum) {
       return HCECardModel.updateSEQ_COUNTERAddOne(YunpayHBApp.getContext().getApplicationContext(),cardnum);
	}
	
	/**
	 * Collects expiry date, card kind, FPAN, nickname, institution code and process id of the
	 * stored card; a missing card throws.
	 */
	public static Map<String ,String> getCardInfoForVerify(String cardNum) throws Exception {
		Map<String ,String> map = new HashMap<String, String>();
		HCECardModel hce_issuerAppDataModel = HCECardModel.getHCECardByCardNo(YunpayHBApp.getContext(), cardNum);
       	if(hce_issuerAppDataModel == null) {
       		throw new Exception("获取不到卡片数据");
       	}
       	map.put("EXPD_DT", hce_issuerAppDataModel.EXPRDATE_5F24);
       	map.put("", hce_issuerAppDataModel.processId);
       	map.put("CARD_KIND", hce_issuerAppDataModel.CARDKIND);
       	map.put("FPAN", hce_issuerAppDataModel.MACARDNO);
       	map.put("Acc_NickName", hce_issuerAppDataModel.Acc_NickName);
       	map.put("panInstCode", hce_issuerAppDataModel.panInstCode);
		return map;
	}
	
	/**
	 * Checks the terminal qualifiers, reads the CVM list rules and sets the card qualifiers and
	 * CVR byte 2 for the CVM chosen; returns null on completion and 6985 on refusal.
	 */
	public byte[] cvmProcess(byte[] apdu)
	{
		// Requires qualifier byte 0 bit 0x40 clear and bit 0x20 set; an offline-only reader (0x08)
		// is refused, otherwise the top two bits of 9F6C byte 0 are cleared.
		if((TrsientAry.Log_TrmTrnsQlf[0]&(byte)0x40)==0
				&&(byte)(TrsientAry.Log_TrmTrnsQlf[0]&(byte)0x20)==0x20){
			//支持qpboc的情况
			if ((TrsientAry.Log_TrmTrnsQlf[0]&(byte)0x08)!=0){
				//仅脱机
				return new byte[] {0x69,-123};
			}else{
				TrsientAry.Trans_CTP[0] &= (byte) 0x3f;
			}
		}else{
			return new byte[] {0x69,-123};
		}

		byte CVMRule[][];
		boolean singCVM = false;
		boolean passwordCVM = false;

		// CVR byte 2 starts from zero so only the CVM chosen below is recorded.
		TrsientAry.Temp_CVR[2] = (byte) 0x00;
		byte[] CVMlist = mHCECardModel.CVM_8E;
		int CVMlistlenth = CVMlist.length;

		// CVM list: the first 8 bytes are the X and Y amounts, then 2-byte rules; a 12-byte list
		// gives (12 - 8) / 2 = 2 rules.
		CVMRule = new byte[(CVMlistlenth - 8) / 2][2];
		for(int count =(CVMlistlenth - 8) / 2,i=0;i<count;i++){
			// A rule code with bit 0x02 marks signature support; one with all of bits 0x1E marks
			// PIN support.
			if((CVMlist[8+2*i]&(byte)0x02)==(byte)0x02){
				singCVM = true;
			}
			if((CVMlist[8+2*i]&(byte)0x1e)==(byte)0x1e){
				passwordCVM = true;
			}
			CVMRule[i][0] = CVMlist[8+2*i];
			CVMRule[i][1] = CVMlist[8+2*i+1];
		}

		// When the terminal requests CVM, signature is preferred, then PIN; with neither, or no
		// request, 9F6C byte 1 bit 0x80 is set and CVR byte 2 stays 00.
		if((TrsientAry.Log_TrmTrnsQlf[1]&(byte)0x40)==(byte)0x40){
			if(singCVM==true&&(TrsientAry.Log_TrmTrnsQlf[0]&(byte)0x04)==(byte)0x04){
				TrsientAry.Trans_CTP[0] |= (byte)0x80;
				TrsientAry.Temp_CVR[2] = (byte)0x6e;
			}else if(passwordCVM==true&&(TrsientAry.Log_TrmTrnsQlf[0]&(byte)0x02)==(byte)0x02){
				TrsientAry.Trans_CTP[0] |= (byte)0x40;
				TrsientAry.Temp_CVR[2] = (byte)0x6D;
			}else{
				TrsientAry.Trans_CTP[1] |= (byte)0x80;
				TrsientAry.Temp_CVR[2] = (byte)0x00;
			}
		}else{
			TrsientAry.Trans_CTP[1] |= (byte)0x80;
			TrsientAry.Temp_CVR[2] = (byte)0x00;
		}

		return null;
	}

	/**
	 * 80EF测试指令：写入个人化数据或密钥
	 */
	public byte[] testApdu80EF(byte[] apdu) {
		// Test loader: P2 bits 0xC0 pick key records (0x40) or personalisation/key data (0x80); P1
		// 0x80 means more chunks follow, any other P1 ends the batch and saves.
		try {
			// Any other mode returns 6A86.
			int mode = apdu[3] & 0xc0;
			if (mode != 0x40) {
				if (mode != 0x80) {
					return new byte[] { 0x6A, (byte) 0x86 };
				}
				// P2 bit 0x01 picks the buffer: clear appends personalisation hex, set appends key
				// text. Data after the first four bytes is decoded as length-value items and only
				// the first is used.
				if ((apdu[3] & 0xc1) == 0x80) {
					byte[] lvData = new byte[apdu.length - 4];
					System.arraycopy(apdu, 4, lvData, 0, apdu.length - 4);
					List<TLVObject> list = DecodeTLVUtil.decodeLVData(lvData);
					this.personalData.append(HandleData.bytesToHexString1(list.get(0).getData()));
				} else if ((apdu[3] & 0xc1) == 0x81) {
					byte[] lvData = new byte[apdu.length - 4];
					System.arraycopy(apdu, 4, lvData, 0, apdu.length - 4);
					List<TLVObject> list = DecodeTLVUtil.decodeLVData(lvData);
					this.keyData.append(new String(list.get(0).getData(), ""));
				}
				// 还有后续数据
				if ((apdu[2] & 0xff) == 0x80) {
					// Intermediate chunk: data stays buffered and the reply is 9000.
					return new byte[] { (byte) 0x90, 0x00 };
				}
				Context applicationContext = YunpayHBApp.getContext().getApplicationContext();
				String personal = this.personalData.toString();
				// Final chunk: saves everything, then both buffers are cleared whether or not
				// saving worked, so a failed batch must be resent from the start.
				boolean saved = saveCardData(applicationContext, personal,
						this.keyData.delete(0, this.keyData.indexOf("") + 1).toString(), "", "",
						"", "", "");
				Log.e("", "\u6570\u636e\u5e93\u4fdd\u5b58\u4e2a\u4eba\u5316\u6570\u636e\u5931\u8d25");
				if (saved) {
					this.personalData.delete(0, this.personalData.length());
					this.keyData.delete(0, this.keyData.length());
					return new byte[] { (byte) 0x90, 0x00 };
				}
				this.personalData.delete(0, this.personalData.length());
				this.keyData.delete(0, this.keyData.length());
				return new byte[] { 0x69, (byte) 0x85 };
			}
			// Key mode: the first item's text is split into card number, ATC, key, generation time
			// and expiry, which must parse as a long.
			byte[] lvData = new byte[apdu.length - 4];
			System.arraycopy(apdu, 4, lvData, 0, apdu.length - 4);
			List<TLVObject> list = DecodeTLVUtil.decodeLVData(lvData);
			String[] fields = new String(list.get(0).getData(), "").split("");
			if (fields != null && fields.length != 0) {
				HCEKey key = new HCEKey();
				String cardNo = fields[0];
				key.setCardNo(fields[0]);
				key.setAtc(fields[1]);
				key.setKey(fields[2]);
				Long expireTime = Long.parseLong(fields[4]);
				key.setGenTime(fields[3]);
				key.setExpireTime(expireTime);
				// Keys accumulate across chunks and are saved together on the final one.
				hceKeys.add(key);
				if ((apdu[2] & 0xff) == 0x80) {
					return new byte[] { (byte) 0x90, 0x00 };
				}
				if (saveUpdatedKey(YunpayHBApp.getContext().getApplicationContext(), hceKeys, cardNo)) {
					hceKeys.clear();
					return new byte[] { (byte) 0x90, 0x00 };
				}
				// The list is cleared on failure too, so a rejected batch does not leak into the
				// next one.
				hceKeys.clear();
				return new byte[] { 0x69, (byte) 0x85 };
			}
			return new byte[] { 0x69, (byte) 0x85 };
		} catch (Exception e) {
			// Any parse or index error replies 6985 and leaves the buffers as they were.
			return new byte[] { 0x69, (byte) 0x85 };
		}
	}
	
	public void CalculateCTTAAvailible(){
		
	}
	
	public void onDeactivated(int reason) {
	}

	/**
	 * Carries trade results from the APDU path to tc; what selects success or failure, and obj is
	 * always a TradeBean.
	 */
	private static final class PbocHandler extends Handler {
		static final int MSG_TRADE_FAILURE = 2;
		static final int MSG_TRADE_SUCCESS = 1;

		/**
		 * Bound to the main looper so tc is always called on the main thread.
		 */
		public PbocHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Cast without a check: every message sent in this class carries a TradeBean.
			TradeBean tradeBean = (TradeBean) msg.obj;
			switch (msg.what) {
			case MSG_TRADE_SUCCESS:
				// Success reports card, amount, time and consume type, plus the static isOnline
				// flag.
				tc.onTradeSuccess(tradeBean.mobileCard, tradeBean.tradeAmount, tradeBean.tradeDate, tradeBean.consumeType,isOnline);
				break;
				
			case MSG_TRADE_FAILURE:
				tc.onTradeFailure(tradeBean.mobileCard, tradeBean.errorCode, tradeBean.errorMsg);
				break;

			default:
				break;
			}
		}

		/**
		 * Payload for PbocHandler; the four-value constructor fills success fields and the
		 * three-value one fills failure fields, leaving the others at defaults.
		 */
		static final class TradeBean implements Serializable {
			MobileCard mobileCard;
			double tradeAmount;
			String tradeDate;
			String consumeType;
			int errorCode;
			String errorMsg;
			
			public TradeBean() {
			}
			
			public TradeBean(MobileCard mobileCard, double tradeAmount,
					String tradeDate,String consumeType) {
				this.mobileCard = mobileCard;
				this.tradeAmount = tradeAmount;
				this.tradeDate = tradeDate;
				this.consumeType = consumeType;
			}

			public TradeBean(MobileCard mobileCard, int errorCode,
					String errorMsg) {
				this.mobileCard = mobileCard;
				this.errorCode = errorCode;
				this.errorMsg = errorMsg;
			}

		}
	}
}
