/*
 * Holds a merchant's payment configuration, which the remote loader fills from the data of a
 * successful response and caches by merchant id and secret.
 */
package com.ixrovex.yqt.pay.paramstore.pojo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import lombok.Data;

@ApiModel("银企通内部商户配置信息")
@Data
public class YqtMerchantPayParamInfo {

	@ApiModelProperty("银企通商户编号")
	private String yqtMerchantId;

	@ApiModelProperty("交易渠道")
	private List<YqtMerchantPayWayInfo> validTradeTypeList;

	@ApiModelProperty("第三方支付参数")
	private Map<String, Map<String, Map<String,String>>> thirdPartyParams;

	@ApiModelProperty("安全加密参数")
	private YqtMerchantPaySecurityInfo securityInfo;

}
