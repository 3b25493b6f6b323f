package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

public class IssueCardBankVerify {
	/**
	 * 保存PBOC的引用
	 */
	private PBOC pboc = null ;
	/**
	 * 存放全局变量的集合
	 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	
	/**
	 * 构造函数
	 * @param script PBOC的引用 用于向卡片发送APDU
	 * @param map 全局变量的集合
	 */
	public IssueCardBankVerify( PBOC script , Map<String, TagLengthValue> map )
	{
		this.pboc = script ;
		this.Tag_Set = map;
	}
	
	/**
	 * <p>
	 * 发卡行认证主要分为三部分.<br>
	 * 1.更新TSI状态;
	 * 2.向卡片发送外部认证指令;
	 * 3.如果认证失败 更新TVR状态并记录错误信息.
	 * @return GlobalConstants.ISSUEDVEFIRYSUCC 认证成功; GlobalConstants.ISSUEDVEFIRYFAIL 认证失败
	 * @throws Exception 
	 */
	public int performIssueCardBankVerify() throws Exception
	{
		int resultCode = GlobalConstants.ISSUEDVEFIRYFAIL;
	
		// TSI 第1字节第5位: 已执行发卡行认证
		UpdateOperateResult.updateTSI(Tag_Set, 1, 5);

		if( true == externalAuthenticate() )
		{//认证成功
			resultCode  = GlobalConstants.ISSUEDVEFIRYSUCC;
		}
		else
			{//认证失败				
				// TVR 第5字节第7位: 发卡行认证失败
				 UpdateOperateResult.updateTVR(Tag_Set, 5, 7);
				ErrorCodeProjection.getecp().setValue("8001", "发卡行认证失败");
			}
			
	 	return resultCode;
	}
	
	/**
	 * 向卡片发送外部认证指令, 卡片响应以9000结尾时返回true; 出现异常时返回false.
	 */
	private boolean externalAuthenticate( )
	{
		String command;
		String strRecordLen = null;
		String strRecord = null ;
		boolean externalAuthenticateResult = false;
		
		/*CLA = 00		INS = 82		P1 = 00		P2 = 00*/
		command = "00820000";
		
		//数据长度和原始数据
		strRecordLen		= CommonHandle.getTagLength("91", Tag_Set);					
		strRecord			= CommonHandle.getTagValue("91", Tag_Set);
		
		command = command + strRecordLen + strRecord ;
		BTCLogManager.logI("发卡行认证 ，   externalAuthenticate请求=[" + command + "]" );
		try
		{			
			String result =  pboc.RunScript(command);
			
			externalAuthenticateResult =result.endsWith("9000");
			BTCLogManager.logI( "发卡行认证 ，   externalAuthenticate响应=[" + externalAuthenticateResult + "]" );						
		}catch (Exception e){
			BTCLogManager.logI( e.toString() );
		}		
		return externalAuthenticateResult;
	}
}
