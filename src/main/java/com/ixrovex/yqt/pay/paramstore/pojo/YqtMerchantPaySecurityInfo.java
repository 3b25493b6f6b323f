/*
 * Lombok bean that holds a merchant's encryption settings, credentials, and the URLs for payment
 * requests, refunds and refund queries.
 */
package com.ixrovex.yqt.pay.paramstore.pojo;

import lombok.Data;

@Data
public class YqtMerchantPaySecurityInfo {

	/** 加密算法 */
	private String encryptMode;

	/** 加密KEY */
	private String encryptKey;

	/** 银企通商户编号 */
	private String yqtMerchantId;

	/** 银企通商户私钥 */
	private String yqtMerchantSecret;

	/** 申请订单发起地址 */
	private String requestPayURL;

	/** 退款订单申请地址 */
	private String refundOrderUrl;

	/** 退款进度查询地址 */
	private String refundInfoUrl;

}
