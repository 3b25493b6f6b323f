/*
 * Sends one transaction to the security server and turns the reply into a response object of type
 * T. The request body comes from the subclass's annotated public fields plus SYSTEM_TIME, with the
 * txcode field moved into mTxCode. That body is turned into JSON, Base64-encoded, joined with
 * fixed branch and user values, encrypted by EbsSafeManager and posted with a shared header set.
 * The reply is decrypted, checked for its result code and parsed by a new responseClass instance.
 * Each error handler either hands a TransactionException to a RunUiThreadResultListener and
 * returns null, or throws it; cache mode reads a local asset instead of the network.
 */
package com.symetor.framework.transaction.securityserver;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：安全服务请求的标准子类。
 */
public class SecurityServerRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

	/**
	 * Kept from send(listener) so the error handlers can report through it, and it is cast only
	 * when mIsUiThreadListener is true.
	 */
	private ResultListener mResultListener;
	/** 是否为内部Runable类型的Listener */
	private boolean mIsUiThreadListener;

	/** 请求成功的HTTP响应码 */
	private static final int RESPONSECODE_SUCCESS = 200;

	private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, **/*//*";
	private static final String CONNECTION = "Keep_Alive";
	private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	private static final String ACCEPT_ENCODING = "gzip, deflate";
	private static final String REFERER = "http://www.bank.example/cn";

	public static final String KEY_BRANCHID = "BRANCHID";
	public static final String KEY_COMMPKG = "COMMPKG";
	public static final String KEY_USERID = "USERID";
	public static final String KEY_TXCODE = "TXCODE";
	private static final String DEFAULT_USERID = "999999999";
	protected static final String DEFAULT_BRANCHID = "110000000";
	/** 出错时是否打印交易码 */
	private static final boolean IS_SHOULD_PRINT_TXCODE_ON_ERROR = true;
	/** 交易码 mTxCode 子类可用，所有交易码都需要成员申明字段名为TXCODE */
	protected String mTxCode;
	/**
	 * Shared by every instance, filled once in the static block and set on each MbsRequest.
	 */
	private static final HashMap<String, String> HEADER = new HashMap<String, String>(6);
	protected String TAG = getClass().getSimpleName();
	/**job是否使用缓存*/
	private boolean isCache = false;

	/**
	 * 获取CCB通用代理交易地址
	 * 
	 * @return CCB通用代理交易地址
	 */
	protected String getCCBCommonProxyUrl() {
		return String.format("%s/NCCB/CCBCommonProxy", CcbAddress.getHostSecurity());
	}

	/**
	 * 获取CCB通用解包地址
	 * 
	 * @return CCB通用解包地址
	 */
	protected String getCCBCommonTXRouteUrl() {
		return String.format("%s/NCCB/CCBCommonTXRoute", CcbAddress.getHostSecurity());
	}

	static {
		HEADER.put("user-agent", USER_AGENT); //浏览器标示字符串
		HEADER.put("accept", ACCEPT); //MIME可接受的media类型
		HEADER.put("Proxy-Connection", CONNECTION);
		HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
		HEADER.put("Referer", REFERER);
	}

	/**
	 * These are instance fields rather than constants, so a subclass can read a different
	 * result-code key, info key or success value from the decrypted JSON.
	 */
	protected String KEY_TRANS_RESULT_CODE = "Ret_Trgt_Cd";
	protected String VALUE_TRANS_RESULT_CODE_SUCCESS = "0";
	protected String KEY_TRANS_RESULT_INFO = "Rslt_Ret_Inf";
	public String url = String.format("%s/NCCB/CCBCommonProxy", CcbAddress.getHostSecurity());
	public String requestMethod = "POST";
	public String responesChartset = "UTF-8";

	public SecurityServerRequest(Class<T> responseClass) {
		super(responseClass);
	}

	/**
	 * 获取是否使用缓存
	 * @return 是否使用缓存
	 */
	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache){
		this.isCache = isCache;
	}

	@Override
	public void send(ResultListener<T> listener) {
		mResultListener = listener;
		// Recorded before super.send so the handlers know whether to notify the listener or throw.
		mIsUiThreadListener = listener instanceof RunUiThreadResultListener;
		// Runs before the base send, giving subclasses a point to adjust their annotated fields
		// before the values are read by reflection.
		overrideParams();
		super.send(listener);
	}

	/**
	 * 发送前供子类重写请求参数
	 */
	protected void overrideParams(){

	}

	@Override
	protected T send() throws TransactionException {
		MbsRequest request;
		try {
			// 获取前台bean中的参数，组装ccb报文
			request = assembleRequestParameter();
			// Zero means no offset, which leaves the MbsRequest default socket timeout in place.
			if (mRequestTimeOutOffset != 0) {
				request.soTimeOut = mRequestTimeOutOffset;
			}
		} catch (Exception e) {
			// Any exception during assembly ends here and is reported with mTxCode alone as the
			// error code.
			MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
			// 报文组装失败时按默认错误处理，子类可以复写
			return handleDefaultError(null);
		}
		// 查询交易http请求
		MbsResult result = http4Result(request);
		return handleResponse(result);
	}

	private MbsResult http4Result(MbsRequest request) throws TransactionException {
		MbsResult result = null;
		// Cache mode never touches the network, because the reply is read from an asset file by
		// getCacheResult.
		if (!isCache()) {
			result = request.http4Result();
		} else {
			// 伪装接口获取模拟数据
			try {
				result = getCacheResult(request);
			} catch (Exception e) {
				handleDefaultError(null);
			}
		}
		return result;
	}

	/**
	 * 1.统一封装业务参数
	 * 2.统一封装公共和e路护航参数
	 */
	private MbsRequest assembleRequestParameter() throws Exception {
		MbsLogManager.logD("------------- pre request --------------");
		// 获取请求中的参数，组装CCb明文报文
		String businessJson = assembleBusinessJson();
		// assembleBusinessJson must run first, because it sets mTxCode, which assembleCcbParam
		// reads next for the TXCODE entry.
		String base64 = base64(businessJson);
		// 组装ccb参数：组装TXCODE,BRANCHID,USERID,COMMPKG,拼接成key/value的形式 &key=value&key=value...
		String ccbParam = assembleCcbParam(base64);
		// 组装公共参数报文，ccbParam经e路护航加密
		HashMap<String, String> params = assembleRequestParam(ccbParam);
		MbsRequest request = new MbsRequest(true, CcbApplication.getInstance());
		String url = getUrl();
		// An empty getUrl() falls back to the url field, whose default is the common proxy
		// address.
		if (TextUtils.isEmpty(url)) {
			url = this.url;
		}
		request.setUrl(url);
		request.setMethod(requestMethod);
		request.setCharsetName(responesChartset);
		request.setParams(params);
		request.setHeader(HEADER);
		return request;
	}

	/** 获取公共值统一组装业务流水参数 ****/
	private String assembleBusinessJson() {
		Map<String, String> map = assembleBusinessMap();
		JSONObject jsonObject = new JSONObject();
		for (Entry<String, String> entry : map.entrySet()) {
			// The txcode entry, matched in any letter case, is kept out of the JSON body and
			// stored in mTxCode. If there is no such entry, mTxCode keeps whatever value it had.
			if ("txcode".equalsIgnoreCase(entry.getKey())) {
				mTxCode = entry.getValue();
				continue;
			}
			try {
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				MbsLogManager.logE(e.getMessage());
			}
		}
		return jsonObject.toString();
	}

	/**
	 * 把请求的数据封装成map吧
	 *
	 * @return map集合
	 */
	private Map<String, String> assembleBusinessMap() {
		// getClass() is the concrete subclass, so its annotated public fields are what get sent.
		Map<String, String> params = ParameterExactUtils.getRequestParams(this, getClass());
		// Added after reflection, so it replaces any annotated field also named SYSTEM_TIME. The
		// value is fourteen digits, year through second, in the device's default time zone.
		params.put("SYSTEM_TIME", getSystemTime());
		return params;
	}

	protected static String getSystemTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	protected static String getHARDWARESN() {
		return PublicRequestParamterUtil.getInstance().getDeviceId();
	}

	private String base64(String businessJson) {
		MbsLogManager.logD("base64前请求参数： " + businessJson + ".");
		String base64String = Base64.Encode(businessJson.getBytes());
		return base64String;
	}

	private String assembleCcbParam(String base64) {
		// LinkedHashMap keeps insertion order, so the string always lists TXCODE, BRANCHID, USERID
		// and COMMPKG in that order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(KEY_TXCODE, mTxCode);
		map.put(KEY_BRANCHID, DEFAULT_BRANCHID);
		map.put(KEY_USERID, DEFAULT_USERID);
		map.put(KEY_COMMPKG, base64);
		String ccbParmam = formatCcbParam(map);
		return ccbParmam;
	}

	private String formatCcbParam(Map<String, String> map) {
		StringBuffer ccbParam = new StringBuffer();
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			// Each entry is prefixed with an ampersand, so with mTxCode "X1" the result starts
			// "&TXCODE=X1&BRANCHID=110000000&USERID=999999999&COMMPKG=" followed by the Base64
			// text.
			ccbParam.append("&");
			Entry<String, String> entry = it.next();
			ccbParam.append(entry.getKey());
			ccbParam.append("=");
			ccbParam.append(entry.getValue());
		}
		return ccbParam.toString();
	}

	protected HashMap<String, String> assembleRequestParam(String ccbParam) {
		MbsLogManager.logD("e路护航加密前报文： " + ccbParam + ".");
		HashMap<String, String> params = new HashMap<String, String>();
		// In this implementation only these four values and the encrypted ccbParam are sent, so
		// the business data travels only inside the ciphertext.
		params.put("APP_NAME", EbsSafeManager.getSafeLib().getAPP_NAME());
		params.put("MP_CODE", EbsSafeManager.getSafeLib().getMP_CODE());
		params.put("SEC_VERSION", EbsSafeManager.getSafeLib().getVersion());
		params.put("SYS_CODE", EbsSafeManager.getSafeLib().getSYS_CODE());
		// E路加密后的密文数据
		String encrypt = EbsSafeManager.getEncryptString(ccbParam);
		params.put("ccbParam", encrypt);
		return params;
	}

	private MbsResult getCacheResult(MbsRequest request) throws Exception {
		MbsResult mbsResult = new MbsResult(true);
		// Marked 200 so handleResponse takes the success path, and the asset text still goes
		// through decryption there.
		mbsResult.setResponseCode(RESPONSECODE_SUCCESS);
		// Thrown before the file lookup, and http4Result catches it and reports a default error.
		if (TextUtils.isEmpty(mTxCode)) {
			throw new IllegalArgumentException("txCode" + mTxCode + "为空");
		}
		// For example, a getCacheTxCodeName of "X1" reads asset txcode/txcode_X1.simu.json, and
		// subclasses can override that method to use a name other than mTxCode.
		String fileName = "txcode" + "/" + "txcode_" + getCacheTxCodeName()
				+ ".simu.json";
		MbsLogManager.logV("模拟数据=asset/" + fileName);
		InputStream stream = CcbUtils.asset_getFile(fileName);
		if (stream == null) {
			//文件不存在，抛出异常，不继续操作；
			throw new RuntimeException("模拟数据 " + fileName + " 不存在");
		}

		try {
			//缓存数据
			String cacheStrContent = CcbUtils.stream_2String(stream, null);
			mbsResult.setString(cacheStrContent);
			MbsLogManager.logD(request.toString().replace("\r\n", "\n"));
			MbsLogManager.logD(mbsResult.toString().replace("\r\n", "\n"));
		} catch (IOException e) {
			e.printStackTrace();
			// The read failure is rethrown as a TransactionException, which http4Result also
			// catches.
			throw new TransactionException(e.getMessage());
		}
		return mbsResult;
	}

	/**
	 * 获取模拟数据文件名中的交易码
	 */
	protected String getCacheTxCodeName(){
		return mTxCode;
	}
	/**
	 * e路护航加密后的http请求返回得到相应的结果
	 * @param result
	 */
	private T handleResponse(MbsResult result) throws TransactionException {
		int responseCode = result.getResponseCode();
		// A 200 code goes to decryption. Any other code is a connection error when getConnExp() is
		// set; otherwise it is a server error whose code is appended, so 500 with mTxCode "X1"
		// gives "X1.500".
		if (RESPONSECODE_SUCCESS == responseCode) {
			return handleSuccessResponse(result);
		} else {
			// connExp==null?服务器返回错误码:客户端连接服务器出错
			return result.getConnExp() != null ? handleConnExp(result) : handleDefaultError(responseCode + "");
		}
	}

	/**
	 * e路护航解密相应的报文。判断结果报文
	 * @param result
	 * @throws TransactionException
	 */
	protected T handleSuccessResponse(MbsResult result) throws TransactionException {
		int responseCode = result.getResponseCode();
		String resultStrContent = result.getStrContent();
		if (resultStrContent != null) {
			// Line breaks and tabs are stripped before decryption, and they are also absent from
			// the text that non-JSON replies are parsed from.
			resultStrContent = resultStrContent.replace("\n", "").replace("\r", "").replace("\t", "");
		}
		MbsLogManager.logD(" responseCode = " + responseCode + ", resultStrContent = " + resultStrContent + ".");
		String decryptString = EbsSafeManager.getDecryptString(resultStrContent);
		// A null decryption result is reported as a default error with mTxCode alone as the code.
		if (null == decryptString) {
			return handleDefaultError(null);
		}
		MbsLogManager.logD("返回明文 = " + decryptString + ".");
		JSONObject jsonObject = null;
		try {
			// A parse failure is ignored here, leaving jsonObject null to select the non-JSON
			// branch below.
			jsonObject = new JSONObject(decryptString);
		} catch (JSONException e) {
		}
		try {
			// 明文不是JSON时交由Response对象直接解析返回报文
			return jsonObject == null ? responseClass.newInstance().parseResult(resultStrContent) : handleTransSuccessOrError(jsonObject);
		} catch (Throwable e) {
			// Any Throwable from the chosen branch is reported as a parse error.
			return handleParseError();
		}
	}

	/**
	 * 根据返回码区分交易成功或失败
	 */
	protected T handleTransSuccessOrError(JSONObject jsonObject) throws Exception {
		// 需要子类重写时重写
		String resultCode = jsonObject.getString(KEY_TRANS_RESULT_CODE);
		// getString throws when either key is missing, and the caller reports that as a parse
		// error.
		String resultInfo = jsonObject.getString(KEY_TRANS_RESULT_INFO);
		// On success a fresh responseClass instance parses the whole decrypted JSON; otherwise
		// handleTransError decides the outcome.
		return isTransSuccess(resultCode, resultInfo)?  responseClass.newInstance().parseResult(jsonObject.toString()) : handleTransError(resultCode, resultInfo,
				jsonObject);
	}

	/**
	 * 判断交易时候成功
	 *
	 * @param resultCode
	 * @param resultInfo
	 * @return
	 */
	protected boolean isTransSuccess(String resultCode, String resultInfo) {
		// Only an exact match with the success value counts. resultInfo is unused here but is
		// passed on for overriding methods.
		return VALUE_TRANS_RESULT_CODE_SUCCESS.equals(resultCode);
	}

	/**
	 * 交易报文解析成功，但交易逻辑失败，需要子类重写时重写
	 *
	 * @param resultCode
	 * @param resultInfo
	 * @param jsonObject
	 * @return
	 */
	protected T handleTransError(String resultCode, String resultInfo, JSONObject jsonObject) throws TransactionException {

		// For mTxCode "X1" and result code "E01" the code is "X1.E01", and resultInfo from the
		// server becomes the message.
		String errorCode = mTxCode + "." + resultCode;
		TransactionException transactionException = new TransactionException(errorCode, resultInfo, null);
		// With a RunUiThreadResultListener the exception is delivered to it and null is returned
		// instead of throwing, and the other handlers follow the same rule.
		if (mIsUiThreadListener) {
			((RunUiThreadResultListener)mResultListener).handleInnerTransException(transactionException);

			return null;
		}
		throw transactionException;
	}

	/**
	 * 交易报文解析错误，需要子类重写时重写
	 */
	protected T handleParseError() throws TransactionException {
		// An empty mTxCode simply leaves the code out of the message.
		String errorInfo = String.format("交易%s无法创建Response对象", TextUtils.isEmpty(mTxCode) ? "" : mTxCode);
		if (mIsUiThreadListener) {
			((RunUiThreadResultListener)mResultListener).handleInnerParseError();
			return null;
		}

		throw new TransactionException(errorInfo);
	}

	/**
	 * 客户端连接服务器出错
	 *
	 * @param result
	 */
	private T handleConnExp(MbsResult result) throws TransactionException {

		 String errMsg = "您的手机未连接网络，请检查网络设置。";
		Context context = CcbActivityManager.getInstance().getTopActivity();
		// The no-network message stays unless the top activity's context reports a mobile or Wi-Fi
		// connection, in which case the busy message is used.
		if (CcbUtils.isMobile(context) || CcbUtils.isWIFI(context)) {

			errMsg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。";

		}

		// The exception is built with the raw controller code, and its code is then replaced by
		// the combined one. For example, "C9" with mTxCode "X1" becomes "X1.C9", and an empty code
		// leaves just "X1".
		String code = CcbRequestController.getInstance().getConnErrorCode(mTxCode);
		TransactionException transactionException = new TransactionException(code, errMsg, null);
		if (TextUtils.isEmpty(code)) {
			code = mTxCode;
		} else {
			code = mTxCode + "." + code;
		}
		// mTxCode itself is overwritten with the combined code, so any later error built from it
		// in this object carries the suffix.
		mTxCode = code;
		transactionException.setCode(code);
		if (mIsUiThreadListener){
			((RunUiThreadResultListener)mResultListener).handleInnerConnException(transactionException);
			return null;
		}

		throw transactionException;
	}

	/**
	 * 默认错误处理
	 *
	 * @param subCode
	 *            错误码次级代码
	 */
	protected T handleDefaultError(String subCode) throws TransactionException {

		// An empty subCode yields mTxCode alone, while "404" with mTxCode "X1" yields "X1.404".
		// The message is the same busy text in every case.
		String errorCode = TextUtils.isEmpty(subCode) ? mTxCode : String.format("%s.%s", mTxCode, subCode);
		String errorInfo = "服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。";

		if (mIsUiThreadListener) {
			((RunUiThreadResultListener)mResultListener).handleInnerDefaultException(errorCode);
			return null;
		}

		throw new TransactionException(errorCode, errorInfo, null);
	}

}
