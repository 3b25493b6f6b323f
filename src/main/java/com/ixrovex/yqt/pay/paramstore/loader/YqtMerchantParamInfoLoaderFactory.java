/*
 * Builds a parameter loader from a resource URL. Only http or https URLs are accepted, and they
 * yield a remote loader already initialised with that URL. Anything else is logged and rejected
 * with the unsupported-resource-type PayException.
 */
package com.ixrovex.yqt.pay.paramstore.loader;

import static com.ixrovex.yqt.pay.exception.PayClientErrors.error_unsupport_resourcetype_code;
import static com.ixrovex.yqt.pay.exception.PayClientErrors.error_unsupport_resourcetype_msg;

import com.ixrovex.yqt.pay.exception.PayException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public final class YqtMerchantParamInfoLoaderFactory {

	private final static Logger log = LoggerFactory.getLogger(YqtMerchantParamInfoLoaderFactory.class);

	/**
	 * Replaced on every successful getLoader call, so each call returns a fresh loader with its
	 * own empty cache.
	 */
	YqtMerchantParamInfoLoader loader;

	public YqtMerchantParamInfoLoader getLoader(String resourceUrl) {
		
		//目前只支持远程http地址加载参数
		if (StringUtils.startsWithIgnoreCase(resourceUrl, "http://")
				|| StringUtils.startsWithIgnoreCase(resourceUrl, "https://")) {
			YqtMerchantParamInfoLoader paramInfoLoader = new RemoteYqtMerchantParamInfoLoader();
			// 初始化资源配置路径
			paramInfoLoader.init(resourceUrl);
			this.loader = paramInfoLoader;
		} else {
			log.error("[yqt-pay] Error\n "
					+ " only support remote paraminfo loader , please turn around your resouce url.");
			throw new PayException(error_unsupport_resourcetype_code, error_unsupport_resourcetype_msg);
		}

		return this.loader;
	}

}
