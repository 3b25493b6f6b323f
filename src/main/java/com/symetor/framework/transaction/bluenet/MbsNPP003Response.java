package com.symetor.framework.transaction.bluenet;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;

/**
 *
 * 功能名称: MbsNPP003Response 
 * 系统模块: com.symetor.framework.transaction.bluenet
 */
 
public class MbsNPP003Response extends MbsTransactionResponse implements Serializable {
}
