/*
 * Groups the callback interfaces that report results of HCE card operations. Most pair onSuccess
 * with onFailure. Applying, SMS check, key update, password check, card detail and card deletion
 * report an error code and a message. Abnormal-card deletion, account, transfer, trade-detail,
 * light-pay and QR callbacks report a message only. ApplyCardCallBack and
 * WristBandApplyCardCallBack add onProgress and UpdateKeyCallback adds onUpdating. TradeCallback
 * reports trades through its own pair, and TradeLogCallBack declares no methods.
 */
package com.symetor.hce;

import android.graphics.Bitmap;

import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

/**
 * 云闪付HCE对外接口的回调集合
 */
public class CallbackAggregation {

	/** 申请卡 */
	public interface ApplyCardCallBack {
		void onProgress(int progress);

		void onSuccess(MobileCard card);

		void onFailure(int errorCode, String errorMsg);
	}

	/** 手环申请卡 */
	public interface WristBandApplyCardCallBack {
		void onProgress(int progress);

		void onSuccess(String dpan);

		void onFailure(int errorCode, String errorMsg);
	}

	/** 短信验证码 */
	public interface SMSVerifyCallBack {
		void onSuccess();

		void onFailure(int errorCode, String errorMsg);
	}

	/** 密钥更新 */
	public interface UpdateKeyCallback {
		void onUpdating();

		void onSuccess();

		void onFailure(int errorCode, String errorMsg);
	}

	/** 支付密码验证 */
	public interface VerifyCardPayPasswordCallback {
		void onSuccess();

		void onFailure(int errorCode, String errorMsg);
	}

	/** 交易结果 */
	public interface TradeCallback {
		void onTradeSuccess(MobileCard card, double tradeAmount, String tradeDate, String consumeType, boolean isOnline);

		/**
		 * A failed trade still reports the card along with the code and message.
		 */
		void onTradeFailure(MobileCard card, int errorCode, String errorMsg);
	}

	/** 卡详情 */
	public interface CardDetailCallback {
		void onSuccess(MobileCardDetail detail);

		void onFailure(int errorCode, String errorMsg);
	}

	/** 删卡 */
	public interface DeleteCardCallback {
		void onSuccess();

		void onFailure(int errorCode, String errorMsg);
	}

	/** 删除异常卡 */
	public interface DeleteAbnormalCallBack {
		void onSuccess();

		void onFailure(String errorMsg);
	}

	/** 借记卡主账户查询 */
	public interface DebitMainInfoCallBack {
		/**
		 * Debit and credit lookups both deliver their result as a MineCard.
		 */
		void onSuccess(MineCard card);

		void onFailure(String errorMsg);
	}

	/** 信用卡主账户查询 */
	public interface CrebitMainInfoCallBack {
		void onSuccess(MineCard card);

		void onFailure(String errorMsg);
	}

	/** 行内转账 */
	public interface TransferCallBack {
		void onSuccess(TransferBean bean);

		void onFailure(String errorMsg);
	}

	/** 交易明细查询 */
	public interface QueryTradeLogInfo {
		/**
		 * Results come back in CardTradeLogBean, the same type that holds the query conditions.
		 */
		void onSuccess(CardTradeLogBean bean);

		void onFailure(String errorMsg);
	}

	/** 本地交易记录 */
	public interface TradeLogCallBack {
	}

	/** 光子支付 */
	public interface LightPayUICallBack {
		void onSuccess(String msg);

		void onFailure(String errorMsg);
	}

	/** 二维码图片 */
	public interface generateQRBitmapCallBack {
		void onSuccess(Bitmap bitmap);

		void onFailure(String errorMsg);
	}
}
