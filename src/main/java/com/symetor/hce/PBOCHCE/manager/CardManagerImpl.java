/*
 * Static helpers over the stored card records, the default payment card preferences and the
 * device's NFC payment setup. They share the application-wide context YunpayHBApp.mContext. The
 * list methods copy query results into MobileCard lists. The default-card methods read a
 * preference key, global or per user, and look that number up in the card store. setDefaultHCEAPP
 * asks the user to make PBOCService the default payment service.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import com.symetor.hce.PBOCHCE.PBOCService;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.HCETools;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.card.MobileCard;

import java.util.ArrayList;
import java.util.List;

public class CardManagerImpl {

	/**
	 * 获取账户列表
	 * @return 账户列表
	 */
	public static final List<MobileCard> getMobileCardList(){
		Context mContext = YunpayHBApp.mContext;
		List<HCECardModel> queryCardList = HCECardModel.getAllCardList(mContext);
		List<MobileCard> cardList = new ArrayList<MobileCard>();
		// The loop widens each HCECardModel to MobileCard, because a List<HCECardModel> cannot be
		// returned as a List<MobileCard>.
		for (HCECardModel card : queryCardList) {
			cardList.add(card);
		}
		return cardList;
	}

	/**
	 * 获取HCE卡列表
	 * @return hce卡列表
	 */
	public static final List<MobileCard> getHCECardList(){
		Context mContext = YunpayHBApp.mContext;
		List<HCECardModel> queryCardList = HCECardModel.getHCECardList(mContext);
		List<MobileCard> cardList = new ArrayList<MobileCard>();
		for (HCECardModel card : queryCardList) {
			cardList.add(card);
		}
		return cardList;
	}

	/**
	 * 获取钱包码列表
	 * @return 钱包码列表
	 */
	public static final List<MobileCard> getQRCardList(){
		Context mContext = YunpayHBApp.mContext;
		List<HCECardModel> queryCardList = HCECardModel.getQRCardList(mContext);
		List<MobileCard> cardList = new ArrayList<MobileCard>();
		for (HCECardModel card : queryCardList) {
			cardList.add(card);
		}
		return cardList;
	}

	/**
	 * 获取轻量级账户列表
	 * @return 轻量级账户列表
	 */
	public static final List<MobileCard> getLightCardList(){
		Context mContext = YunpayHBApp.mContext;
		List<HCECardModel> queryCardList = HCECardModel.getLightCardList(mContext);
		List<MobileCard> cardList = new ArrayList<MobileCard>();
		for (HCECardModel card : queryCardList) {
			cardList.add(card);
		}
		return cardList;
	}

	/**
	 * 获取默认支付卡
	 * @return 默认支付卡
	 */
	public static final MobileCard getDefaultPayCard(){
		// When no default has been saved, the lookup gets an empty card number and HCECardModel
		// decides what to return.
		String payNum = PreferenceUtils.getPrefString(YunpayHBApp.mContext, "default_paynum", "");
		return HCECardModel.getHCECardByCardNoOrDefault(YunpayHBApp.mContext, payNum);
	}

	/**
	 * 设置默认支付卡
	 * @param payicNum 默认支付卡卡号
	 * @return 是否设置成功
	 */
	public static final boolean setDefaultPayCard(String payicNum){
		// Returns true without checking the outcome of setDefaultPayNum.
		YunpayHBApp.mInstance.setDefaultPayNum(payicNum);
		return true;
	}

	/**
	 * 获取默认支付卡(多用户)
	 * @return 默认支付卡
	 */
	public static final MobileCard getDefaultPayCard(String userNo){
		// Per-user defaults use the key "default_paynum|" plus userNo, so user "A" reads
		// "default_paynum|A", apart from the global key.
		String payNum= PreferenceUtils.getPrefString(YunpayHBApp.mContext, "default_paynum|"+userNo, "");
		return HCECardModel.getHCECardByCardNoOrDefault(YunpayHBApp.mContext, payNum);
	}

	/**
	 * 设置默认支付卡(多用户)
	 * @param payicNum 默认支付卡卡号
	 * @return 是否设置成功
	 */
	public static final boolean setDefaultPayCard(String userNo, String payicNum){
		YunpayHBApp.mInstance.setDefaultPayNum(payicNum, userNo);
		return true;
	}

	/**
	 * 设置多用户下用户和支付卡的对应关系
	 * @param userNo
	 * @param payicNum
	 */
	public static final boolean setDefaultPayCardP6(String userNo, String payicNum){
		// Writes both the global default and the per-user default, so both getDefaultPayCard
		// overloads return the same card.
		setDefaultPayCard(payicNum);
		return setDefaultPayCard(userNo, payicNum);
	}

	/**
	 * 获取账户数量
	 * @return 账户数量
	 */
	public static final int getMobileCardCount(){
		return HCECardModel.getAllCardCount(YunpayHBApp.mContext);
	}

	/**
	 * 获取hce卡数量
	 * @return hce卡数量
	 */
	public static final int getHCECardCount(){
		return HCECardModel.getHCECardCount(YunpayHBApp.mContext);
	}

	/**
	 * 判断手机是否支持hce功能
     */
	public static final boolean isDeviceSupportHCE() {
		return HCETools.checkSystemSupportHce(YunpayHBApp.mContext);
	}

	/**
	 * 设置手机默认交易应用
     */
	public static final void setDefaultHCEAPP(Activity mContext){
		try {
			final String EXTRA_SERVICE_COMPONENT = "component";
			final String EXTRA_CATEGORY = "category";

			// Devices without an NFC adapter return here without prompting.
			if (NfcAdapter.getDefaultAdapter(mContext) == null) {
				return;
			}
			CardEmulation mCardEmulation = CardEmulation
					.getInstance(NfcAdapter.getDefaultAdapter(mContext));
			ComponentName componentName = new ComponentName(mContext,
					PBOCService.class.getCanonicalName());
			// The system dialog opens only when PBOCService is not already the default payment
			// service.
			if (!mCardEmulation.isDefaultServiceForCategory(componentName,
					CardEmulation.CATEGORY_PAYMENT)) {
				Intent intent = new Intent(
						CardEmulation.ACTION_CHANGE_DEFAULT);
				intent.putExtra(EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
				intent.putExtra(EXTRA_SERVICE_COMPONENT, componentName);
				// The request code is 0, and this class handles no result.
				mContext.startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
