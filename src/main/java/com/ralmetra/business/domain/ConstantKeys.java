/*
 * String constants used as wire field names, result codes, messages and network literals across
 * the SDK. ParamsCheckResult's @JsonKey annotations take their names from here, so changing a
 * value changes the JSON key read or written.
 */
package com.ralmetra.business.domain;

public interface ConstantKeys {
 //system
 String appNameKey = "APL_NM";
 String appVersionKey= "APP_VNo";
 String appSignKey = "APP_Sgn";
 String txnModuleDescKey = "Txn_ModDsc";
 String txnRespCodeDescKey = "Txn_Rsp_Cd_Dsc";
 String sysRespCodeKey = "SYS_RESP_CODE";
 String sysRespDescKey = "SYS_RESP_DESC";
 String txnRespInfKey = "Txn_Rsp_Inf";
 String sdkVersionKey = "SDK_VNo";
 String sdkSignKey = "SDK_Sgn";
 String signKey = "Sgn";
 String requestDateKey = "Rqs_Dt";
 String requestTimeKey = "Rqs_Tm";
 String responseDateKey = "Rsp_Dt";
 String responseTimeKey = "Rsp_Tm";
 String requestJournalNoKey = "Rqs_Jrnl_No";
 String traceIdKey = "Sys_Evt_Trace_Id";
 String merchantIdKey = "Mrch_ID";
 /**
  * Head and Data name the two top-level parts of a message body, keeping header fields apart from
  * payload fields.
  */
 String headKey= "Head";
 String dataKey= "Data";
 String counterKey= "CntrKey";
 String syncKey = "SyncKey";

//响应体字段
 String txnRespCodeDescAltKey = "Txn_Rsp_Cd_Dsc";
 /**
  * The alt keys hold the same strings as txnRespCodeDescKey and txnRespInfKey, so either name maps
  * to the same JSON field.
  */
 String txnRespInfAltKey = "Txn_Rsp_Inf";
// 网络请求
 String zeroPaddingTwelve = "000000000000";
 String opnCode= "OPN0100003";
 String charset = "utf-8";
 String zeroPaddingSix = "000000";
 /**
  * These labels end in a space, so any text appended after them is set apart from the label.
  */
 String requestUrlLabel = "_RequestUrl ";
 String nineNinesSix = "999999";
 String responseCodeLabel = "_ResponseCode ";
 String developerAuthFailMsg = "开发者认证失败";
 String responseBodyLabel = "_ResponseBody ";
 String sdkCode5 = "SDK0100005";
 String requestTimeLabel = "_RequestTime 耗时:";
 String jsonBuildFailMsg = "SDK请求JSON构建失败";
 String requestParamsLabel = "_RequestParams ";
 /**
  * jsonBuildFailCode goes with jsonBuildFailMsg; RequestFlowHandler.handleRequest uses these same
  * two literals when buildRequestJson returns null.
  */
 String jsonBuildFailCode = "SDK0100002";
 String millisecondsUnit = "毫秒";
 String responseParseFailMsg = "SDK响应数据解析失败";
 String cookieHeader = "Cookie";
 /**
  * The code constants sit next to their message constants: sign failure, network error and network
  * timeout each pair a code with a text.
  */
 String sdkSignFailCode = "SDK0200010";
 String tlsProtocol = "TLS";
 String signFailMsg = "SDK验签失败";
 String setCookieHeader = "set-cookie";
 String sdkSignFailRetryCode = "SDK0200011";
 String redirectionLabel = "Redirection";
 String connectTimeoutMsg = "服务连接超时";
 String clientErrorLabel = "Client Error";
 String networkErrorCode = "SDK0000008";
 String serverErrorLabel = "Server Error";
 String networkErrorMsg = "网络连接异常";
 String developerAuthSuccessMsg = "验证开发者成功";
 String networkTimeoutCode = "SDK0000009";
 String successLabel = "success";
//业务
 String encryptedDataKey = "ScrtData";
 /**
  * The Scrt keys name the encrypted payload, its signature and its key fields.
  */
 String encryptedSignKey = "ScrtSgn";
 String encryptedKeyKey = "ScrtKey";
 String appIdKey = "APPID";
 String appKeyKey = "APP_Key";
 String randomNumKey = "Rndm_Num";
 String appTokenKey = "APP_Token";
 String urlInfoArrayKey = "URLInfArry";
//设备信息
 String deviceIdKey = "Eqmt_ID_No";
 /**
  * Device fields: equipment id, MAC address and IP address.
  */
 String macAddressKey = "MAC_Adr";
 String ipAddressKey = "IP_Adr";
}
