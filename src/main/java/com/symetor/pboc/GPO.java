/*
 * Builds and sends the GET PROCESSING OPTIONS command, then stores the card's answer in the shared
 * tag map. The PDOL (tag 9F38) is read from that map, and each tag it lists is filled with the
 * value already stored for it. The data is wrapped in template 83 and sent through pboc.RunScript.
 * A response ending in 9000 is stored either by parsing BER-TLV or by splitting it into AIP (82)
 * and AFL (94).
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.ByteStringConvertor;
import Utils.berTLV;

import java.util.HashMap;
import java.util.Map;

// ****************************************************************************
// class:		GPO 
//
// description:	Get Processing Options
// ****************************************************************************
public class GPO {
	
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
	 * @param script	PBOC的引用
	 * @param map	全局变量
	 */
	public GPO(PBOC script,Map<String, TagLengthValue> map)
	{
		this.pboc = script;
		this.Tag_Set = map;
	}	
	
	/**
	 * 获取处理选项指令
	 * @throws Exception
	 */
	public void performGPO() throws Exception
	{
		String gpoCommandLeftPart = "80a80000" ;
		String gpoCommandMidPart = "";
		String gpoCommandRightPart = "00";
		
		String strPDOL = updateDefTagForPDOL();
		
		// Lengths are byte counts written as hex. Four bytes of PDOL data give "8304" plus the
		// data, so Lc is "06". An empty PDOL gives "8300", so the command becomes 80a80000, then
		// 02, then 8300, then 00.
		String strPDOLLength = Integer.toHexString(strPDOL.length()/2) ;
		
		gpoCommandMidPart = "83" + (strPDOLLength.length() == 1 ? ("0"+strPDOLLength) : strPDOLLength) + strPDOL ;
		
		String gpoCommandleng = Integer.toHexString(gpoCommandMidPart.length()/2);
		
		gpoCommandLeftPart += ((gpoCommandleng.length() == 1) ? ("0" + gpoCommandleng) : gpoCommandleng) ;
		
		String cash=CommonHandle.getTagValue("9F02", Tag_Set);
		String gpoCommand = gpoCommandLeftPart + gpoCommandMidPart + gpoCommandRightPart ;
		
		
		if(gpoCommandMidPart.equals(""))
			gpoCommand = "80a8000002830000";
		
		BTCLogManager.logI("GPO: cash="+cash+",apdu="+gpoCommand);
		String responseOfExecute = pboc.RunScript(gpoCommand);
		// Any other status, or a null response, leaves the tag map unchanged and raises no error.
		if(responseOfExecute!=null&&( responseOfExecute.endsWith("9000") ))
		{			
			BTCLogManager.logI("gpo ok:"+responseOfExecute);
			
			AnasysGPOResult(responseOfExecute);
		}
	}
	
	/**
	 * 根据PDOL的要求组装指令
	 * @return
	 */
	private String updateDefTagForPDOL()
	{
		String PDOL = CommonHandle.getTagValue("9F38", Tag_Set);

		int iLength = PDOL.length();
		int iCurrent = 0 ;
		String pdolResult = "";
		
		// Walks tag and length pairs. When the low five bits of the first tag byte are all set,
		// the tag is two bytes: "9F6604" yields 9F66 and advances 6 hex characters. For "9A03",
		// 0x9A & 0x1F = 0x1A, so the tag is 9A and the walk advances 4. The length byte itself is
		// skipped, so each stored value must already be the size the card asks for.
		while(iCurrent < iLength)
		{
			int nTagLength = 2;
			String strTag = PDOL.substring(iCurrent, iCurrent + 2) ;
			int icValue = Integer.valueOf(strTag,16);
			if( (icValue & 0x1f) >= 0x1f )
				nTagLength = 4 ;		
			
			if( nTagLength == 4 )
			{
				strTag = PDOL.substring(iCurrent, iCurrent + 4) ;
				iCurrent += 6 ; 
			}
			else
			{
				strTag = PDOL.substring(iCurrent, iCurrent + 2) ;
				iCurrent += 4 ; 
			}
			
			pdolResult += CommonHandle.getTagValue(strTag, Tag_Set);				
			
		}			
		
		return pdolResult ;
	}
	
	/**
	 * 解析GPO返回值
	 * @param responseOfExecute
	 */
	private void AnasysGPOResult( String responseOfExecute )
	{
		String resGPO=responseOfExecute.substring(0, responseOfExecute.length()-4);
		byte[] responseBytes = ByteStringConvertor.HexString2Bytes(resGPO);
		int iCurrent = 2;
		
		// Finds where the value starts in hex characters. A short-form length byte (top bit 0)
		// gives 4. A long form such as 81 gives 4 + 1*2 = 6.
		if( CommonHandle.getDesignateCharactor(responseOfExecute.substring(2,4), 1, 8) == 0 )
		{			
			iCurrent = 4 ;
		}
		else if(CommonHandle.getDesignateCharactor(responseOfExecute.substring(2,4), 1, 8) == 1 )
		{			
			// 长度字节最高位为1时，低7位表示后续长度字节数
			iCurrent = 4+(Integer.valueOf(responseOfExecute.substring(2,4),16)&0x7f)*2;
		}
	
		
		// A 77 template is handed whole to berTLV, with the status word stripped. Otherwise the
		// first two value bytes are the AIP and everything up to the status word is the AFL.
		if( responseOfExecute.startsWith("77")){
			berTLV.resolveBerTLV(responseBytes, Tag_Set);
		}		
		else{
			//应用交互特征
			TagLengthValue AIP = new TagLengthValue("02",responseOfExecute.substring(iCurrent,iCurrent+4),"b");	
			Tag_Set.put("82", AIP);
			BTCLogManager.logI("GPO:Response AIP="+responseOfExecute.substring(iCurrent,iCurrent+4));
			iCurrent+=4;		
			
			//应用文件定位器
			TagLengthValue	AFL	= new TagLengthValue("",responseOfExecute.substring(iCurrent, responseOfExecute.length()-4),"var");
			Tag_Set.put("94", AFL);
			BTCLogManager.logI("GPO:Response AFL="+responseOfExecute.substring(iCurrent, responseOfExecute.length()-4));

			
		}
	}
}
