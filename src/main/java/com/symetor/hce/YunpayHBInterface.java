/*
 * Public API of the HCE card library, obtained through YunpayHBFactory. It covers debit and credit
 * card application, listing and choosing stored cards, pay mode and key updates, QR and light
 * payments, and balance, log and transfer queries. Methods that take a CallbackAggregation
 * callback deliver their outcome through it, while the list, count and getter methods return
 * values directly.
 */
package com.symetor.hce;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.card.MobileCard;
import java.util.List;

/**
 * 云闪付HCE对外接口，由YunpayHBFactory给出
 */
public interface YunpayHBInterface {

	void init(Context context);

	void stopService();

	/**
	 * The debit order is card number, phone, then id card, whereas the credit variant below starts
	 * with the id card and puts the card number fourth.
	 */
	void getDebitSMSVerifyCode(String cardNo, String phoneNo, String idCardNo, CallbackAggregation.SMSVerifyCallBack callBack);

	void getDebitVerifyCode(String processingMsgId);

	void applyDebitCard(String processingMsgId, CallbackAggregation.ApplyCardCallBack callBack);

	/**
	 * Shares its first five strings with applyCreditCardTrust, which adds cvn2 after the password.
	 */
	void applyDebitCardTrust(String cardNo, String mobile, String idCardNo, String validateCode, String password, CallbackAggregation.ApplyCardCallBack callBack);

	void applyCreditCardTrust(String cardNum, String cardMobile, String idCard, String validateCode, String cardsPass, String cvn2, CallbackAggregation.ApplyCardCallBack callBack);

	void getCreditSMSVerifyCode(String idCard, String mobile, String cVV2, String cardNo, String timeSpace, CallbackAggregation.SMSVerifyCallBack callBack);

	void applyCreditCard(String processingMsgId, CallbackAggregation.ApplyCardCallBack callBack);

	void setTradeCallback(CallbackAggregation.TradeCallback tc);

	List<MobileCard> getMobileCardList();

	List<MobileCard> getHCECardList();

	List<MobileCard> getQRCardList();

	List<MobileCard> getLightCardList();

	int getMobileCardCount();

	int getHCECardCount();

	MobileCard getDefaultPayCard();

	boolean setDefaultPayCard(String cardId);

	boolean setHCEPayMode(StateConstants.PayModel payModel);

	StateConstants.PayModel getHCEPayMode();

	void verifyCardPayPassword(MineCard mCard, String payPassword, CallbackAggregation.VerifyCardPayPasswordCallback callback, boolean isContainCVN2);

	void updateKey(String cardNo, CallbackAggregation.UpdateKeyCallback callback);

	/**
	 * Alternative to updateKey that takes a ShouldUpdateDapnBean instead of a card number, with
	 * both reporting through UpdateKeyCallback.
	 */
	void updateKeyNew(ShouldUpdateDapnBean bean, CallbackAggregation.UpdateKeyCallback callback);

	String generateSerialNo(String cardNo);

	void generateQRBitmap(String data,CallbackAggregation.generateQRBitmapCallBack callback);

	void lightPay(String cardNo, CallbackAggregation.LightPayUICallBack callback);

	void handleServerPushMsg(String msg);

	boolean isDeviceSupportHCE();

	void setDefaultHCEAPP(Activity activity);

	/**
	 * The debit call takes a pwd and the credit call a tPin, and both take the stored HCECardModel
	 * and an isCardInterBank flag.
	 */
	void getDebitMainInfo(HCECardModel card, CallbackAggregation.DebitMainInfoCallBack callBack, String pwd, boolean isCardInterBank);

	void getCrebitMainInfo(HCECardModel card, CallbackAggregation.CrebitMainInfoCallBack callBack, String tPin, boolean isCardInterBank);

	/**
	 * The card details arrive as separate strings, alongside the date and the isCardInterBank
	 * flag.
	 */
	void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo callBack, String cardNo, String date, String card16, String card3, String cardVaD, boolean isCardInterBank);

	/**
	 * Unlike the other requests, takes an Android Handler and a which code instead of a
	 * CallbackAggregation callback.
	 */
	void getFpan(Context context, Handler handler, int which, String id, String tzId);

	void transferWithinBank(HCE001 hce, CallbackAggregation.TransferCallBack callBack, String dapn, String amount, String payeename);

	void deleteAbnormalCards(Context ctx, CallbackAggregation.DeleteAbnormalCallBack callBack);
}
