/*
 * Fetches a merchant's payment parameters from a configured HTTP endpoint and caches them in
 * memory. init must set the URL before load is called. load returns a cached entry if there is
 * one; otherwise it POSTs the merchant id with Basic credentials, maps the data of a SUCCESS
 * result into the parameter object and stores it. Failures during the remote call reach the caller
 * as a PayException.
 */
package com.ixrovex.yqt.pay.paramstore.loader;

import static com.ixrovex.yqt.pay.exception.PayClientErrors.error_noparaminfo_code;
import static com.ixrovex.yqt.pay.exception.PayClientErrors.error_noparaminfo_msg;

import com.ixrovex.yqt.common.utils.JSONUtils;
import com.ixrovex.yqt.common.web.support.Result;
import com.ixrovex.yqt.pay.exception.PayException;
import com.ixrovex.yqt.pay.http.Http;
import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPayParamInfo;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

@Data
public class RemoteYqtMerchantParamInfoLoader implements YqtMerchantParamInfoLoader {

	private static final Logger log = LoggerFactory.getLogger(RemoteYqtMerchantParamInfoLoader.class);

	private String resourceUrl;

	private ConcurrentHashMap<String, YqtMerchantPayParamInfo> paraminfoMap = new ConcurrentHashMap<>();

	@Override
	public void refresh() {

	}

	/**
	 * Synchronized, so callers wait in turn, and a second caller with the same key finds the first
	 * caller's entry instead of fetching again.
	 */
	@Override
	public synchronized YqtMerchantPayParamInfo load(String yqtMerchantId, String yqtMerchantSecret) {

		// Fails before any request if init was not called; this check sits outside the try, so its
		// exception is not wrapped.
		Assert.notNull(this.resourceUrl, "配置参数资源路径不能为空");

		YqtMerchantPayParamInfo paramInfo;

		log.info("[yqt-pay] 请求{}的支付参数", yqtMerchantId);

		String cacheKey = cacheKey(yqtMerchantId, yqtMerchantSecret);

		if (paraminfoMap.get(cacheKey) != null) {

			paramInfo = paraminfoMap.get(cacheKey);
			
			log.info("[yqt-pay] 请求{}的支付参数 =>使用系统缓存参数", yqtMerchantId);

			return paramInfo;

		}

		try {
			log.info("[yqt-pay] 请求{}的支付参数 =>地址:{}", yqtMerchantId, this.resourceUrl);

			Http http = Http.post(resourceUrl);

			// 设置授权信息
			Map<String, String> map = new HashMap<String, String>();
			map.put("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((yqtMerchantId + ":" + yqtMerchantSecret).getBytes()));
			http.headers(map);

			// 设置请求参数
			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("yqtMerchantId", yqtMerchantId);
			http.body(JSONUtils.obj2json(requestParam));

			String response = http.request();

			Result<Map<String, Object>> result = JSONUtils.json2pojo(response, Result.class);
			// Any responseCode other than SUCCESS counts as failure; this PayException passes
			// through the catch below unchanged.
			if (!"SUCCESS".equals(result.getResponseCode())) {
				log.warn("[yqt-pay] **** 获取参数失败 =>{}", response);
				throw new PayException(error_noparaminfo_code, error_noparaminfo_msg);
			}

			Map<String, Object> data = result.getData();

			paramInfo = JSONUtils.map2pojo(data, YqtMerchantPayParamInfo.class);

			// Only successful results are cached, so a failed call is tried again on the next
			// load.
			paraminfoMap.put(cacheKey, paramInfo);
			
		} catch (Exception e) {
			log.error("[yqt-pay] 获取参数发生异常 => {},{}", yqtMerchantId, this.resourceUrl, e);
			// 远程获取发生异常 ,排除直接抛出业务异常的情况
			if (e instanceof PayException) {
				throw e;
			} else {
				throw new PayException(error_noparaminfo_code, error_noparaminfo_msg);
			}
		}

		return paramInfo;
	}

	@Override
	public void init(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	/**
	 * The length prefix keeps keys distinct when the id contains a colon: id a:b with secret c
	 * gives 3:a:b:c, while id a with secret b:c gives 1:a:b:c.
	 */
	private static String cacheKey(String yqtMerchantId, String yqtMerchantSecret) {
		String id = String.valueOf(yqtMerchantId);
		return id.length() + ":" + id + ":" + yqtMerchantSecret;
	}

}
