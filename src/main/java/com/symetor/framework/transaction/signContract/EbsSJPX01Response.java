package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * 身份证正反面信息上送应答
 */
public class EbsSJPX01Response extends EbsP3TransactionResponse {
    /**
     * 平台流水号
     */
    public String PLAT_FLOW_NO;
}
