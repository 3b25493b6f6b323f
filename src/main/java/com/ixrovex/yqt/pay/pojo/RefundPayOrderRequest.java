/*
 * Carries a refund request's merchant order number, payment order number and refund amount, with
 * Lombok generating accessors and Swagger documenting each field.
 */
package com.ixrovex.yqt.pay.pojo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel
@Data
//申请退款请求
public class RefundPayOrderRequest  extends BasePayRequest{
    @ApiModelProperty("商户订单号")
    private String outOrderId;
    @ApiModelProperty("支付订单号")
    private String payOrderId;
    @ApiModelProperty("退款金额,单位分")
    private BigDecimal refundAmt;
}
