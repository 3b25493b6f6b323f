/*
 * One entry of a channel's payment method list, pairing a method name with a single-letter status
 * code.
 */
package com.ixrovex.yqt.pay.paramstore.pojo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class YqtMerchantTraceTypeInfo implements  Serializable{

	/**
	 * Fixed serialization version, kept apart from the one on the enclosing channel class.
	 */
	private static final long serialVersionUID = -5372019683686266319L;

	/**
     * 支付方式，比如扫码支付、app支付
     */
    @ApiModelProperty(value = "支付方式，比如扫码支付、app支付")
    private String traceType;

    /**
     * 是否可用，Y可用、N不可用,D禁用不显示
     */
    @ApiModelProperty(value = "是否可用，Y可用、N不可用,D禁用不显示")
    private String status;
}
