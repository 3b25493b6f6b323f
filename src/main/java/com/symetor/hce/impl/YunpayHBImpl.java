/*
 * Serves as the single entry point for the HCE card SDK. Each interface method forwards to a
 * static helper or to a helper object created per call. init passes the caller's context to
 * YunpayHBApp, and several methods later read YunpayHBApp.getContext() or YunpayHBApp.mInstance.
 * Card applications go to CardApplyImpl, card lists and the default card to CardManagerImpl, and
 * serial numbers, QR images and light pay to QR_LIGHTKeyModel. Most results arrive through the
 * callbacks passed in.
 */
package com.symetor.hce.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.download.CardApplyImpl;
import com.symetor.hce.PBOCHCE.manager.CardFpanImpl;
import com.symetor.hce.PBOCHCE.manager.CardManagerImpl;
import com.symetor.hce.PBOCHCE.manager.CardTradeLogImpl;
import com.symetor.hce.PBOCHCE.manager.DeleteAbnormalCardsImpl;
import com.symetor.hce.PBOCHCE.manager.MainAccountQueryImpl;
import com.symetor.hce.PBOCHCE.manager.TransferWithinBank;
import com.symetor.hce.PBOCHCE.manager.UpdateKeyImpl;
import com.symetor.hce.PBOCHCE.manager.VerifyPwdImpl;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.YunpayHBInterface;
import com.symetor.hce.card.MobileCard;

import java.util.List;

/**
 * Covers Display.getWidth() in generateQRBitmap.
 */
@SuppressWarnings("deprecation")
public class YunpayHBImpl implements YunpayHBInterface {

	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static YunpayHBImpl getInstance() {
		if (mInstance == null) {
			mInstance = new YunpayHBImpl();
		}
		return mInstance;
	}
	public static YunpayHBImpl mInstance=null;
	/**
	 * The private constructor leaves getInstance as the way to obtain an instance.
	 */
	private YunpayHBImpl(){};
	@Override
	public void init(Context context) {
		YunpayHBApp.init(context);


	}
	@Override
	public void stopService() {
		YunpayHBApp.stopService();
	}
	@Override
	public void getDebitSMSVerifyCode(String cardNo, String phoneNo, String idCardNo,
			CallbackAggregation.SMSVerifyCallBack callBack) {
		CardApplyImpl.getDebitSMSVerifyCode(cardNo, phoneNo, idCardNo, callBack);
		
	}
	/**
	 * Unlike the other apply steps, this one takes no callback.
	 */
	@Override
	public void getDebitVerifyCode(String processingMsgId)
	{
		CardApplyImpl.getDebitVerifyCode(processingMsgId);
	}
	@Override
	public void applyDebitCard(String processingMsgId, CallbackAggregation.ApplyCardCallBack callBack) {
		CardApplyImpl.applyDebitCard(processingMsgId, callBack);
	}
	@Override
	public void applyDebitCardTrust(String cardNo, String mobile, String idCardNo, String validateCode, 
			String password, CallbackAggregation.ApplyCardCallBack callBack) {
		CardApplyImpl.applyDebitCardTrust(cardNo, mobile, idCardNo, validateCode, password, callBack);
		
	}
	@Override
	public void applyCreditCardTrust(String cardNum, String cardMobile, 
				String idCard, String validateCode, String cardsPass, 
				String cvn2, CallbackAggregation.ApplyCardCallBack callBack) 
	{                                  
		CardApplyImpl.applyCreditCardTrust(cardNum, cardMobile, idCard, 
				validateCode, cardsPass, cvn2, callBack);
	}
	@Override
	public void getCreditSMSVerifyCode(String idCard, String mobile, String cVV2, String cardNo,
			String timeSpace, CallbackAggregation.SMSVerifyCallBack callBack) {
		CardApplyImpl.getCreditSMSVerifyCode(idCard, mobile, cVV2, cardNo, timeSpace, callBack);
		
	}
	@Override
	public void applyCreditCard(String processingMsgId, CallbackAggregation.ApplyCardCallBack callBack) {
		CardApplyImpl.applyCreditCard(processingMsgId, callBack);
	}

	@Override
	public void setTradeCallback(CallbackAggregation.TradeCallback tc)
	{
		// Stored in a static field, so it applies process-wide and each call replaces the previous
		// callback.
		PBOCApp.tc = tc;
	}
	@Override
	public List<MobileCard> getMobileCardList() {
		return CardManagerImpl.getMobileCardList();
	}
	@Override
	public List<MobileCard> getHCECardList() {
		return CardManagerImpl.getHCECardList();
	}
	@Override
	public List<MobileCard> getQRCardList() {
		return CardManagerImpl.getQRCardList();
	}
	@Override
	public List<MobileCard> getLightCardList() {
		return CardManagerImpl.getLightCardList();
	}
	@Override
	public int getMobileCardCount() {
		return CardManagerImpl.getMobileCardCount();
	}
	@Override
	public int getHCECardCount() {
		return CardManagerImpl.getHCECardCount();
	}

	@Override
	public MobileCard getDefaultPayCard() {
		return CardManagerImpl.getDefaultPayCard();
	}

