/*
 * Routes commands to one concrete IDevice picked at initDevice from mDev.iType: an SDTSP, the
 * NFCTSP singleton with the device's tag, or the BlueToothTSP singleton. APDUs, ATR, SEID and
 * disconnect are passed straight on. initDevice also records its success in mDev.bInSecurityMode.
 * Calls that use deviceTsp without a null check need initDevice to have run first.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalInfo;
import Utils.SDTSP;

import com.symetor.bean.IDevice;

import java.io.IOException;

public class PBOCTSP implements IDevice {
	/**
	 * Null until initDevice picks a device for a known iType.
	 */
	private IDevice deviceTsp;

	private PBOCDEVICE mDev;

	public PBOCTSP(PBOCDEVICE dev) {
		mDev = dev;
	}

	@Override
	public String sendApdu(String strHexApdu) throws Exception {
		return deviceTsp.sendApdu(strHexApdu);
	}

	@Override
	public String sendApdu(byte[] byteApdu) throws Exception {
		return deviceTsp.sendApdu(byteApdu);
	}

	/**
	 * 根据不同设备类型打开模块
	 * 
	 * @throws Exception
	 */
	@Override
	public boolean initDevice() throws Exception {
		// iType 0 selects SDTSP, 4096 the NFC module, and 1048576 the Bluetooth module.
		if (mDev.iType == 0) {
			try {
				BTCLogManager.logI("SdTSP init");
				deviceTsp = new SDTSP();
				boolean ret = deviceTsp.initDevice();
				mDev.bInSecurityMode = ret;
				
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
				mDev.bInSecurityMode = false;
				return false;
			}
		} else if (mDev.iType == 4096) {
			BTCLogManager.logI("NFCTSP init");
			// The NFC branch catches only IOException; other exceptions reach the caller.
			deviceTsp = NFCTSP.getInstance().setTag(mDev.tag);
			try {
				boolean ret = deviceTsp.initDevice();
				mDev.bInSecurityMode = ret;
				
				return ret;
			} catch (IOException e) {
				BTCLogManager.logI("nfc异常" + e.toString());
				mDev.bInSecurityMode = false;
				return false;
			}

		} else if (mDev.iType == 1048576) {
			BTCLogManager.logI("BlueTooth init");
			// The Bluetooth branch has no catch, and it needs GlobalInfo.appContext to have been
			// set beforehand.
			deviceTsp = BlueToothTSP.getInstance();
			((BlueToothTSP) deviceTsp).setBlueToothDev(mDev.blueToothDev);
			((BlueToothTSP) deviceTsp).setContext(GlobalInfo.appContext);
			boolean ret = deviceTsp.initDevice();
			mDev.bInSecurityMode = ret;
			
			return ret;
		}
		
		
		// For any other iType it returns false, and deviceTsp and bInSecurityMode stay as they
		// were.
		return false;
	}

	/**
	 * 用于对客户终端进行初始化，必须初始化后才可进行下一步操作
	 * 
	 * @return
	 */
	public boolean connect() throws Exception {
		// Re-opens the device already chosen without reading iType again; before any initDevice it
		// returns false.
		if (deviceTsp != null) {
			return deviceTsp.initDevice();
		}

		return false;
	}

	@Override
	public void disconnect() throws Exception {
		if (deviceTsp != null) {
			deviceTsp.disconnect();
		}
	}

	@Override
	public String GetATR() throws Exception {
		return deviceTsp.GetATR();
	}
	
	@Override
	public String GetSEID() throws Exception {
		return deviceTsp.GetSEID();
	}

	public IDevice getDevice() {
		return this.deviceTsp;
	}

	@Override
	public boolean isConnected() {
		if (deviceTsp == null) {
			return false;
		}
		return deviceTsp.isConnected();
	}

}
