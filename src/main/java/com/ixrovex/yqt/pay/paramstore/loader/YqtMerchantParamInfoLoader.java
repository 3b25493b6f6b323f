/*
 * Contract for loaders that return merchant payment parameters; init supplies the resource URL,
 * and the remote implementation sends load's second argument as the Basic-auth password.
 */
package com.ixrovex.yqt.pay.paramstore.loader;

import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPayParamInfo;

public interface YqtMerchantParamInfoLoader {

	/**
	 * @description 刷新加载的配置数据
	 */
	public void refresh();

	/**
	 *
	 * @description 加载配置参数
	 */
	public YqtMerchantPayParamInfo load(String yqtMerchantId,String signature);
	
	/**
	 *
	 * @description 初始化资源配置路径
	 */
	public void init(String resourceUrl);


}
