/*
 * Request to create a pay order, adding amount, description, trade type, channel and client
 * details to the fields inherited from QueryPayOrderRequest.
 */
package com.ixrovex.yqt.pay.pojo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel
@Data
public class CreatePayOrderRequest extends QueryPayOrderRequest {

    /**
     * Boxed Integer, so an unsupplied amount stays null rather than zero.
     */
    @ApiModelProperty(value = "交易金额")
    private Integer payAmt;

    @ApiModelProperty(value = "订单描述")
    private String orderDesc;

    /**
     * allowableValues only documents the accepted values in Swagger; nothing here rejects other
     * strings.
     */
    @ApiModelProperty(value = "支付",allowableValues = "APP,NATIVE,MINI")
    private String tradeType;

    @ApiModelProperty(value = "支付渠道",allowableValues = "UNIONPAY,WECHATPAY,UMSALIPAY,UMSWECHATPAY,CCBPAY")
    private String payChannel;

    @ApiModelProperty(value = "客户在微信的openId")
    private String wxOpenId;

    @ApiModelProperty(value = "客户的客户端IP地址")
    private String clientIp;


    @ApiModelProperty(value = "随机数查日志")
    private String noticeStr;
}
