package com.symetor.framework.transaction.openservice;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * 手机银行获取电子合同模板信息应答
 */
public class MbsNP0010Response extends MbsTransactionResponse {
}
