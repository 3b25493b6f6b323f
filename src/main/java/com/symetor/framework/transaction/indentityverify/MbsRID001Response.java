package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.MbsTransactionResponse;

/**
 * 公民身份信息核查应答
 */
public class MbsRID001Response extends MbsTransactionResponse {
    /**
     * 核查结果
     */
    public String CHECK_RESULT;
}
