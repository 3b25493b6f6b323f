/*
 * Describes one payment channel offered to a merchant, paired with the list of payment methods
 * under it, each carrying its own availability status.
 */
package com.ixrovex.yqt.pay.paramstore.pojo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@ApiModel(value = "支付方式 , 渠道-方式")
@Data
public class YqtMerchantPayWayInfo implements  Serializable{

	/**
	 * Fixed serialization version, so previously serialized instances still deserialize while the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -7674429695309147139L;

	/**
     * 支付渠道，比如微信、银联
     */
    @ApiModelProperty(value = "支付渠道，比如微信、银联")
    private String payChannel;

    /**
     * 支付方式以及是否可用
     */
    @ApiModelProperty(value = "支付方式以及是否可用")
    private List<YqtMerchantTraceTypeInfo> traceTypeList;

}
