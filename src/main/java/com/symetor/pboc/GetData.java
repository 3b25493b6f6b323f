/*
 * Reads card data objects with GET DATA and stores each value in the shared tag map under the tag
 * that was requested. performGetData fetches seven tags in a fixed order, and performGet9F4F
 * fetches only 9F4F. Each request goes through pboc.RunScript.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.byteUtilities;

import java.util.HashMap;
import java.util.Map;

// ****************************************************************************
// class:		GetData 
//
// description:	发送GET DATA指令读取卡片数据对象
// ****************************************************************************
public class GetData extends PBOC_Common_impl{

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
	public GetData(PBOC script,Map<String, TagLengthValue> map)
	{
		this.pboc = script;
		this.Tag_Set = map;
	}	
	
	
	/**
	 * Sends 80 CA P1 P2 00, with the tag bytes copied into P1 and P2. With no PBOC reference it
	 * returns without doing anything.
	 */
	public void Handle(byte Ins1,byte Ins2) throws Exception {
		if (pboc == null) return;
		
		//指令模版: CLA=80 INS=CA, P1 P2为标签, Le=00
		byte gpoCommandLeftPart[] = { (byte)0x80, (byte)0xCA, (byte)0x9f, (byte)0x79, (byte)0x00 };
		
		gpoCommandLeftPart[2] = Ins1;
		gpoCommandLeftPart[3] =Ins2;
			
		//执行GET DATA指令
		String responseOfExecute = pboc.RunScript(byteUtilities.byteArrayToHexString(gpoCommandLeftPart));
		
		
		BTCLogManager.logI(byteUtilities.byteArrayToHexString(gpoCommandLeftPart) + "\n"
				+ "结果为：" + responseOfExecute );
		
		
		byte[] respAdpu= byteUtilities.hexToByteArray(responseOfExecute);

		if (respAdpu!=null){
			BTCLogManager.logI("GetData, respAdpu="+responseOfExecute);
   			byte[] tagValue;
   			int valueLen;
   			String TagReadFromCard, Value;
   			
   			// Responses of two bytes or fewer, such as a bare status word, store nothing. Longer
   			// ones are read as a two-byte tag, a one-byte length and then the value. For example,
   			// "9F7906" followed by twelve hex digits and then 9000 gives valueLen 6 and a value
   			// from hex characters 6 to 18. The status word is not checked.
   			if (respAdpu.length > 2){
	   			valueLen = respAdpu[2]&0xff;
	   			//tag标签的获取
	   			tagValue = new byte[1];
	   			tagValue[0] = Ins1;
				TagReadFromCard = byteUtilities.byteArrayToHexString(tagValue);
	   			tagValue[0] = Ins2;
	   			TagReadFromCard += byteUtilities.byteArrayToHexString(tagValue);
	   			//tag值的获取
	   			Value = responseOfExecute.substring(6, 6 + 2*valueLen);
	   			BTCLogManager.logI("GetData,   tag = " + TagReadFromCard + ",   value = " + Value);
	   			//将tag元素进行处理
	   			TagLengthValue tlvValue = new TagLengthValue(
	   					String.valueOf(valueLen), Value, CommonHandle.getFormatDataType(TagReadFromCard));
				Tag_Set.put(TagReadFromCard, tlvValue);   				
   			}
		}	
		
	}
	public void performGetData() throws Exception {
		
        try{
        	BTCLogManager.logI("GetData");
        	
        	// An exception from any request stops the remaining ones and is rethrown. Tags fetched
        	// before it stay in the map.
        	Handle((byte)0x9f,(byte)0x79);
        	Handle((byte)0x9f,(byte)0x78);
        	
        	Handle((byte)0x9f,(byte)0x77);
           	Handle((byte)0x9f,(byte)0x13);
           	Handle((byte)0x9f,(byte)0x36);
           	Handle((byte)0x9f,(byte)0x51);
           	Handle((byte)0x9f,(byte)0x4F);
           	

            	}catch (Exception e) {
           	throw e ;
           	}
	}
	public void performGet9F4F()throws Exception{
		Handle((byte)0x9f,(byte)0x4F);
		
	}
}
