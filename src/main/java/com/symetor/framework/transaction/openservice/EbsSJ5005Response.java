package com.symetor.framework.transaction.openservice;

import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * 转账短信应答
 */
public class EbsSJ5005Response extends EbsP3TransactionResponse {
}
