package com.symetor.framework.transaction.openservice;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * 手机银行绑定账号和手机号应答
 */
public class MbsNP0037Response extends MbsTransactionResponse {
}
