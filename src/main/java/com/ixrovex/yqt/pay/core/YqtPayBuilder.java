/*
 * Assembles a YqtPay. newBuilder rejects a null id, secret or resourceUrl, creates the instance
 * and attaches the loader the factory returns for resourceUrl. build then runs one parameter load
 * before returning the instance.
 */
package com.ixrovex.yqt.pay.core;

import com.ixrovex.yqt.pay.paramstore.loader.YqtMerchantParamInfoLoaderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class YqtPayBuilder {
	private final static Logger log = LoggerFactory.getLogger(YqtPayBuilder.class);
	
	private YqtMerchantParamInfoLoaderFactory factory;
	
	private YqtPay yqtpay;
	
	/**
	 * 
	 * @param yqtMerchantId  每个商户唯一id
	 * @param yqtMerchantSecret 每个商户专属秘钥
	 * @param resourceUrl 该url提供原生yqt 商户支付信息，包含了加解密的秘钥信息list、授权模板、授权机构signature
	 * @return 
	 */
	public static YqtPayBuilder newBuilder(String yqtMerchantId, String yqtMerchantSecret,String resourceUrl){
		Assert.notNull(yqtMerchantId, "yqtMerchantId can't be null");
		Assert.notNull(yqtMerchantSecret, "yqtMerchantSecret can't be null");
		Assert.notNull(resourceUrl, "resourceUrl can't be null");
		
		YqtPayBuilder yqtPayBuilder = new YqtPayBuilder();
		yqtPayBuilder.yqtpay = new YqtPay(yqtMerchantId, yqtMerchantSecret);
		yqtPayBuilder.factory = new YqtMerchantParamInfoLoaderFactory();
		yqtPayBuilder.setResourceUrl(resourceUrl);
		log.info("[yqt-pay] 初始化yqtpay对象, yqtMerchantId：{} , resourceUrl:{}",yqtMerchantId, resourceUrl);
		return yqtPayBuilder;
	}
	
	
	/**
	 * Needs yqtpay and factory already assigned, as newBuilder does first; otherwise it throws
	 * NullPointerException.
	 */
	private void setResourceUrl(String resourceUrl){
		yqtpay.setDefaultLoader(factory.getLoader(resourceUrl));
	}
	
	public YqtPay build(){
		//加载一次 商户配料信息
		yqtpay.loadParamInfo();
		log.info("[yqt-pay] >>>>>>> 初始化yqtpay对象, 支付参数已经拉取完成  <<<<<<<<");
		return yqtpay;
	}
	
}
