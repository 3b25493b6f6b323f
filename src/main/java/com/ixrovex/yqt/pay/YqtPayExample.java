/*
 * Builds a YqtPay client from the merchant id, secret and resource URL in the first three
 * arguments. For the order id in the fourth argument it then sends a pay request, a refund and a
 * refund query, in that order, and prints the results of the last two.
 */
package com.ixrovex.yqt.pay;

import com.ixrovex.yqt.pay.core.YqtPay;
import com.ixrovex.yqt.pay.core.YqtPayBuilder;
import com.ixrovex.yqt.pay.pojo.CreatePayOrderRequest;
import com.ixrovex.yqt.pay.pojo.QueryPayOrderRequest;
import com.ixrovex.yqt.pay.pojo.RefundPayOrderRequest;
import com.ixrovex.yqt.pay.support.YqtPayConstants;

import java.math.BigDecimal;

/**
 * 商户调用示例：拉取支付参数，申请支付、退款，查询退款
 * 参数：yqtMerchantId yqtMerchantSecret resourceUrl outOrderId
 */
public class YqtPayExample {

	public static void main(String[] args) {
		// Needs four arguments; with fewer, an args index throws ArrayIndexOutOfBoundsException
		// before any further request is sent.
		YqtPay yqtPay = YqtPayBuilder.newBuilder(args[0], args[1], args[2]).build();

		CreatePayOrderRequest payRequest = new CreatePayOrderRequest();
		payRequest.setOutOrderId(args[3]);
		payRequest.setPayAmt(100);
		payRequest.setOrderDesc("example order");
		payRequest.setTradeType(YqtPayConstants.trade_type_app);
		payRequest.setPayChannel(YqtPayConstants.paychannel_UMSWECHATPAY);
		// The return value of requestPay is not used.
		yqtPay.requestPay(payRequest);

		RefundPayOrderRequest refundRequest = new RefundPayOrderRequest();
		// Refund and query carry the same outOrderId as the pay request; this refund asks for 40
		// against the 100 set above.
		refundRequest.setOutOrderId(args[3]);
		refundRequest.setRefundAmt(new BigDecimal(40));
		System.out.println("refundOrder: " + yqtPay.refundOrder(refundRequest));

		QueryPayOrderRequest queryRequest = new QueryPayOrderRequest();
		queryRequest.setOutOrderId(args[3]);
		System.out.println("refundInfo: " + yqtPay.refundInfo(queryRequest));
	}
}
