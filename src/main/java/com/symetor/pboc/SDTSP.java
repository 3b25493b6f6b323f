/*
 * Sends APDUs given as hex text to the SD secure element through SmartSDLib and returns responses
 * as uppercase hex. Each library call runs inside GlobalInfo.sd_lock, so calls from different
 * threads are serialized. When a send fails, sendApdu power-cycles the card with initDevice and
 * retries once. initDevice ends transmission, waits 200 ms, connects, resets to read the ATR,
 * caches the ATR (and POS_NO in test mode) on the first success, and takes the wake lock that
 * disconnect releases.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalInfo;

import com.symetor.bean.IDevice;

import java.util.Date;

public class SDTSP implements IDevice
{
    /**
     * Static, so every constructor reassigns the one shared instance; it stays null if getInstance
     * throws.
     */
    private static  SmartSDLib sd = null;
    private  static boolean isFirstConnect = true;


    public SDTSP(){
        try {
            sd = SmartSDLib.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public String sendApdu(String aCommand)
    {
    	BTCLogManager.logD("apdu command is : " + aCommand);
        Integer  result;
        // The library writes the response length into acktlv[0] and the response bytes into
        // tlvbuff.
        int[] acktlv = new int[1];
        byte[] aid = HexString2Bytes(aCommand);
        byte[] tlvbuff = new byte[1024];
        synchronized (GlobalInfo.sd_lock) {
        	result = sd.SendAPDUCommand(aid.length, aid,acktlv,tlvbuff,30000);
        }
        // A nonzero result means failure; a second failure returns null, not "".
        if (result !=0){
        	BTCLogManager.logD("apdu command response is : " + result);
            if (sd == null) {
                sd = new SmartSDLib();
            }
            BTCLogManager.logD("sendApdu失败，重新上电");
            initDevice();
            BTCLogManager.logD("result = " + result + "    ,SendAPDU超时，重连...");
            synchronized (GlobalInfo.sd_lock) {
            	result = sd.SendAPDUCommand(aid.length, aid,acktlv,tlvbuff,30000);
            }
            BTCLogManager.logD("重连后result = " + result);
            if (result != 0) return null;
        }

        // Only the first acktlv[0] bytes of the buffer form the response.
        BTCLogManager.logD("apdu command response is : " + To_Hex(tlvbuff,acktlv[0]));
        return To_Hex(tlvbuff,acktlv[0]);
    }


    @Override
    public String sendApdu(byte[] lineBuf) {
        // Converts the bytes to hex text and reuses the string path.
        String apduStr = To_Hex(lineBuf, lineBuf.length);
        return sendApdu(apduStr);
    }


    /**
     * 连接到底层
     *
     * @return
     */
    @Override
    public boolean initDevice() {
    	Date dt = new Date(System.currentTimeMillis());
        Integer result;
        int[] acktlv = new int[1];
        byte[] aid = new byte[1024];
        // Library logging is switched on only when app logging is open.
        if (BTCLogManager.IsLogOpen()) sd.LogSwitch(1);
        synchronized (GlobalInfo.sd_lock) {
	        // The whole power cycle runs under the lock so no APDU can interleave with it; each
	        // timing log measures from dt.
	        sd.Endtransmission(acktlv,aid);						// 关闭所有管道和通道
	        BTCLogManager.logW("Endtransmission时间为: " + (new Date(System.currentTimeMillis()).getTime() - dt.getTime()) + "ms");
	        try {
	            Thread.sleep(200);							    // 等待200ms
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        result = sd.SDConnect(GlobalInfo.appContext,acktlv,aid);            //SD卡下电上电
	        BTCLogManager.logW("SDConnect时间为: " + (new Date(System.currentTimeMillis()).getTime() - dt.getTime()) + "ms");
	        BTCLogManager.logD("init result " + result);
	        // Zero means success for both SDConnect and reset.
	        if (result == 0){
	             result = sd.reset(acktlv,aid);               	// 通道复位通道数据获取
	             BTCLogManager.logW("reset时间为: " + (new Date(System.currentTimeMillis()).getTime() - dt.getTime()) + "ms");
	             if (result == 0){
	                BTCLogManager.logD("ATR    " + To_Hex(aid, acktlv[0]));
	                // The ATR is cached only while GlobalInfo.ATR has at most one character, so
	                // the first successful reset sets it and later ones do not.
	                if (GlobalInfo.ATR.length() <= 1) {
	                    GlobalInfo.ATR = To_Hex(aid, acktlv[0]);
	                    if( GlobalInfo.isTestDownCert){
	                    	GlobalInfo.POS_NO = sd.getSN();
	                    }
	                    BTCLogManager.logD( "atr result " + GlobalInfo.ATR + "\n pos_no = " + GlobalInfo.POS_NO);
	                }
	                // Acquired only if not already held, so repeated initDevice calls do not stack
	                // holds on the reference-counted lock.
	                if(GlobalInfo.mWakeLock != null && !GlobalInfo.mWakeLock.isHeld()) GlobalInfo.mWakeLock.acquire();
	                BTCLogManager.logW("上电时间为: " + (new Date(System.currentTimeMillis()).getTime() - dt.getTime()) + "ms");
	                return true;
	            }else{
	            	BTCLogManager.logD("ATR失败！");
	                return false;
	            }
	        }else{
	        	BTCLogManager.logW("上电时间为: " + (new Date(System.currentTimeMillis()).getTime() - dt.getTime()) + "ms");
	        	BTCLogManager.logD("Connect失败！");
	            return false;
	        }
        }
    }

    @Override
    public boolean isConnected() {
        // Returns false whatever the card state is.
        return false;
    }

    @Override
    public void disconnect() {
        int[] acktlv = new int[1];
        byte[] aid = new byte[1024];
        try {
            // 关闭所有管道和通道
        	synchronized (GlobalInfo.sd_lock) {
        		sd.Endtransmission(acktlv,aid);
        	}
            if(GlobalInfo.mWakeLock != null) GlobalInfo.mWakeLock.release();
        } catch (Exception e) {
        	BTCLogManager.logI(e.toString());
            return;
        }
    }

    @Override
    public String GetATR() {
        int[] acktlv = new int[1];
        byte[] aid = new byte[1024];
        Integer result;
        synchronized (GlobalInfo.sd_lock) {
        	result = sd.reset(acktlv,aid);
        }

        // Returns "" on failure; unlike initDevice, it does not update the cached ATR.
        if (result == 0)
        {
            return To_Hex(aid, acktlv[0]);
        }else
           return "";
    }

    @Override
    public String GetSEID() {
        int[] acktlv = new int[1];
        byte[] aid = new byte[1024];
        Integer result;
        synchronized (GlobalInfo.sd_lock) {
        	result = sd.INFO(acktlv, aid);
        }
        if (result == 0) {
            return To_Hex(aid,acktlv[0]);
        }else
           return "";
    }

    /**
     * Each byte becomes two characters, high nibble first; the shift binds before the mask, so
     * negative bytes still index 0 to 15, e.g. 0x3C reads ha[3] then ha[12].
     */
    private  String To_Hex(byte inabuf[], int aLen) {
        byte a[] = new byte[2 * aLen];
        byte ha[] = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46};
        for (int i = 0; i < aLen; i++) {
            a[i * 2] = ha[(0xf & inabuf[i] >> 4)];
            a[1 + i * 2] = ha[0xf & inabuf[i]];
        }
        return new String(a);
    }

    /**
     * Reads characters in pairs; an odd trailing character is dropped, and a non-hex character
     * makes Byte.decode throw NumberFormatException.
     */
    private static byte[] HexString2Bytes(String src){
        byte[] tmp = src.getBytes();
        byte[] ret = new byte[tmp.length/2];
        for(int i=0; i<tmp.length/2; i++){
            ret[i] = uniteBytes(tmp[i*2], tmp[i*2+1]);
        }
        return ret;
    }

    private static byte uniteBytes(byte src0, byte src1) {
        // Each digit decodes to 0 to 15; the high one is shifted left four bits and XORed with the
        // low one, so '3','C' gives 0x30 ^ 0x0C = 0x3C.
        Byte b0 = Byte.decode("0x" + new String(new byte[]{src0}));
        b0 = (byte)(b0.byteValue() << 4);
        Byte b1 = Byte.decode("0x" + new String(new byte[]{src1}));
        byte ret = (byte)(b0 ^ b1);
        return ret;
    }
}