	@Override
	public boolean setDefaultPayCard(String cardId) {
		// Returns whatever CardManagerImpl reports for the given card id.
		return CardManagerImpl.setDefaultPayCard(cardId);
	}
	@Override
	public boolean setHCEPayMode(StateConstants.PayModel payModel) {
		// Returns true whatever happens inside setPayMode, as long as it does not throw.
		YunpayHBApp.mInstance.setPayMode(payModel);
		return true;
		
	}
	@Override
	public StateConstants.PayModel getHCEPayMode() {
		return YunpayHBApp.mInstance.getPayMode();
	}
	@Override
	public void verifyCardPayPassword(MineCard mCard, String payPassword, CallbackAggregation.VerifyCardPayPasswordCallback callback, boolean isContainCVN2) {
		VerifyPwdImpl.VerifyPwd(mCard, payPassword, callback, isContainCVN2);
	}
	@Override
	public void updateKey(String cardNo, CallbackAggregation.UpdateKeyCallback callback) {
		UpdateKeyImpl.updateKey(cardNo, callback);
	}
	@Override
	public void updateKeyNew(ShouldUpdateDapnBean bean,
			CallbackAggregation.UpdateKeyCallback callback) {
		UpdateKeyImpl.updateKeyNew(bean, callback);
	}
	@Override
	public String generateSerialNo(String cardNo) {
		// Uses the context held by YunpayHBApp, not one passed in by the caller.
		return QR_LIGHTKeyModel.generateSerialNumber(YunpayHBApp.getContext(),cardNo);
	
	}
	
	@Override
	public void generateQRBitmap(String data,CallbackAggregation.generateQRBitmapCallBack callback) {
		WindowManager manager = (WindowManager)YunpayHBApp.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// The QR side is 4/5 of the screen width, truncated to int: a 1080-pixel display gives
		// 864.
		float multiplying_power=4.0f/5.0f;
		int widthPixels=(int)(display.getWidth()*multiplying_power);
		QR_LIGHTKeyModel.Util.generateQRBitmap(YunpayHBApp.getContext(), data, widthPixels, callback);		
	}
	@Override
	public void lightPay(String cardNo, CallbackAggregation.LightPayUICallBack callback) {
		// The card number and callback go to the light-pay helper along with the app context.
		QR_LIGHTKeyModel.Util.lightPay(YunpayHBApp.getContext(), cardNo, callback);	
	}

	EditText pwd;


	public CallbackAggregation.SMSVerifyCallBack svcb;

	@Override
	public void handleServerPushMsg(String msg) {
		
	}

	@Override
	public boolean isDeviceSupportHCE() {
		return CardManagerImpl.isDeviceSupportHCE();
	}
	@Override
	public void setDefaultHCEAPP(Activity activity) {
		CardManagerImpl.setDefaultHCEAPP(activity);
		
	}
	@Override
	public void getDebitMainInfo(HCECardModel card, CallbackAggregation.DebitMainInfoCallBack callBack, String pwd,
			boolean isCardInterBank) {
		// A new MainAccountQueryImpl per call, so this class keeps no query state between calls.
		MainAccountQueryImpl mainAccountQueryImpl = new MainAccountQueryImpl();
		mainAccountQueryImpl.getDebitMainInfo(card, callBack, pwd, isCardInterBank);
		
	}
	@Override
	public void getCrebitMainInfo(HCECardModel card, CallbackAggregation.CrebitMainInfoCallBack callBack,
			String tPin, boolean isCardInterBank) {
		MainAccountQueryImpl mainAccountQueryImpl = new MainAccountQueryImpl();
		mainAccountQueryImpl.getCrebitMainInfo(card, callBack, tPin, isCardInterBank);		
	}
	@Override
	public void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo callBack, String cardNo,
			String date, String card16, String card3, String cardVaD,
			boolean isCardInterBank) {
		// isCardInterBank only chooses which instance getInstance returns. It is not passed to
		// getCardTradeLogInfo.
		CardTradeLogImpl log= CardTradeLogImpl.getInstance(isCardInterBank);
		log.getCardTradeLogInfo(callBack, cardNo, date, card16, card3, cardVaD);
	}
	@Override
	public void getFpan(Context context, Handler handler, int which,
			String id, String tzId) {
		CardFpanImpl fpan = new CardFpanImpl();
		// Nothing is returned here. Results can only go back through the Handler given to
		// CardFpanImpl.
		fpan.getFpan(context, handler, which, id, tzId);
	}

	@Override
	public void transferWithinBank(HCE001 hce, CallbackAggregation.TransferCallBack callBack, String dapn, String amount, String payeename) {
		// A new TransferWithinBank per call, given the amount and payee name as strings.
		TransferWithinBank transferWithinBank = new TransferWithinBank();
		transferWithinBank.transfer(hce, callBack, dapn, amount, payeename);
	}

	@Override
	public void deleteAbnormalCards(Context ctx,
			CallbackAggregation.DeleteAbnormalCallBack callBack) {
		// A new helper per call, working with the caller's context rather than YunpayHBApp's.
		DeleteAbnormalCardsImpl deleteImpl = new DeleteAbnormalCardsImpl();
		deleteImpl.deleteAbnormalCards(ctx, callBack);
	}

}
