/*
 * Holds the two identifiers shared by pay requests: internal merchant code and channel order
 * number.
 */
package com.ixrovex.yqt.pay.pojo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class BasePayRequest {
    @ApiModelProperty(value = "内部商户编码")
    private String merAppId;

    @ApiModelProperty(value = "渠道系统订单编号")
    private String channelOrderId;
}
