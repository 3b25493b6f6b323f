/*
 * Carries one reader device's type, state, ATR and handle as public fields, with an NFC tag or a
 * wristband interface attached depending on the device.
 */
package com.symetor.pboc;

import android.nfc.Tag;

import com.symetor.WristBand.CCBWristBandInterface;

import java.io.Serializable;

public class PBOCDEVICE implements Serializable {
		
	public int iType;
	public int iState;
	public int iInUse;
	public int iFlags;
	public int iAtrLen;
	public int iVersion;
	public int iRevered1;
	public int iRevered2;
	
	public String strAtr;
	public String strDeviceName;
	public String strDevicePath;
	public Tag tag;     //NFC特有
	public CCBWristBandInterface blueToothDev; //蓝牙手环特有

	
	public boolean bValid = false;
	public Object hHandle = null;
	public boolean bInSecurityMode;
	public String szKeySerialNumber;
	
	public PBOCDEVICE()
	{
	}  
	
	/**
	 * Sets only the type; every other field keeps its default.
	 */
	public PBOCDEVICE(int iType) 
	{
		this.iType = iType;
	}   
	
}
