package com.symetor.pboc;

import Log.BTCLogManager;

import java.util.HashMap;
import java.util.Map;

// ****************************************************************************
// class:		HandleRestriction 
//
// description:	Handle Restriction 
// ****************************************************************************
public class HandleRestriction {
	
	/**
	 * 存放全局变量的集合
	 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	/**
	 * 保存PBOC的引用
	 */
	protected PBOC pboc = null;
	
	
	/**
	 * 构造函数
	 * @param store
	 */
	public HandleRestriction(PBOC script, Map<String, TagLengthValue> store){
		this.pboc = script;
		this.Tag_Set = store;
	}
	
	
	/**
	 * <p>
	 * 该功能执行应用处理限制主要包含以下几项检查.<br>
	 * 1. 检查应用版本号;<br>
	 * 2. 检查应用用途控制;<br>
	 * 3. 检查应用生效日期;<br>
	 * 4. 检查应用失效日期.<br>
	 * @return 错误码: "40" 检查通过; 否则为对应检查失败的错误码.<br>
	 * @throws Exception 
	 */
	public String performHandleRestriction() throws Exception
	{
		String errorCode = "40";
		
		//implement function 1. check applicaiton version
		if( checkAppVersion() != 0){
			// TVR 第2字节第8位: 卡片与终端应用版本不一致
			UpdateOperateResult.updateTVR(Tag_Set, 2, 8);
			return "4001";
		}
		
//		implement function 2. check app usage control
		if( checkAUC() == false )
		{
			// TVR 第2字节第5位: 卡片不允许所请求的服务
			UpdateOperateResult.updateTVR(Tag_Set, 2, 5);
			errorCode = "4002";
		}
		
//		implement function 3. checkAppEffectiveDate		
		if( checkAppEffectiveDate() == false )
		{
			// TVR 第2字节第6位: 应用尚未生效
			UpdateOperateResult.updateTVR(Tag_Set, 2, 6);
			return "4003";
		}		
		
//		implement function 4. checkAppExpireDate
		if( checkAppExpireDate() == false )
		{
			// TVR 第2字节第7位: 应用已过期
		    UpdateOperateResult.updateTVR(Tag_Set, 2, 7);
			errorCode = "4004";			
		}						
		
		return errorCode;
	}
	
	
	/**
	 * <p>
	 * && 功能2.1 checkAppVersion
	 * 该功能检查终端与卡片应用版本号是否一致<br>
	 * ** 参数列表<br>
	 * // 终端参数读取<br>
	 * 终端支持的应用版本号			[Mandatory] [9F09]<br>
	 * //应用数据读取<br>
	 * 应用版本号					[Mandatory] [9F08]<br>
	 * @return 0: 检查通过;<br>
	 * 		  -1: 检查失败.<br>
	 */
	private int checkAppVersion( )
	{
			//卡版本号与终端支持的应用版本号比较
			String tmp = CommonHandle.getTagValue("9F09", Tag_Set);
			String tmp1 = CommonHandle.getTagValue("9F08", Tag_Set);
			int result=0;
			if( tmp.equals("") ==false && tmp1.equals("") == false && tmp1.equals(tmp ))
			{
				BTCLogManager.logI("处理限制过程=[HandleRestriction,   应用版本号检查成功，终端与卡片应用版本一致！] ");
			}
			else 
			{
				result=-1;
			}
			String errorMessage="处理限制过程=[HandleRestriction, 应用版本号检查失败！]  检查参数<终端版本号，卡片版本号>=<"+tmp+","+tmp1+">";
			ErrorCodeProjection.getecp().setValue("4001", errorMessage);
			return result;
	}
	
	/**
	 * <p>
	 * && 功能2.2 AUC检查
	 * 该功能按交易类型及国内/国际交易检查应用用途控制<br>
	 * ** 参数列表<br>
	 * AUC								[Mandatory] [9F07]<br>
	 * 交易类型							[Mandatory] [9C]<br>
	 * 发卡行国家代码					[Optional]  [5F28]<br>
	 * 终端国家代码						[Mandatory] [9F1A]<br>
	 * @return true: 检查通过, 需继续其他流程;<br>
	 * 		  false: 检查失败.<br>
	 * @throws Exception 
	 */
	private boolean checkAUC() throws Exception
	{		
		String AUC = CommonHandle.getTagValue("9F07", Tag_Set);
		String IChktype = CommonHandle.getTagValue("9C", Tag_Set);
		String IFCOfTrans = CommonHandle.getTagValue("5F28", Tag_Set);
		String terminalCountry = CommonHandle.getTagValue("9F1A", Tag_Set);
		
		if( AUC.equals("") == false && CommonHandle.getDesignateCharactor(AUC, 1, 1) != 1 )
		{
			BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败, 非ATM标志位不为1！] ");
			return false ;
		}
		
