/*
 * Pay-order query input extending BasePayRequest; with callSuper false, the generated equals and
 * hashCode compare only these three fields.
 */
package com.ixrovex.yqt.pay.pojo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 查询支付订单 请求类
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ApiModel
public class QueryPayOrderRequest extends BasePayRequest {

    @ApiModelProperty(value = "商户订单号")
    private String outOrderId;

    @ApiModelProperty(value = "支付流水号")
    private String payOrderId;

    /**
     * Swagger documents three values, but the field itself accepts any string, or null.
     */
    @ApiModelProperty(value = "查询类型（是否强制查询第三方接口）",allowableValues = "DB,INTERFACE,DEFAULT")
    private String selectFlag;
}
