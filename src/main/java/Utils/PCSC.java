/*
 * Drives certificate enrollment on a card reached through SDTSP. The constructor powers the
 * device, createFiles reads the public key into pubkey, and createP10 embeds that key in a request
 * body and appends the card's response. downcert writes a returned certificate in one or more
 * commands, while is_downcert and set_downcert read and set a completion flag on the card.
 * createFiles must run before createP10, because createP10 concatenates pubkey as it stands, and
 * every card-changing method calls VerifyPin first.
 */
package Utils;

public class PCSC extends AbsPCSC {
	
	public PCSC()
	{
		// The inherited sd field gets a new SDTSP and initDevice powers it up at once, so
		// constructing a PCSC already opens the device.
		sd = new SDTSP(); 
		sd.initDevice();
	}
	
	@Override
	public String createP10() {
		//PIN校验
		VerifyPin();
		
		SendApdu(hexStringToByteArray("013382A606800101820112"));
		
		String temp = "ED3081EA0201003041310B300906035504061302434E310C300A060355040A13034343423111300F060355040B14084E45545F42414E4B3111300F06035504031308736F6D65626F647930819F300D06092A864886F70D010101050003818D0030818902818100"+this.pubkey+"0203010001A000";
		//CreatePKCS10
		SendApdu(hexStringToByteArray("012A9080" +temp));
		
		String temp2 = SendApdu(hexStringToByteArray("012A9E9A00"));
		
		// Keeps only the first 256 hex characters (128 bytes) of the response and drops whatever
		// follows; a shorter response makes substring throw StringIndexOutOfBoundsException.
		temp2 = temp2.substring(0, 256);
		
		return "308201803081EA0201003041310B300906035504061302434E310C300A060355040A13034343423111300F060355040B14084E45545F42414E4B3111300F06035504031308736F6D65626F647930819F300D06092A864886F70D010101050003818D0030818902818100"+this.pubkey+"0203010001A000300D06092A864886F70D010105050003818100"+temp2;
	}

	@Override
	public void downcert(String cert) {
		//PIN校验
		VerifyPin();
		
		//证书前加两字节长度
		String len = Integer.toHexString(cert.length()/2);
		
		while (len.length()<4) len='0'+len; 
		
		// Example of the length prefix: a 300-character cert is 150 bytes, toHexString gives "96",
		// and the padding makes it "0096".
		cert = len + cert;
		
		int len2 = cert.length();
		
		//少于400个字符时直接写入
		if(len2 < 400) 
		{
			 //cla+ins+p1+p2
		    SendApdu(hexStringToByteArray("01D68D00" + compute_len(len2/2) + cert));
		
		} else
		{
			 //cla+ins
		    String data_total = cert;
		    
		    // Pages hold 400 hex characters (200 bytes) each; for example, 904 characters give
		    // (904+399)/400 = 3 pages of 400, 400 and 104, with nextLen carrying the remainder
		    // from one page to the next.
		    int page_count = (len2 + 399) / 400;
		    
		    //分次写入，每次400个字符
		    for(int i = 0;i < page_count; i++)
		    {
		    	int nextLen = 0;
		    	
		    	if(len2 > 400)
		    	{
		    		nextLen = len2-400;
		    		len2 = 400;
		    	}
		    	
		    	String s = compute_len(len2/2);
		    	
		    	String start ;
		    	
		    	if(i == 0) 
		    	{
		    		start = "8D00";
		    	}
		    	else
		    	{
		    		// Every page after the first passes an offset of i*200 bytes through
		    		// compute_len and left-pads the result to four characters.
		    		start = compute_len((i*400)/2);
		    		
		    		if(start.length() < 4){
		    			while(start.length() < 4 ) start = '0' + start;
		    			
		    		}
		    	}
		    	
		    	String temp = "01D6" + start + s + data_total.substring(i*400, i*400+len2);
		    	
		    	SendApdu(hexStringToByteArray(temp));
		    	
		    	len2 = nextLen;
		    }
		}
	}

	@Override
	public boolean is_downcert() throws Exception {
		String temp = "01F5000004";
        
		String temp2 = SendApdu(hexStringToByteArray(temp));
		
		// Only these two exact responses are accepted, and any other response throws.
		if(temp2.equals("000000009000"))
		{
			return false;
		}
		else if(temp2.equals("010000009000"))
		{
			return true;
		}else
		{
			throw new Exception("查询下证状态失败");
		}
		
	}

	@Override
	public void set_downcert() {
		//PIN校验
		VerifyPin();
		
        //设置下证完成状态
		String result = SendApdu(hexStringToByteArray("01F501000401000000"));
		
		// The checked exception thrown here is caught at once and rethrown as a RuntimeException,
		// so callers see an unchecked failure.
		try {
			if(!result.endsWith("9000"))
			{
				throw(new Exception("设置下证完成状态失败" + " " + result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void createFiles() {
		//PIN校验
		VerifyPin();
		
		//获取公钥
		String s=  SendApdu(hexStringToByteArray("01470001021024"));
		
		// Skips the first four hex characters and keeps the next 256 (128 bytes), so the response
		// must be at least 260 characters long.
		pubkey = s.substring(4,260);
	}

	@Override
	public String getCertificateStauts() {
		return null;
	}

	@Override
	public boolean setCertificateStatus(String id, int statusCode,
			int updInterval) {
		return false;
	}
}
