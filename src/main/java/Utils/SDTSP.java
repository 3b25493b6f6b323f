/*
 * Wraps a single SmartSDLib instance, held in a static field shared by every SDTSP, as an IDevice
 * that exchanges hex-string commands. Sends, resets, connects and device queries run inside
 * GlobalInfo.sd_lock, so calls from different threads are serialized. initDevice ends any earlier
 * session, waits, connects, resets to get the ATR and takes the wake lock. sendApdu calls
 * initDevice and retries once when a send fails, and disconnect ends the session and releases the
 * wake lock.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.bean.IDevice;

import java.util.Date;

public class SDTSP implements IDevice {
	private static SmartSDLib sd;
	private static boolean isFirstConnect = true;

	public SDTSP()
	{
		try {
			// Every construction reassigns the static instance; a failure is only printed, leaving
			// the previous value or null in place.
			sd = SmartSDLib.getInstance();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public String sendApdu(String inCommand) {

		BTCLogManager.logD("apdu command is : " + inCommand);
		byte[] apducmd = HexString2Bytes(inCommand);
		int dwLen[] = new int[1];
		// The library fills response and reports its length in dwLen[0], and only that many bytes
		// are converted. A result of 0 is treated as success.
		byte[] response = new byte[1024];
		int result = -1;
		
		synchronized (GlobalInfo.sd_lock) {
			result = sd.SendAPDUCommand(apducmd.length, apducmd, dwLen, response, 30000);
		}
	
		if (result == 0) {
			BTCLogManager.logD("apdu command response is : "+ To_Hex(response, dwLen[0]));	
			return To_Hex(response, dwLen[0]);
		}else{
			
			BTCLogManager.logD("apdu command response is : "+ result);	
	 		// On failure the device is reinitialised and the command is sent once more; null is
	 		// returned if the retry also fails, so callers must handle null.
	 		if (sd == null) {
				sd = new SmartSDLib();
			}
			//sendApdu失败，重新上电
			BTCLogManager.logD("sendApdu失败，重新上电");
			// initDevice takes sd_lock itself, so it is called outside the synchronized blocks.
			initDevice();
			BTCLogManager.logD("result = " + result + "    ,SendAPDU超时，重连...");
			synchronized (GlobalInfo.sd_lock) {
				result = sd.SendAPDUCommand(apducmd.length, apducmd, dwLen, response, 30000);
			}
			BTCLogManager.logD("重连后result = " + result);

			if (result == 0) {
				BTCLogManager.logD("apdu command response is : "+ To_Hex(response, dwLen[0]));	
				return To_Hex(response, dwLen[0]);
			}else
				return null;
		}
	}

	@Override
	public String sendApdu(byte[] in_data) {

		return sendApdu(To_Hex(in_data,in_data.length));
	}

	@Override
	public String GetSEID() {
		int len[] = new int[1];
		byte[] atr = new byte[1024];
		
		int ret = -1;
		
		synchronized (GlobalInfo.sd_lock) {
			ret = sd.INFO(len, atr);
		}
		
		return ret == 0 ? To_Hex(atr, len[0]) : "";
		
	}

	@Override
	public boolean initDevice() {
		
		Date dt1 = new Date(System.currentTimeMillis());
		
		int len[] = new int[1];
		
		byte[] atr = new byte[1024];
		
		if(BTCLogManager.IsLogOpen())
			sd.LogSwitch(1);

		synchronized (GlobalInfo.sd_lock) {
			
			//先下电（避免未下电造成找不到设备的问题）
			sd.Endtransmission(len, atr);
			
			// Each timing log measures from dt1, so the figures are cumulative rather than per
			// step.
			BTCLogManager.logW("Endtransmission时间为: " + (new Date(System.currentTimeMillis()).getTime()-dt1.getTime()) + "ms");

			
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			int result = sd.SDConnect(GlobalInfo.appContext, len, atr);
			
			BTCLogManager.logW("SDConnect时间为: " + (new Date(System.currentTimeMillis()).getTime()-dt1.getTime()) + "ms");

			
			BTCLogManager.logD("init result " + result);
			
			if (result == 0) {
					result = sd.reset(len, atr);
					
					BTCLogManager.logW("reset时间为: " + (new Date(System.currentTimeMillis()).getTime()-dt1.getTime()) + "ms");

					
					if (result == 0) {
						BTCLogManager.logD("ATR    "+To_Hex(atr, len[0]));	
						// Only the first successful ATR is stored: once GlobalInfo.ATR holds more
						// than one character, later calls leave it unchanged. POS_NO is read from
						// the device only when isTestDownCert is set.
						if (GlobalInfo.ATR.length() <= 1){
							GlobalInfo.ATR = To_Hex(atr, len[0]);
							
							if (GlobalInfo.isTestDownCert) {
								GlobalInfo.POS_NO =sd.getSN();
							}
							BTCLogManager.logD("atr result "+GlobalInfo.ATR + "\n" + " pos_no = " + GlobalInfo.POS_NO);	
						}
						//上电成功，则获得wakelock锁
						if(GlobalInfo.mWakeLock != null && !GlobalInfo.mWakeLock.isHeld())
							GlobalInfo.mWakeLock.acquire();
						
						BTCLogManager.logW("上电时间为: " + (new Date(System.currentTimeMillis()).getTime()-dt1.getTime()) + "ms");

						return true;
					}
					else{
						BTCLogManager.logD("ATR失败！");
						return false;
					}
			}			
		}
		BTCLogManager.logW("上电时间为: " + (new Date(System.currentTimeMillis()).getTime()-dt1.getTime()) + "ms");

		BTCLogManager.logD("Connect失败！");
		return false;
	}

	@Override
	public void disconnect() {
		try {
			int len[] = new int[1];
			byte[] atr = new byte[1024];
			synchronized (GlobalInfo.sd_lock) {
				sd.Endtransmission(len, atr);
			}
			//下电成功，则释放wakelock锁
			if(GlobalInfo.mWakeLock != null)
				GlobalInfo.mWakeLock.release();
		} catch (Exception e) {
			// Any exception, including one raised while releasing the wake lock, is only logged.
			BTCLogManager.logI(e.toString());
		}

	}
	@Override
	public String GetATR() {
		
		int len[] = new int[1];
		byte[] atr = new byte[1024];
		
		int ret = -1;
		
		synchronized (GlobalInfo.sd_lock) {
			// Gets the ATR by resetting the card rather than reading a stored value, and returns
			// "" on failure, as GetSEID does.
			ret = sd.reset(len, atr);
		}
		
		return ret == 0 ? To_Hex(atr, len[0]) : "";
	}
	
	@Override
	public boolean isConnected()
	{
		return false;
	}

	private String To_Hex(byte[] in_buff, int in_len) {

		byte[] Target;
		Target = new byte[in_len * 2];
		byte[] Mask = { 0x30, 0x31, 0x32, 0x33,
				0x34, 0x35, 0x36, 0x37,
				0x38, 0x39, 0x41,0x42,
				0x43, 0x44, 0x45, 0x46 }; //字符数组

		int i = 0;
		for (i = 0; i < in_len; i++) {
			// Each input byte yields two characters chosen from Mask by its high and low four
			// bits, so the output is twice in_len characters long.
			Target[2 * i] = Mask[(in_buff[i] >> 4) & 0x0F];
			Target[2 * i + 1] = Mask[in_buff[i] & 0x0F];
		}
		return (new String(Target));
	}	
	
	private static byte[] HexString2Bytes(String src){ 
	    byte[] ret = src.getBytes(); 
	    // A trailing odd character is ignored, because only length/2 pairs are read.
	    int len = (ret.length/2); 
	    byte[] result = new byte[len]; 
	    for (int i = 0; i < len; i++) {
	        result[i] = uniteBytes(ret[2*i], ret[2*i +1]);
	    } 
	    return result; 
	} 
	  
	private static byte uniteBytes(byte src0, byte src1){ 
	    // Byte.decode parses one hex digit. The high digit is shifted four bits and XORed with the
	    // low one, so '3' and 'F' give 0x30 ^ 0x0F = 0x3F. A non-hex character throws
	    // NumberFormatException.
	    byte b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue(); 
	    b0 = (byte)(b0 << 4); 
	    byte b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue(); 
	    byte ret = (byte)(b0 ^ b1); 
	    return ret; 
	}
}
