/*
 * Holds one merchant number field, documented for Swagger; no accessors are declared.
 */
package com.ixrovex.yqt.pay.pojo;

import io.swagger.annotations.ApiModelProperty;

public class MerPayParamInfo {
    @ApiModelProperty(value = "商户编号")
    private String yqtMerchantId;


}
