/*
 * Groups wristband callback interfaces; the card-apply callback reports progress, success with a
 * dpan string, or failure with a code and message.
 */
package Utils;

/**
 * 手环业务回调
 */
public class WristBandCallbackAggregation {

	/**
	 * 手环配卡回调
	 */
	public interface WristBandApplyCardCallBack {
		void onFailure(int code, String msg);

		void onSuccess(String dpan);

		void onProgress(int progress);
	}
}