		if( IFCOfTrans.equals("") == false && AUC.equals("") == false )
		{
			// 发卡行国家代码与终端国家代码一致时为国内交易
			if(IChktype.equals("01")) //现金
			{
				if( IFCOfTrans.equals(terminalCountry) ){
					if( CommonHandle.getDesignateCharactor(AUC, 1, 8) != 1 )////国内 现金交易标志
					{
						BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内现金交易标识位不为1] ");
						return false ;
					}
				}
				else if( CommonHandle.getDesignateCharactor(AUC, 1, 7) != 1 )////国际 现金交易标志
				{
					BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际现金交易标识位不为1] ");
					return false ;
				}
			}
			else if(IChktype.equals("00")) //消费
			{
				if( IFCOfTrans.equals(terminalCountry) ){
					if( CommonHandle.getDesignateCharactor(AUC, 1, 6) != 1
							|| CommonHandle.getDesignateCharactor(AUC, 1, 5) != 1 )////国内 消费交易标志
					{
						BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内消费交易标识位不为1] ");
						return false ;
					}
				}
				else if( CommonHandle.getDesignateCharactor(AUC, 1, 4) != 1
						|| CommonHandle.getDesignateCharactor(AUC, 1, 3) != 1 )////国际 消费交易标志
				{
					BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际消费交易标识位不为1] ");
					return false ;
				}
			}
			else if(IChktype.equals("20")) //返现
			{
				if( IFCOfTrans.equals(terminalCountry) ){
					if( CommonHandle.getDesignateCharactor(AUC, 2, 8) != 1 )////国内 返现交易标志
					{
						BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内返现交易标识位不为1] ");
						return false ;
					}
				}
				else if( CommonHandle.getDesignateCharactor(AUC, 2, 7) != 1 )////国际 返现交易标志
				{
					BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际返现交易标识位不为1] ");
					return false ;
				}
			}
		}
		return true;	
	}
	
	
	/**
	 * <p>
	 * && 功能2.3 checkAppEffectiveDate
	 * 该功能检查应用是否已生效<br>
	 * ** 参数列表<br>
	 * 当前系统日期          		   [Mandatory] <br>
	 * 应用生效日期					   [Optional]  [5F25]<br>
	 * 
	 * @return true: 检查通过, 需继续其他流程;<br>
	 * 		  false: 检查失败.<br>
	 * @throws Exception 
	 */
	private boolean checkAppEffectiveDate() throws Exception
	{
		String tmp = "";
		boolean resultCode = true;
		
		//0.1	判断 5F25 是否存在 不存在 不需要做下面检查。正常
		tmp = CommonHandle.getTagValue("5F25", Tag_Set);
		if( tmp.equals("") == false )
		{
			if( CommonHandle.compareDateWithCurrent(tmp) == 2 ){								
				resultCode = false;
				String errorMessage="处理限制过程=[HandleRestriction, 应用生效日期检查失败！]  检查参数<生效日期>=<"+tmp+">";
				ErrorCodeProjection.getecp().setValue("4002", errorMessage);
				BTCLogManager.logI("处理限制过程=[HandleRestriction,  检查应用生效日期， 应用未生效！] ");
			}
		}
		
		return resultCode;
	}
	
	/**
	 * <p>
	 * && 功能2.4 checkAppExpireDate 
	 * 该功能检查查卡片是否已失效<br>
	 * ** 参数列表<br>
	 * 当前系统日期          		   [Mandatory] <br>
	 * 应用失效日期					   [Mandatory] [5F24]<br>
	 * @return true: 检查通过, 需继续其他流程;<br>
	 * 		  false: 检查失败.<br>
	 * @throws Exception 
	 */
	private boolean checkAppExpireDate() throws Exception
	{	
		String tmp = "";
		boolean result = true;
		
		tmp = CommonHandle.getTagValue("5F24", Tag_Set);		
		
		if(tmp.equals("") == false)
		{
			if( CommonHandle.compareDateWithCurrent(tmp) == 1 ){
				result = false;
				BTCLogManager.logI("处理限制过程=[handlefiniteCheck,   检查应用失效日期，卡片已失效！] ");
				
				String errorMessage="处理限制过程=[HandleRestriction, 应用失效日期检查失败！]  检查参数<失效日期>=<"+tmp+">";
				ErrorCodeProjection.getecp().setValue("4003", errorMessage);
			}
		}		
		return result;
	}
}
