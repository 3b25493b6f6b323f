package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * 身份证影像上传应答
 */
public class EbsSJPX00Response extends EbsP3TransactionResponse {
}
