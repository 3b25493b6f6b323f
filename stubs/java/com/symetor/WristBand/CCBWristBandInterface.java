/*
 * Stand-in for the bracelet vendor SDK's interface (not served): the members the app calls.
 */
package com.symetor.WristBand;

import android.content.Context;

public interface CCBWristBandInterface {

	class ApduResult {
		public byte[] data;
		public int len;
	}

	interface OnSafeCallback<T> {
		void onResult(int errorCode, T result);
	}

	class WristBandDevice {
		public String devMac;
		public String devName;
		public String devSerial;
		public String devType;
	}

	void enableLog(boolean enable);

	String getVersion(Context context);

	int getApduChannelState();

	void openApduChannel(Context context, OnSafeCallback<String> callback);

	void closeApduChannel(Context context, OnSafeCallback<String> callback);

	void getATR(Context context, OnSafeCallback<String> callback);

	void sendApdu(Context context, byte[] apdu, int len, boolean encrypted, OnSafeCallback<ApduResult> callback);

	void saveCommunicateKey(Context context, byte[] key, int len, OnSafeCallback<Boolean> callback);

	boolean isConnected(Context context);

	void disconnect(Context context, WristBandDevice device, OnSafeCallback<String> callback);
}
