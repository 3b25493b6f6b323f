/*
 * Acts as a merchant-scoped client for a payment gateway. Most operations load the merchant's
 * parameters through the attached loader, pick a DataTransmitor by the encryptMode in those
 * parameters, sign the JSON body and POST it. The reply then goes back through the same transmitor
 * before being mapped to Result. The id and secret are handed to the loader on every call, so the
 * setters affect the next request. The plain variants requestYqtPay and requestYqtPayOrgText skip
 * both the loader and the transmitor.
 */
package com.ixrovex.yqt.pay.core;

import com.ixrovex.yqt.common.utils.JSONUtils;
import com.ixrovex.yqt.common.web.support.Result;
import com.ixrovex.yqt.pay.exception.PayException;
import com.ixrovex.yqt.pay.http.Http;
import com.ixrovex.yqt.pay.paramstore.loader.YqtMerchantParamInfoLoader;
import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPayParamInfo;
import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPaySecurityInfo;
import com.ixrovex.yqt.pay.pojo.CreatePayOrderRequest;
import com.ixrovex.yqt.pay.pojo.QueryPayOrderRequest;
import com.ixrovex.yqt.pay.pojo.RefundPayOrderRequest;
import com.ixrovex.yqt.pay.security.data.transmitor.DataTransmitor;
import com.ixrovex.yqt.pay.security.data.transmitor.DataTransmitorFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class YqtPay {
	private final static Logger log = LoggerFactory.getLogger(YqtPay.class);
	
	/**
	 * Stays null until the package-private setter runs (YqtPayBuilder does this before handing the
	 * instance out); while null, loadParamInfo and every method that calls it fail with a
	 * NullPointerException.
	 */
	private YqtMerchantParamInfoLoader defaultLoader;
	/**
	 * The id and the secret below are used only as loader arguments and through their accessors.
	 */
	private String yqtMerchantId;
	private String yqtMerchantSecret;
	
	/**
	 * Package-private, so only code in this package, such as YqtPayBuilder, can create instances;
	 * this constructor alone leaves defaultLoader unset.
	 */
	YqtPay(String yqtMerchantId,String yqtMerchantSecret){
		this.yqtMerchantId = yqtMerchantId;
		this.yqtMerchantSecret = yqtMerchantSecret;
	}

	/**
	 * 通过loader 加载商户支付参数
	 */
	public YqtMerchantPayParamInfo loadParamInfo(){
		// Nothing here caches the result: each request or helper method below makes its own load
		// call with the current id and secret.
		return defaultLoader.load(yqtMerchantId, yqtMerchantSecret);
	}
	
	public YqtMerchantParamInfoLoader getDefaultLoader() {
		return defaultLoader;
	}

	void setDefaultLoader(YqtMerchantParamInfoLoader defaultLoader) {
		this.defaultLoader = defaultLoader;
	}

	public String getYqtMerchantId() {
		return yqtMerchantId;
	}

	public void setYqtMerchantId(String yqtMerchantId) {
		this.yqtMerchantId = yqtMerchantId;
	}

	public String getYqtMerchantSecret() {
		return yqtMerchantSecret;
	}

	public void setYqtMerchantSecret(String yqtMerchantSecret) {
		this.yqtMerchantSecret = yqtMerchantSecret;
	}

	/**
	 * Returns nothing: success is only logged. Failure is a decoded Result that is null or whose
	 * responseCode is not exactly "SUCCESS" (case-sensitive), and it raises PayException
	 * ERR_00006.
	 */
	public void requestPay(final CreatePayOrderRequest request) {
		log.info("[requestPay] => request data :{}", JSONUtils.obj2json(request));

		YqtMerchantPayParamInfo paramInfo = loadParamInfo();
		
		YqtMerchantPaySecurityInfo securityInfo = paramInfo.getSecurityInfo();
		
		log.info("[requestPay] => 加密策略:{}",securityInfo.getEncryptMode());

		// This one transmitor both signs the request and later parses the reply, so both
		// directions follow the same encryptMode.
		DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());
		
		String message = transmitor.signRequest(JSONUtils.obj2json(request), securityInfo);

		// Unlike the other network methods, this one goes through the Http helper rather than
		// RestTemplate, so the RestTemplate timeouts below do not apply here.
		Http httpPostRequest = Http.post(securityInfo.getRequestPayURL());
		
		log.info("[requestPay] => 请求路径:{}",securityInfo.getRequestPayURL());

		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=utf-8");

		httpPostRequest.body(message);
		httpPostRequest.headers(headers);

		String response = httpPostRequest.request();

		String decryptResponse = transmitor.parseResponse(response, securityInfo);

		// The decoded text, not the raw reply, is mapped, so parseResponse must yield JSON in
		// Result's shape.
		Result result = JSONUtils.json2pojo(decryptResponse, Result.class);

		// The commons-codec StringUtils.equals is null-safe, so a null responseCode takes the
		// failure branch instead of throwing.
		if (null == result || !org.apache.commons.codec.binary.StringUtils.equals("SUCCESS", result.getResponseCode())) {
			throw new PayException("ERR_00006", "申请支付请求失败");
		} else {
			log.info("[requestPay] => 请求结果:{}",result.getData());
		}
	}

	/**
	 * Posts the signed refund request to the refund URL from the merchant parameters and returns
	 * Result.data. The cast expects the JSON mapper to have produced a Map for data; any other
	 * type fails with ClassCastException.
	 */
	public Map<String,Object> refundOrder(RefundPayOrderRequest  request) {
		Map<String,Object> map = null ;
		log.info("[refundOrder] => request data :{}", JSONUtils.obj2json(request));
		  
		  YqtMerchantPayParamInfo paramInfo = loadParamInfo(); //load 商户信息，
		  YqtMerchantPaySecurityInfo securityInfo = paramInfo.getSecurityInfo();
		  log.info("[refundOrder] => 加密策略:{}",securityInfo.getEncryptMode());
		  DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//按照加密模式初始化加密工具
		  String message = transmitor.signRequest(JSONUtils.obj2json(request),
		  securityInfo);//签名 报文 
		  
		  
		  SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
		  // Timeouts are in milliseconds: 200000 gives 200 seconds each for connecting and
		  // reading. The factory and RestTemplate are rebuilt on every call, so no settings are
		  // shared between requests.
		  httpRequestFactory.setConnectTimeout(200000);//设置超时
		  httpRequestFactory.setReadTimeout(200000);
		  RestTemplate restTemplate=new RestTemplate(httpRequestFactory);
		  HttpHeaders headers = new HttpHeaders();    	               
		  headers.add("Content-Type","application/json; charset=utf-8");
		  HttpEntity<String> formEntity = new HttpEntity<String>(message, headers);
		  // RestTemplate's default error handler throws on 4xx and 5xx statuses, so such replies
		  // never reach parseResponse or the SUCCESS check.
		  ResponseEntity<String> responseEntit = restTemplate.postForEntity(securityInfo.getRefundOrderUrl(), formEntity, String.class);
		  
		  log.info("[requestPay] => 请求路径:{}",securityInfo.getRefundOrderUrl());
		  String decryptResponse = transmitor.parseResponse(responseEntit.getBody(),securityInfo);
		  Result result= JSONUtils.json2pojo(decryptResponse,Result.class);
		  if (null == result || !org.apache.commons.codec.binary.StringUtils.equals("SUCCESS", result.getResponseCode())) {
		  throw new PayException("ERR_00006", "申请支付请求失败"); 
		  }else { 
				  map = (Map<String,Object>) result.getData();
				  log.info("[requestPay] => 请求结果:{}",map);
			  }
		  return map;
	}
	
	
	/**
	 * Same sequence as refundOrder, but it takes a query request and posts to the refund-info URL.
	 */
	public Map<String,Object> refundInfo(QueryPayOrderRequest  request) {
		Map<String,Object> map = null ;
		log.info("[refundOrder] => request data :{}", JSONUtils.obj2json(request));
		  
		  YqtMerchantPayParamInfo paramInfo = loadParamInfo(); //load 商户信息，
		  YqtMerchantPaySecurityInfo securityInfo = paramInfo.getSecurityInfo();
		  log.info("[refundOrder] => 加密策略:{}",securityInfo.getEncryptMode());
		  DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//按照加密模式初始化加密工具
		  String message = transmitor.signRequest(JSONUtils.obj2json(request),
		  securityInfo);//签名 报文 
		  
		  
		  SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
		  httpRequestFactory.setConnectTimeout(200000);//设置超时
		  httpRequestFactory.setReadTimeout(200000);
		  RestTemplate restTemplate=new RestTemplate(httpRequestFactory);
		  HttpHeaders headers = new HttpHeaders();    	               
		  headers.add("Content-Type","application/json; charset=utf-8");
		  HttpEntity<String> formEntity = new HttpEntity<String>(message, headers);
		  ResponseEntity<String> responseEntit = restTemplate.postForEntity(securityInfo.getRefundInfoUrl(), formEntity, String.class);
		  
		  log.info("[requestPay] => 请求路径:{}",securityInfo.getRefundInfoUrl());
		  String decryptResponse = transmitor.parseResponse(responseEntit.getBody(),securityInfo);
		  Result result= JSONUtils.json2pojo(decryptResponse,Result.class);
		  if (null == result || !org.apache.commons.codec.binary.StringUtils.equals("SUCCESS", result.getResponseCode())) {
		  throw new PayException("ERR_00006", "申请支付请求失败"); 
		  }else { 
				  map = (Map<String,Object>) result.getData();
				  log.info("[requestPay] => 请求结果:{}",map);
			  }
		  return map;
	}
	/**
	 * 对请求报文加密，并以安全协议方式发送请求，返回值解密。简单封装，所有的请求都可以调用此方法
	 * @param message  用户组装完毕的请求实体的json字符串
	 * @param url 商户请求url，和授权状态的公钥证书相匹配
	 * @param busiDesc 商户业务简要描述，日志用
	 * @return 解密后返回的data数据
	 */
	public Map<String,Object> requestYqtPayEncrypt(String message,String url,String busiDesc){
		Map<String,Object> map = null ;
		log.info("[{}] => request data :{}",busiDesc, message);
		  
		  YqtMerchantPayParamInfo paramInfo = loadParamInfo(); //load 商户信息，
		  YqtMerchantPaySecurityInfo securityInfo = paramInfo.getSecurityInfo();
		  log.info("[{}] => 加密策略:{}",busiDesc,securityInfo.getEncryptMode());
		  DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//按照加密模式初始化加密工具
		  
		  String encryptMessage = transmitor.signRequest(message,securityInfo);//签名 报文 
		  log.info("[{}] => 加密后请求报文:{}",busiDesc,encryptMessage);
		  
		  SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
		  httpRequestFactory.setConnectTimeout(200000);//设置超时
		  httpRequestFactory.setReadTimeout(200000);
		  RestTemplate restTemplate=new RestTemplate(httpRequestFactory);
		  HttpHeaders headers = new HttpHeaders();    	               
		  headers.add("Content-Type","application/json; charset=utf-8");
		  HttpEntity<String> formEntity = new HttpEntity<String>(encryptMessage, headers);
		  ResponseEntity<String> responseEntit = restTemplate.postForEntity(url, formEntity, String.class);
		  
		  log.info("[{}] => 请求路径:{}",busiDesc, url);
		  log.info("[{}] => 解密前返回报文:{}",busiDesc, responseEntit.getBody());
		  String decryptResponse = transmitor.parseResponse(responseEntit.getBody(),securityInfo);
		  
		  log.info("[{}] => 解密后返回报文:{}",busiDesc, decryptResponse);
		  Result result= JSONUtils.json2pojo(decryptResponse,Result.class);
		  if (null == result || !org.apache.commons.codec.binary.StringUtils.equals("SUCCESS", result.getResponseCode())) {
			  throw new PayException("ERR_00006", "申请支付请求失败"); 
		  }else { 
			  // Result.data is cast to a map, as in refundOrder, so a non-object data value fails
			  // at this line.
			  map = (Map<String,Object>) result.getData();
			  log.info("[{}] => 请求结果:{}",busiDesc,map);
			  }
		  return map;
	}
	
	
	
	/**
	 * 不加密发送请求
	 * @param message
	 * @param url
	 * @param busiDesc
	 * @return
	 */
	public Map<String,Object> requestYqtPay(String message,String url,String busiDesc){
		Map<String,Object> map = null ;
		log.info("[{}] => request data :{}",busiDesc, message);
		  
		  SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
		  httpRequestFactory.setConnectTimeout(200000);//设置超时
		  httpRequestFactory.setReadTimeout(200000);
		  RestTemplate restTemplate=new RestTemplate(httpRequestFactory);
		  HttpHeaders headers = new HttpHeaders();    	               
		  headers.add("Content-Type","application/json; charset=utf-8");
		  HttpEntity<String> formEntity = new HttpEntity<String>(message, headers);
		  ResponseEntity<String> responseEntit = restTemplate.postForEntity(url, formEntity, String.class);
		  
		  log.info("[{}] => 请求路径:{}",busiDesc, url);
		  
		  // The raw body is mapped with no transmitor step, so this fits only endpoints whose
		  // replies are plain JSON in Result's shape.
		  Result result= JSONUtils.json2pojo(responseEntit.getBody(),Result.class);
		  if (null == result || !org.apache.commons.codec.binary.StringUtils.equals("SUCCESS", result.getResponseCode())) {
			  throw new PayException("ERR_00006", "申请支付请求失败"); 
		  }else { 
			  map = (Map<String,Object>) result.getData();
			  log.info("[{}] => 请求结果:{}",busiDesc,map);
			  }
		  return map;
	}
	
	
	/**
	 * 发送不加密的请求，返回http请求完整类数据
	 * @param message 封装好的json字符串
	 * @param url 商户请求url，和授权状态的公钥证书相匹配
	 * @param busiDesc 商户业务简要描述，日志用
	 * @return yqta自定义的请求返回json串转成的pojo
	 */
	public static Result requestYqtPayOrgText(String message,String url,String busiDesc){		
		log.info("[{}] => request data :{}",busiDesc, message);
		  
		  SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
		  httpRequestFactory.setConnectTimeout(200000);//设置超时
		  httpRequestFactory.setReadTimeout(200000);
		  RestTemplate restTemplate=new RestTemplate(httpRequestFactory);
		  HttpHeaders headers = new HttpHeaders();    	               
		  headers.add("Content-Type","application/json; charset=utf-8");
		  HttpEntity<String> formEntity = new HttpEntity<String>(message, headers);
		  ResponseEntity<String> responseEntit = restTemplate.postForEntity(url, formEntity, String.class);
		  
		  log.info("[{}] => 请求路径:{},返回报文:{}",busiDesc, url,JSONUtils.obj2json(responseEntit.getBody()));
		  //目前来自哪来，请求都是返回http 包了一层，data外层
		  return JSONUtils.json2pojo(responseEntit.getBody(),Result.class);
	}
	
	
	/**
	 * 发送加密请求，返回完整的http请求结果
	 * @param message 封装好的json字符串
	 * @param url 商户请求url，和授权状态的公钥证书相匹配
	 * @param busiDesc 商户业务简要描述，日志用
	 * @return yqta自定义的请求返回json串转成的pojo
	 */
	public Result requestYqtPayOrgTextEncrypt(String message,String url,String busiDesc){
		log.info("[{}] => request data :{}",busiDesc, message);
		  
		  YqtMerchantPayParamInfo paramInfo = loadParamInfo(); //load 商户信息，
		  YqtMerchantPaySecurityInfo securityInfo = paramInfo.getSecurityInfo();
		  log.info("[{}] => 加密策略:{}",busiDesc,securityInfo.getEncryptMode());
		  DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//按照加密模式初始化加密工具
		  
		  String encryptMessage = transmitor.signRequest(message,securityInfo);//签名 报文 
		  log.info("[{}] => 加密后请求报文:{}",busiDesc,encryptMessage);
		  
		  SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
		  httpRequestFactory.setConnectTimeout(200000);//设置超时
		  httpRequestFactory.setReadTimeout(200000);
		  RestTemplate restTemplate=new RestTemplate(httpRequestFactory);
		  HttpHeaders headers = new HttpHeaders();    	               
		  headers.add("Content-Type","application/json; charset=utf-8");
		  HttpEntity<String> formEntity = new HttpEntity<String>(encryptMessage, headers);
		  ResponseEntity<String> responseEntit = restTemplate.postForEntity(url, formEntity, String.class);
		  
		  log.info("[{}] => 请求路径:{}",busiDesc, url);
		  log.info("[{}] => 解密前返回报文:{}",busiDesc, responseEntit.getBody());
		  String decryptResponse = transmitor.parseResponse(responseEntit.getBody(),securityInfo);
		  
		  log.info("[{}] => 解密后返回报文:{}",busiDesc, decryptResponse);
		  //目前来自哪来，请求都是返回http 包了一层，data外层
		  return JSONUtils.json2pojo(decryptResponse,Result.class);		
	}
	
	
	
	
	/**
	 * @description 对请求报文加密
	 * @param text 明文 调用前序列化
	 */
	public String signRequest(String text){
		log.info("[signRequest] => 加密前原文:{}",text);
		YqtMerchantPayParamInfo yqtMerchantInfo = loadParamInfo();
		YqtMerchantPaySecurityInfo securityInfo = yqtMerchantInfo.getSecurityInfo();//加载安全协议包含的秘书信息
		DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//初始化加解密对象。决定了加密和解密的方式
		text = transmitor.signRequest(text, securityInfo);
		log.info("[signRequest] => 加密后报文:{}",text);
		return text;
	}
	/**
	 * @description 对响应报文加密
	 * @param text 明文 调用前序列化
	 */
	public String signResponse(String text){
		log.info("[signResponse] => 加密前原文:{}",text);
		YqtMerchantPayParamInfo yqtMerchantInfo = loadParamInfo();
		YqtMerchantPaySecurityInfo securityInfo = yqtMerchantInfo.getSecurityInfo();//加载安全协议包含的秘书信息
		DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//初始化加解密对象。决定了加密和解密的方式
		// Unlike the other three helpers, this passes an extra argument, set to null, before
		// securityInfo.
		text = transmitor.signResponse(text, null, securityInfo);
		log.info("[signResponse] => 加密后报文:{}",text);
		return text;
	}
	/**
	 * @description 解析请求报文
	 * @param text 密文
	 */
	public String praseRequest(String text){
		log.info("[praseRequest] => 解密前原文:{}",text);
		YqtMerchantPayParamInfo yqtMerchantInfo = loadParamInfo();
		YqtMerchantPaySecurityInfo securityInfo = yqtMerchantInfo.getSecurityInfo();//加载安全协议包含的秘书信息
		DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//初始化加解密对象。决定了加密和解密的方式
		// Each helper reassigns text, so the second log line shows the transmitor's output rather
		// than the input.
		text = transmitor.parseRequest(text, securityInfo);
		log.info("[praseRequest] => 解密后报文:{}",text);
		return text;
	}
	/**
	 * @description 解析响应报文
	 * @param text 密文
	 */
	public String praseResponse(String text){
		log.info("[praseResponse] => 解密前原文:{}",text);
		YqtMerchantPayParamInfo yqtMerchantInfo = loadParamInfo();
		YqtMerchantPaySecurityInfo securityInfo = yqtMerchantInfo.getSecurityInfo();//加载安全协议包含的秘书信息
		DataTransmitor transmitor = DataTransmitorFactory.getTransmitor(securityInfo.getEncryptMode());//初始化加解密对象。决定了加密和解密的方式
		text = transmitor.parseResponse(text, securityInfo);
		log.info("[praseResponse] => 解密后报文:{}",text);
		return text;
	}
}
