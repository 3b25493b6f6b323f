/*
 * Contract for a card device that is initialized, exchanges APDUs as hex strings or raw bytes,
 * reports its ATR and SE ID, and can be checked and disconnected.
 */
package com.symetor.bean;

/**
 * 卡片设备操作接口：SD卡、NFC、蓝牙手环
 */
public interface IDevice {

	String sendApdu(String strHexApdu) throws Exception;

	String sendApdu(byte[] byteApdu) throws Exception;

	boolean initDevice() throws Exception;

	void disconnect() throws Exception;

	String GetATR() throws Exception;

	String GetSEID() throws Exception;

	boolean isConnected();
}
