/*
 * Base response hook: parseResult returns the content unchanged unless a subclass overrides it.
 */
package com.symetor.framework.transaction.generic;

import com.symetor.framework.transaction.TransactionException;

/**
 * 网络响应结果
 */
public abstract class GenericTransactionResponse {

    public String parseResult(String content) throws TransactionException {
        return content;
    }
}
