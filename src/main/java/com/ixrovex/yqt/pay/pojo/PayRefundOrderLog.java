/*
 * Plain refund-record holder: Lombok's @Data generates accessors, equals, hashCode and toString
 * over every field, so adding or renaming a field changes those generated members too.
 */
package com.ixrovex.yqt.pay.pojo;

import lombok.Data;

import java.util.Date;

/**
 * (PayRefundOrderLog)实体类
 */
@Data
public class PayRefundOrderLog {
    //主键ID
    private String refundOrderId;

    //商户号
    private String merAppId;

    //银联返回的订单号
    private String queryid;

    /**
     * 渠道退款流水号
     */
    private String channelRefundNo;

    //商户原订单号
    private String outOrderId;

    //原订单金额
    private Integer payAmount;

    /**
     * 退款渠道
     */
    private String refundChannel;

    //交易类型
    private String tradeType;

    //退款金额,以分为单位
    private Integer refundAmout;

    //最大可退款金额,以分为单位
    private Integer maxRefundAmount;

    //00-提交成功；01-退款处理失败；02-已作废；03-部分退款；04-已退款；
    private String status;

    //退款失败原因
    private String refundFailReason;

    //通知时间
    private Date noticeTime;

    //退款描述
    private String refundDesc;

    //到账户(对公户)/到账账号(对私户)
    private String arrivalAccount;

    /**
     * Audit fields; the class sets none of them, so each stays null until a caller fills it.
     */
    private Date createdAt;

    private String createdBy;

    private Date updatedAt;

    private String updatedBy;

}
