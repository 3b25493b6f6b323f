/*
 * Decides the step after the issuer's online reply. A failed online exchange ends at once.
 * Otherwise the reply is parsed into the shared tag map, and issuer authentication is chosen only
 * when tag 91 has data and the AIP (tag 82) bit allows it. Because the map is the caller's own
 * object, parsed tags stay visible to the rest of the transaction.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类是联机响应处理类
 * 
 * 
 */
public class OnLineResponseHandle {// 联机处理阶段

    private PBOC pboc = null;

    protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    public OnLineResponseHandle(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
	this.pboc = pboc;
	this.Tag_Set = Tag_Set;
    }

    /**
     * 联机响应处理流程
     * 
     * @param onlineStatus
     * @param receiveData
     * @return 返回执行结果
     */
    public int performOnlineResponseHandle(int onlineStatus, String receiveData) {

	String AIP; // 82
	String issuedData; // 91

	// The reply is not parsed at all in this case, so the tag map keeps its earlier contents.
	if (onlineStatus == GlobalConstants.ONLINE_FAILED)// 联机交易发送或返回失败
	    return GlobalConstants.ENDTRANSACTION;
	CommonHandle.parseOnLineResponseData(Tag_Set, receiveData);
	AIP = CommonHandle.getTagValue("82", Tag_Set); // 取AIP
	issuedData = CommonHandle.getTagValue("91", Tag_Set); // 如果有值进行发卡行认证

	BTCLogManager.logI("AIP= " + AIP);
	BTCLogManager.logI("issuedData= " + issuedData);

	// An empty tag 91 value skips the AIP check entirely and falls through to ending the
	// transaction.
	if (!issuedData.equals("")) {// 判断发卡行认证是否支持
	    // The AIP bit selected by getDesignateCharactor(AIP, 1, 3) must equal 1 to go on to issuer
	    // authentication.
	    if (CommonHandle.getDesignateCharactor(AIP, 1, 3) == 1) {
		// 支持发卡行认证，准备执行发卡行认证
		BTCLogManager.logI("准备执卡发卡认证");
		return GlobalConstants.ISSUEDBANKVERIFY;
	    } else {// 终端不支持
		BTCLogManager.logI("准备执行结束交易处理");
		return GlobalConstants.ENDTRANSACTION;// 结束交易
	    }
	}

	BTCLogManager.logI("准备执行结束交易处理");
	return GlobalConstants.ENDTRANSACTION;// 结束交易
    }
}
