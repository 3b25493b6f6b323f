/*
 * Stand-in for the bracelet vendor's SDK (cn.com.xm.HMCCBWristBand, a device over Bluetooth):
 * the bracelet worn is a stub.card.CardImage put on with wear(). An encrypted APDU is opened
 * with the communicate key the app saved (AES/ECB, zero padded) and the answer sealed with it.
 * The image's KEY line is the communicate key the bracelet was bound with. Channel states: 2 open, 4 closed.
 */
package cn.com.xm;

import android.content.Context;

import com.symetor.WristBand.CCBWristBandInterface;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.card.CardImage;

public class HMCCBWristBand implements CCBWristBandInterface {

	private static CardImage card;
	private static byte[] communicateKey;
	private static int channel = 4;

	public static void wear(CardImage image) {
		card = image;
		channel = 4;
		communicateKey = image.get("KEY") == null ? null : CardImage.hex(image.get("KEY"));
	}

	@Override
	public void enableLog(boolean enable) {
	}

	@Override
	public String getVersion(Context context) {
		return "stub-1.0";
	}

	@Override
	public int getApduChannelState() {
		return channel;
	}

	@Override
	public void openApduChannel(Context context, OnSafeCallback<String> callback) {
		if (card == null) {
			callback.onResult(4097, "not connected");
			return;
		}
		channel = 2;
		callback.onResult(0, "open");
	}

	@Override
	public void closeApduChannel(Context context, OnSafeCallback<String> callback) {
		channel = 4;
		callback.onResult(0, "close");
	}

	@Override
	public void getATR(Context context, OnSafeCallback<String> callback) {
		callback.onResult(card == null ? 4097 : 0, card == null ? "" : card.get("ATR"));
	}

	@Override
	public void sendApdu(Context context, byte[] apdu, int len, boolean encrypted, OnSafeCallback<ApduResult> callback) {
		ApduResult result = new ApduResult();
		if (card == null || channel != 2) {
			callback.onResult(4097, result);
			return;
		}
		try {
			byte[] command = encrypted ? aes(Cipher.DECRYPT_MODE, apdu) : apdu;
			byte[] response = CardImage.hex(card.transmit(CardImage.hex(command, len)));
			result.len = response.length;
			if (encrypted) {
				byte[] padded = new byte[(response.length + 15) / 16 * 16];
				System.arraycopy(response, 0, padded, 0, response.length);
				response = aes(Cipher.ENCRYPT_MODE, padded);
			}
			result.data = response;
			callback.onResult(0, result);
		} catch (Exception e) {
			callback.onResult(4103, result);
		}
	}

	private static byte[] aes(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(communicateKey, "AES"));
		return cipher.doFinal(data);
	}

	@Override
	public void saveCommunicateKey(Context context, byte[] key, int len, OnSafeCallback<Boolean> callback) {
		communicateKey = key.clone();
		callback.onResult(0, Boolean.TRUE);
	}

	@Override
	public boolean isConnected(Context context) {
		return card != null;
	}

	@Override
	public void disconnect(Context context, WristBandDevice device, OnSafeCallback<String> callback) {
		channel = 4;
		card = null;
		callback.onResult(0, device.devMac);
	}
}
