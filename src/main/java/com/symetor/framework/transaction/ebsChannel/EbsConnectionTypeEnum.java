package com.symetor.framework.transaction.ebsChannel;

/**
 * 网银请求的通道类型
 */
public enum EbsConnectionTypeEnum {
	// 普通网银通道
	CONNECTION_CUSTOMER_EBS,
	// 通道校验-普通通道
	CONNECTION_CHANNELREQ_EBS,
	// 悦生活-商户通道
	CONNECTION_YUESHENGHUO_SHANHU_EBS,
	// 悦生活-游客通道
	CONNECTION_YUESHENGHUO_YOUKE_EBS,
	// 跳过通道校验
	CONNECTION_SKIP_EBS_CHANNEL
}
