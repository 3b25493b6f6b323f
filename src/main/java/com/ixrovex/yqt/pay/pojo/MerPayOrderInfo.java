/*
 * Complete pay order record: every create-request field plus payment status, third-party order and
 * agreement references, payment and accounting times, refund amount, buyer details and creation
 * and update audit stamps.
 */
package com.ixrovex.yqt.pay.pojo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class MerPayOrderInfo extends CreatePayOrderRequest {

    @ApiModelProperty(value = "支付状态")
    private String payStatus;

    private String vendorAgrmno;

    private String trdOrderId;

    private Date payTime;

    private Date accountTime;

    private Integer refundAmout;

    private String buyerId;

    private String buyerUsername;

    private String billFundDesc;

    private Date createdDate;

    private String createdBy;

    private Date updatedDate;

    private String updatedBy;

}
