/*
 * Reads card records into a tag map and decodes transaction log records. performReadRecord splits
 * tag 94 into 4-byte entries, sends a read-record command for each record number in each entry's
 * range, and parses the returned TLVs into Tag_Set. performReadRecord_QPboc first reads the log
 * and then does the same. Log reading takes the SFI from tag 9F4D or scans SFIs 11 to 31, collects
 * up to ten successful responses, and decodes each one against the field list in 9F4F, filling
 * Global.log.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReadRecord {

	/* protected Section 保护字段 */
	/**
	 * 数据对象集 [Key=Tag,Value=TagLengthValue]
	 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<>();
	
	/* list Section */
	ArrayList<AFL> AFLList = new ArrayList<AFL>();
	
	protected PBOC pboc = null;
	
	
	/**
	 * 构造函数
	 */
	public ReadRecord(PBOC pc,Map<String, TagLengthValue> tagset) {
		
		pboc = pc;
		
		// The map from the field initializer is replaced, so parsed tags go straight into the
		// caller's map.
		Tag_Set = tagset;
	}
	
	public String performReadRecord() throws Exception {
		
		AFLList = getAFLList();
		
		// 遍历AFL文件列表
		for (int i = 0; i < AFLList.size(); i++) {
			AFL afl = AFLList.get(i);
			
			// 遍历当前AFL中的记录范围
			for (int j = afl.iBegin; j <= afl.iEnd; j++) {
				GetDGI(afl.iSFI,j,afl.SFI);
			}
		}
		// Returns "0000" whatever the individual reads did, because failed or unparsable records
		// are skipped inside GetDGI.
		return "0000";
	}
	
	
	public void perforReadLog() throws Exception {
		String readLogEntry,apduRecord;
		int startSFI,endSFI,index,index2;
		Boolean hasRecord;
		
		ArrayList<String> arrayList = new ArrayList<String>();
		if (Global.log != null) {
			Global.log.clear();
		}
		
		readLogEntry = CommonHandle.getTagValue("9F4D", Tag_Set);
		// A two-byte 9F4D value makes its first byte the only SFI tried; otherwise SFIs 11 through
		// 31 are tried in turn.
		if(readLogEntry != null && readLogEntry.length() == 4 ){
			byte[] data = byteUtilities.hexToByteArray(readLogEntry);
			startSFI = endSFI = (data[0] & 0xff);
		}else {
			startSFI=11;
			endSFI=31;
		}
		
		for(index=startSFI; index<=endSFI; index++){
			
			hasRecord=true;
			
			apduRecord = getReadRecordAPDU(index, 1);
			readLogEntry = pboc.RunScript(apduRecord);
			if(readLogEntry == null || !readLogEntry.endsWith("9000")){//first check
				hasRecord=false;
			}

			// Each pass stores the previous successful response before reading the next record, so
			// this loop adds records 1 to 9. If records 1 to 3 succeed and record 4 fails, three
			// are stored and the check below adds nothing.
			for (index2=2; readLogEntry != null && readLogEntry.endsWith("9000") && index2<=10; index2++) {
				arrayList.add(readLogEntry);
				apduRecord = getReadRecordAPDU(index, index2);
				readLogEntry = pboc.RunScript(apduRecord);
			}
			
			// Adds record 10 when all ten reads succeeded, because the loop exits before storing
			// it.
			if(readLogEntry != null && readLogEntry.endsWith("9000")){
				arrayList.add(readLogEntry);
			}
			
			// Stops at the first SFI whose record 1 was read; SFIs that failed at record 1 add
			// nothing to arrayList.
			if(hasRecord){
				break;
			}
		}
		if(arrayList.size()>0)
			ParseLog(arrayList);
		
	}
	
	public String performReadRecord_QPboc() throws Exception {
		
		ArrayList<String> arrayList = new ArrayList<String>();
		
		AFLList = getAFLList();
		
		if (Global.log != null) {
			Global.log.clear();
		}
		
		String readLogEntry = CommonHandle.getTagValue("9F4D", Tag_Set);
		byte[] data;
		int startSFI,endSFI,index,index2;
		if(readLogEntry != null && readLogEntry.length() == 4 ){
			data = byteUtilities.hexToByteArray(readLogEntry);
			startSFI = endSFI = (data[0] & 0xff);
		}else {
			startSFI=11;
			endSFI=31;
		}
			
		for(index=startSFI; index<=endSFI; index++){
			
			Boolean hasRecord=true;
			
			String apduRecord = getReadRecordAPDU(index,1);
			readLogEntry = pboc.RunScript(apduRecord);
			if(readLogEntry == null || !readLogEntry.endsWith("9000")){//first check
				hasRecord=false;
			}
			
			for(index2=2; readLogEntry!=null && readLogEntry.endsWith("9000") && index2<=10; index2++){
				arrayList.add(readLogEntry);
				
				apduRecord = getReadRecordAPDU(index,index2);
				readLogEntry = pboc.RunScript(apduRecord);
			}
			if(readLogEntry != null && readLogEntry.endsWith("9000")){
				arrayList.add(readLogEntry);
			}

			if(hasRecord){
				break;
			}
		}
		if(arrayList.size()>0) {
			Thread parseThread = new Thread() {
                public void run() {
                	ParseLog(arrayList);
                }
            };
			parseThread.start();
			// join blocks until parsing finishes, so Global.log is filled before the AFL records
			// below are read.
			parseThread.join();
		}
		
		
		// 遍历AFL文件列表
		for (int i = 0; i < AFLList.size(); i++) {
			AFL afl = AFLList.get(i);
			
			// 遍历当前AFL中的记录范围
			for (int j = afl.iBegin; j <= afl.iEnd; j++) {
				GetDGI(afl.iSFI,j,afl.SFI);
			}

		}
		return "0000";
	}
	
	/**
	 * 按9F4F（日志格式）定义逐条解析日志
	 * 例如：9F4F：9A039F210309F28201849F36029F68
	 */
	private void ParseLog(ArrayList<String> abcList) {
		
		//解析 "9F4F"（日志格式）文件定义
		String tagValue = CommonHandle.getTagValue("9F4F", Tag_Set);	
		
		//9F4F定义
		ArrayList<Iso7816.BerTLV> logTags = Iso7816.BerTLV.extractOptionList(byteUtilities.hexToByteArray(tagValue));
		
		//判断对象集是否为空
		if (logTags == null || logTags.isEmpty()) {
			// Returns before Global.log is touched, so it keeps whatever state the caller left.
			return;
		}
		
		//定义接收数据对象集
		ArrayList<String> logStrs = new ArrayList<String>(abcList.size());
		
		
		// Global.log is created if needed and then emptied; parseLog appends one entry for each
		// record it decodes.
		if(Global.log == null) {
			Global.log = new ArrayList<RecodeEntity>();
		}
		Global.log.clear();
		
		//遍历集合 循环分解（将要分解的单条日志赋值给abc，刚才定义的9F4F变量赋值给BerTLV）
		for(String abc : abcList){
			//日志解析包方法（String形式的日志赋值给byte形式的数据 数组数据）
			String log = parseLog(logTags, byteUtilities.hexToByteArray(abc));
			
			//判断日志 是否为空
			if (log != null) {
				logStrs.add(log);
			}
		}

		//判断接收数据对象集是否为空
		if (logStrs.isEmpty()) {
			return;
		}
		
		String[] logArray=null;
		logArray = logStrs.toArray(new String[logStrs.size()]);
		
		ArrayList<String> logList = new ArrayList<String>();
		for(int i=0; i<logArray.length ; i++)
		{
			logList.add(logArray[i]);
		}
	}
	
	private static String parseLog(ArrayList<Iso7816.BerTLV> tags,byte[] data) {
		
		try {
			//TAG定义值
			final int TAG_9F02_AMOUNT = 0x9f02;
			final int TAG_9A_TRANSACTION_DATE = 0x9a;
			final int TAG_9F21_TRANSACTION_TIME = 0x9f21;
			final int TAG_9C_TRANSACITON_TYPE = 0x9c;
			
			//初始化变量
			int usrPos = 0;
			int amount = 0;		//代表交易金额
			int tDate = -1;		//代表交易日期
			int tTime = -1;		//代表交易时间
			int tType = -1;		//代表交易类型
			
			// The record data carries only values, laid out in the order 9F4F lists them, so
			// usrPos advances by each listed length. Only the four tags below are decoded, as BCD,
			// and all others are skipped over.
			for (Iso7816.BerTLV tag : tags) {
				int tagInt, tagLen;
				tagLen = tag.length();
				
				switch (tagInt = tag.t.toInt()) {
				case TAG_9F02_AMOUNT:
					amount		=	Util.BCDtoInt(data, usrPos, tagLen);
					break;
					
				case TAG_9A_TRANSACTION_DATE:
					tDate		=	Util.BCDtoInt(data, usrPos, tagLen);
					break;
					
				case TAG_9F21_TRANSACTION_TIME:
					tTime		=	Util.BCDtoInt(data, usrPos, tagLen);
					break;
					
				case TAG_9C_TRANSACITON_TYPE:
					tType		=	Util.BCDtoInt(data, usrPos, tagLen);
					break;
				default:
					break;
				}
				usrPos += tagLen;
			}
			
			String ttype = "未知";
			
			// 交易类型为BCD码转换后的十进制值
			switch (tType) {
			case 0:
				ttype = "消费";
				break;
			case 1:
				ttype = "现金";
				break;
			case 20:
				ttype = "退款";
				break;
			case 21:
				ttype = "存款";
				break;
			case 30:
				ttype = "可用金额查询";
				break;
			case 31:
				ttype = "余额查询";
				break;
			case 33:
				ttype = "账户验证";
				break;
			case 40:
				ttype = "持卡人账户转账";
				break;
			case 60:
				ttype = "圈存";
				break;
			case 62:
				ttype = "非指定账户圈存";
				break;
			case 63:
				ttype = "现金充值";
				break;

			}
			String tDateStr;
			if (tDate <= 0) {
				tDateStr = "****.**.**";
			}
			else {
				// The value is split into three two-digit pairs after a literal "20". A zero or
				// negative value, including -1 when the tag is absent, prints asterisks.
				tDateStr = String.format("20%02d.%02d.%02d",
						tDate / 10000 % 100, tDate / 100 % 100, tDate % 100);
			}
			
			String tTimeStr;
			if (tTime <= 0) {
				tTimeStr = "**:**";
			}
			else {
				// Only the first two pairs are kept: tTime 143059 gives "14:30".
				tTimeStr = String.format("%02d:%02d", tTime / 10000 % 100,
						tTime / 100 % 100);
			}
		
			
			// A record with an unlisted type and a zero amount gets the same label as type 31.
			if (ttype.equals("未知") && amount == 0) {
				ttype = "余额查询";
			}
			
			StringBuilder ret = new StringBuilder();
			// The amount is in hundredths, so an amount of 1234 is shown as 12.34.
			ret.append(String.format("日期：%s, "+" 时间： %s\n%s, "+ " 发生金额： %.2f", tDateStr, tTimeStr, ttype, amount/100f));
			// The entry is appended to Global.log here, before the string is returned to ParseLog.
			RecodeEntity qrCodeEntry = new RecodeEntity(tDateStr+" "+tTimeStr, ttype, ""+UtilTool.FormatMoney(amount/100f+"")+"元");
			Global.log.add(qrCodeEntry);
			BTCLogManager.logI(ret.toString());
			return ret.toString();
			
		} catch (Exception e) {
			// Any failure, such as data shorter than the lengths in 9F4F, makes the method return
			// null, and ParseLog then skips that record.
			e.printStackTrace();
		}
		return null;
	}

	private ArrayList<AFL> getAFLList()
	{
		//解析 "94"（应用文件定位器）文件定义
		String tagValue = CommonHandle.getTagValue("94", Tag_Set);
		ArrayList<AFL> aflList = new ArrayList<AFL>();
		
		// The 94 value is read as consecutive 4-byte (8-character) entries, so its length must be
		// a multiple of eight or substring throws.
		for (int i =0; i < tagValue.length();){
			AFL afl = new AFL();
			afl.parse(tagValue.substring(i, i + 8));
			i += 8;
			aflList.add(afl);
		}
		return aflList;
	}
	
	/**
	 * 获取数据集
	 * @param sfi
	 * @param index
	 * @param sdaInfo
	 * @throws Exception 
	 */
	public void GetDGI(int sfi,int index,String sdaInfo) throws Exception{
	
		BTCLogManager.logI("GetDGI,sfi="+sfi+",index="+index);
		//读取记录的APDU指令
		String apduRecord = getReadRecordAPDU(sfi,index);
		//执行指令并获得返回数据（最后两个字符为SW1 SW2）
		String sResponse = pboc.RunScript(apduRecord);
		
		//判断是否已经返回并成功读区到了数据
		if(sResponse != null && sResponse.endsWith("9000")){
			// Parse errors are printed and swallowed so that one bad record does not stop the
			// remaining reads; tags stored before the error stay in Tag_Set.
			try{
				parseReadRecordResponse(sResponse,sfi,index,sdaInfo);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 获取记录的APDU指令
	 * @param sfi 短文件标志符
	 * @param index 记录号
	 * @return 返回APDU指令字符串
	 */
	public static String getReadRecordAPDU(int sfi, int index)
	{
		// The record number goes in P1 and (sfi << 3) | 4 goes in P2, as in the ISO 7816-4 READ
		// RECORD command. For example, sfi 1 and index 2 give "00B2020c00", since %02x prints
		// lowercase.
		return "00B2" + String.format("%1$02x", index)+ String.format("%1$02x", (sfi << 3)|4) + "00";
	}
	
	/**
	 * 判断当前记录是否参与SDA数据
	 * @param sdaInfo AFL条目
	 * @return 参与SDA时返回true
	 */
	@SuppressWarnings("unused")
	private boolean checkRecordSDAData(int sfi,int index,String sdaInfo){
		int sdaSFI = Integer.valueOf(sdaInfo.substring(0,2),16);
		int sdaRecNumStartEF = Integer.valueOf(sdaInfo.substring(2,4),16);
		int sdaRecNumEndEF = Integer.valueOf(sdaInfo.substring(6,8),16);
		// Reads the first, second and fourth bytes of the AFL entry; a zero fourth byte means no
		// record of the entry is included.
		if(sdaRecNumEndEF == 0 ){
			return false;
		}else{
			if(index < sdaRecNumStartEF + sdaRecNumEndEF){
				return true;
			}
			return false;
		}	
	}
	
	/**
	 * @param sResponse
	 * @param sfi
	 * @param index
	 * @param sSDA
	 * @return
	 */
	public int parseReadRecordResponse(String sResponse, int sfi,int index, String sSDA)
	{
		//把记录中的TLV数据全部解析到Tag_Set集合中
		int len = sResponse.length() -4;
		// The last four characters are the status word, so parsing stops before them.
		int pos = 0;
		int lastPos;
		int tlvStart;
		String tag;
		String lenStr;
		String value;
		
		boolean sdaFlag = checkRecordSDAData(sfi,index,sSDA);
		String sdaData = "";
		while(pos < len)
		{
			tlvStart = pos;
			//先取Tag
			if((Integer.valueOf(sResponse.substring(pos,pos+2),16) & 0x1F) != 0x1f ){ // 取第一个字节，判断低5位是否全为1
				// 单字节标签
				tag = sResponse.substring(pos,pos+2).toUpperCase();
				lastPos = pos += 2;
			}else{
				// 1F标签是两个字节
				tag = sResponse.substring(pos,pos+4).toUpperCase();
				lastPos = pos += 4;
			}
			
			//取Length
			if((Integer.valueOf(sResponse.substring(lastPos,lastPos+2),16) >> 7 & 0x01) != 0x01 ){ 
				// 取i+1 ~ j-1位，判断第一个BYTE的bit 8，0表示长度取1个字节，1取第一个字节，为n（0～7位值）之后的n个字节表示长度
				lenStr = sResponse.substring(lastPos,lastPos+2);
				lastPos = pos += 2;
			}else{
				// 取i+1 ~ j-1位，判断第一个BYTE的bit 8，0表示长度取1个字节，1取第一个字节，为n（0～7位值）之后的n个字节表示长度	
				int dataLen = Integer.valueOf(sResponse.substring(lastPos,lastPos+2),16);
				int lneStrPos = lastPos + 2;
				dataLen = (dataLen & 0x7F)*2;
				lenStr = sResponse.substring(lneStrPos,lneStrPos+dataLen);
				lastPos = pos += (dataLen+2);
			}
			
			// 70为记录模板，继续解析其内部数据
			if(tag.equals("70")){
				// For template 70 only its header is consumed, so the loop goes on into its
				// contents and stores them as ordinary tags, while 70 itself is never stored.
				continue;
			} else {
				// lenStr is parsed as hex and the value spans twice that many characters; a
				// repeated tag overwrites the earlier entry in Tag_Set.
				value = sResponse.substring(pos, (pos += Integer.valueOf(lenStr,16)*2));
				
				//将记录的Tag、Value、Type存入Tag_Set集合中
				Tag_Set.put(tag, new TagLengthValue(
						lenStr,value,CommonHandle.getFormatDataType(tag)));
				BTCLogManager.logI("parse readcord tag=["+tag+"]     length=["+lenStr+"]       value=["+value+"]");
				
				if(sdaFlag){
					sdaData += tag;
					// The characters between the tag and the value are the original length bytes,
					// so the SDA data keeps each TLV exactly as it was received.
					sdaData += sResponse.substring(tlvStart + tag.length(), pos - value.length());
					sdaData += value;
				}	
			}
			
		}
		
		if(!sdaData.equals("") && sdaFlag){
			
			// Stored under the key "SDA", which replaces any SDA data an earlier record stored
			// instead of appending to it.
			Tag_Set.put("SDA", new TagLengthValue("",sdaData,""));
		}
		
		return 0;
	}

}
