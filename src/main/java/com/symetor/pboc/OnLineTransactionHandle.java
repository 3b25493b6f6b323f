/*
 * Chooses the step after the card's cryptogram from terminal type 9F35, the processing-options
 * value stored under "P1", and CID 9F27, all read from the shared tag map. The TSI is updated
 * first on every call. The checks run in sequence and each may overwrite returnStep, so later
 * rules win.
 */
package com.symetor.pboc;

import Utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * PBOC联机交易 处理
 * 
 * 
 */
public class OnLineTransactionHandle {
    private PBOC pboc = null;
    protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    public OnLineTransactionHandle(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
	this.pboc = pboc;
	this.Tag_Set = Tag_Set;
    }

    /**
     * 联机交易处理,该函数返回下一步操作步骤。
     * 
     * @return
     * @throws Exception
     */
    public int performOnLineTransactionHanle() throws Exception {
	// Stays ENDTRANSACTION when none of the checks below match.
	int returnStep = GlobalConstants.ENDTRANSACTION; // 初始化
	String terminalType = CommonHandle.getTagValue("9F35", Tag_Set); // 终端类型
	String P1 = CommonHandle.getTagValue("P1", Tag_Set); // 处理选项返回的信息
	String CID = CommonHandle.getTagValue("9F27", Tag_Set); // 密文信息
	UpdateOperateResult.updateTSI(Tag_Set, 1, 6); // 更新TSI标志
	if (terminalType.equals("35") && CID.equals("40")) {
	    returnStep = GlobalConstants.ENDTRANSACTION; // 脱机交易被卡拒绝
	}
	if (terminalType.equals("35") && CID.equals("80")) { // 请求联机
	    returnStep = GlobalConstants.AUTHORIZEONLINE;
	}

	// Overrides the terminal-type rules above. For example, 9F35 "35", CID "80" and P1 "00" first
	// set AUTHORIZEONLINE, then end as SUSPENDTRANSACTION.
	if (P1.equals("00") && (CID.equals("40") || CID.equals("80"))) {
	    returnStep = GlobalConstants.SUSPENDTRANSACTION; // 挂起交易
	}
	// P1为80且请求密文为AAC
	if ((P1.equals("80")) && (CID.equals("40"))) {
	    returnStep = GlobalConstants.SUSPENDTRANSACTION; // 挂起交易
	}
	return returnStep;
    }
}
