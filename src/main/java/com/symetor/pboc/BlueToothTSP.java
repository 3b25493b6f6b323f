/*
 * Blocking APDU transport over a Bluetooth wristband, exposed as a lazily created single instance.
 * Every device call is asynchronous, so each method starts it, waits on a CountDownLatch until the
 * callback stores its result in a field, and then reads that field. The static blueLock serialises
 * sends, ATR reads, key saves and channel opening so the shared result fields are not overwritten
 * mid-call. sendApdu routes commands either through plain transfer or through eSafeLib encryption
 * with localkey and checksum, then maps short device statuses to status words. setBlueToothDev and
 * setContext must be called first, since the methods use blueDevice and mContext.
 */
package com.symetor.pboc;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;

import Utils.ByteStringConvertor;
import Utils.Triple3DesUtils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.WristBand.CCBWristBandInterface;

import java.util.concurrent.CountDownLatch;

public class BlueToothTSP implements INotifiableDevice {
    private static BlueToothTSP instance;
    /**
     * Written by the getATR callback and returned by GetATR.
     */
    private String strApduResult;
    private boolean saveKey = false;
    private CCBWristBandInterface blueDevice;
    /**
     * Last APDU response delivered by a device callback, read only after the latch releases.
     */
    private CCBWristBandInterface.ApduResult apduResult;
    /**
     * Error code from the last channel-open or ATR callback; initDevice treats 0 as success.
     */
    private int resultCode = -1;
    /**
     * Channel states from getApduChannelState that initDevice acts on.
     */
    public static final int CHANNEL_OPEN = 2;
    public static final int CHANNEL_CLOSE = 4;
    private Context mContext;
    /**
     * When true every APDU is encrypted, not only those starting 80A8 or 80AE.
     */
    private boolean encryptFlag;
    /**
     * Recreated on each encrypted send and reused by sendApduCiper to decrypt the reply.
     */
    public eSafeLib esafe;
    private byte[] key;

    /**
     * Key and checksum handed to eSafeLib for encryption; localkey also decrypts replies.
     */
    public String localkey = "";
    public String checksum = "";

    public String getLocalkey() {
        return localkey;
    }

    public void setLocalkey(String localkey) {
        this.localkey = localkey;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    Triple3DesUtils desUtil = new Triple3DesUtils();

    private BlueToothTSP() {

    }

    public void setKey(byte[] key) {
        this.key = key;
        desUtil.setKey(key);
    }

    public void setEncryptFlag(boolean encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public static BlueToothTSP getInstance() {
        if (null == instance) {
            instance = new BlueToothTSP();
        }
        return instance;
    }

    /**
     * Also turns on the device's own logging.
     */
    public void setBlueToothDev(CCBWristBandInterface dev) {
        blueDevice = dev;
        dev.enableLog(true);
    }

    public void setContext(Context context) {
        mContext = context;

    }

    @Override
    public String sendApdu(String hexAPDU) throws Exception {
        String realapdu = hexAPDU.toUpperCase();
        // The upper-cased copy makes the 80A8 and 80AE prefix test case-insensitive; everything
        // not matched and not flagged goes out plain.
        if (encryptFlag || realapdu.startsWith("80A8") || realapdu.startsWith("80AE")) {
            BTCLogManager.logI("加密前" + hexAPDU);
            // Byte length of the unpadded command, passed to the device so it knows the real
            // length rather than the padded one.
            int apduLength = hexAPDU.length() / 2;
            long count = hexAPDU.length() % 32;

            // Pads with '0' to a multiple of 32 hex characters (16 bytes); e.g. a 10-byte command
            // of 20 characters gets 12 zeros to reach 32.
            if (count != 0) {
                int fillCount = 32 - hexAPDU.length() % 32;
                for (int i = 0; i < fillCount; i++) {
                    hexAPDU += "0";
                }
            }
            String AesHex;
            esafe = new eSafeLib(mContext);
            AesHex = esafe.WristDataTran(hexAPDU, localkey, checksum);

            //加密失败，返回null
            if (TextUtils.isEmpty(AesHex)) {
                // null here, not a status word, signals that encryption produced nothing.
                return null;
            }

            String strReceive = sendApduCiper(AesHex, apduLength);

            return strReceive;
        }

        else {

            String strApduResult = sendApduPlain(hexAPDU);
            return strApduResult;
        }

    }

    private String sendApduPlain(String hexApdu) {

        // Waits without a timeout for the callback; an interrupt returns null, and a missing
        // result or data becomes "6f00".
        synchronized (blueLock) {
            byte[] apdu = ByteStringConvertor.HexString2Bytes(hexApdu);
            final CountDownLatch latch = new CountDownLatch(1);
            // false marks the command as unencrypted.
            blueDevice.sendApdu(mContext, apdu, apdu.length, false,
                    new CCBWristBandInterface.OnSafeCallback<CCBWristBandInterface.ApduResult>() {
                @Override
                public void onResult(int i, CCBWristBandInterface.ApduResult apduResult) {
                    BlueToothTSP.this.apduResult = apduResult;
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException ie) {
                return null;
            }

            String result;
            if (this.apduResult == null || this.apduResult.data == null) {
                result = "6f00";
                return result;
            }
            result = ByteStringConvertor.Bytes2HexString(this.apduResult.data);

            result = resolveDeviceResult(result);
            return result;
        }
    }

    /**
     * Maps "12" to "6600" and "24" to "6901", and any other result of two characters or fewer to
     * "6281"; longer results pass through unchanged.
     */
    private String resolveDeviceResult(String result) {
        /*
         * 从设备获取非发送的apdu执行返回时，返回字节长度为1 状态4，12，24 ,12：执行命令时间超过默认超时时间；24：
         * 该指令需要在安全通道下执行,当前以发送非特权指令
         */
        // 执行中,等待返回时间超过默认超时时间(超过预期等待时常)
        if (result.equalsIgnoreCase("12")) {
            BTCLogManager.logI("执行返回超时，结果为12");
            result = "6600";
        } // 该指令需要在安全通道下执行,当前以发送非特权指令
        else if (result.equalsIgnoreCase("24")) {
            BTCLogManager.logI("该指令需要在安全通道 下执行,结果为0x24");
            result = "6901";
        }
        // Runs after the mapping above, so the four-character replacements are not turned into
        // 6281.
        if (result.length() <= 2) {
            BTCLogManager.logI("执行异常，结果为" + result);
            result = "6281";
        }

        return result;
    }

    private String sendApduCiper(String AesHex, int length) {
        synchronized (blueLock) {
            // Cleared first so a null callback result is detected instead of decrypting the
            // previous response.
            this.apduResult = null;
            byte[] apdu = ByteStringConvertor.HexString2Bytes(AesHex);
            final CountDownLatch latch = new CountDownLatch(1);

            // length is the unpadded byte count from sendApdu while apdu holds the padded
            // ciphertext; true marks it as encrypted.
            blueDevice.sendApdu(mContext, apdu, length, true,
                    new CCBWristBandInterface.OnSafeCallback<CCBWristBandInterface.ApduResult>() {
                @Override
                public void onResult(int i, CCBWristBandInterface.ApduResult apduResult) {
                    BlueToothTSP.this.apduResult = apduResult;
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException ie) {
                return null;
            }

            String result;
            if (null == this.apduResult || null == this.apduResult.data) {
                result = "6f00";
                return result;
            }

            // 对设备返回的AES加密数据进行解密
            apduResult.data = ByteStringConvertor
                    .HexString2Bytes(esafe.WristAesDecrypt(ByteStringConvertor.Bytes2HexString(this.apduResult.data), localkey));

            // Decryption above relies on the esafe created in sendApdu, so this method only works
            // on that path; the hex conversion is given the reported len.
            result = ByteStringConvertor.Bytes2HexString(this.apduResult.data, this.apduResult.len);
            result = resolveDeviceResult(result);

            return result;
        }
    }

    @Override
    public String sendApdu(byte[] apdu) throws Exception {
        // The byte form is converted to hex and takes the same plain or encrypted route.
        String apduBytes = ByteStringConvertor.Bytes2HexString(apdu);
        return sendApdu(apduBytes);
    }

    @Override
    public boolean initDevice() throws Exception {
        BTCLogManager.logI("SDK版本号为：" + blueDevice.getVersion(mContext));
        // The latch is awaited only when the channel must be opened; in the other states it is
        // neither counted down nor awaited.
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (blueLock) {

            int currentState = blueDevice.getApduChannelState();
            BTCLogManager.logI(this.getClass().getSimpleName() + "、当前通道状态：" + currentState);

            // Only state 4 triggers an open; resultCode then comes from the callback.
            if (CHANNEL_CLOSE == currentState)// 通道已关闭，需打开
            {
                blueDevice.openApduChannel(mContext, new CCBWristBandInterface.OnSafeCallback<String>() {
                    @Override
                    public void onResult(int errorCode, String result) {
                        BlueToothTSP.this.resultCode = errorCode;
                        BTCLogManager.logI("openApduChannel返回状态： errorCode = " + errorCode + "\n result = " + result);
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    return false;
                }

            } // 2代表通道已打开
            else if (CHANNEL_OPEN == currentState) {
                BTCLogManager.logI(this.getClass().getSimpleName() + "中判断nfc通道已打开，无需再次打开");
                resultCode = 0;
            }
            else {
                // 其他状态视为通道打开失败
                resultCode = -1;
            }
        }
        // Any state other than 2 or 4 yields false.
        return resultCode == 0;
    }

    @Override
    public void disconnect() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);

        // Closing runs on a new thread while this thread blocks on the latch until the close
        // callback fires; unlike the other calls it does not take blueLock.
        new Thread(new Runnable() {
            @Override
            public void run() {

                blueDevice.closeApduChannel(mContext, new CCBWristBandInterface.OnSafeCallback<String>() {
                    @Override
                    public void onResult(int errorCode, String result) {
                        latch.countDown();
                        BTCLogManager.logI("closeApduChannel result, errorCode = " + errorCode + ",\tresult = " + result);
                    }
                });

            }
        }).start();

        try {
            latch.await();
        } catch (InterruptedException ie) {
            // An interrupt returns silently, without knowing whether the channel closed.
            return;
        }
    }

    @Override
    public String GetATR() throws Exception {
        // Both result fields are reset so a stale code or ATR from an earlier call is not
        // returned.
        resultCode = -1;
        final CountDownLatch latch = new CountDownLatch(1);

        synchronized (blueLock) {
            strApduResult = "";
            BTCLogManager.logI("GetATR");
            blueDevice.getATR(mContext, new CCBWristBandInterface.OnSafeCallback<String>() {
                @Override
                public void onResult(int errorCode, String result) {
                    BlueToothTSP.this.resultCode = errorCode;
                    // Spaces in the device's ATR text are removed, giving contiguous hex.
                    BlueToothTSP.this.strApduResult = result.replace(" ", "");
                    latch.countDown();
                    BTCLogManager.logI("getATR" + errorCode + ", result = " + result);
                }
            });

            try {
                latch.await();
            } catch (InterruptedException ie) {
                return "";
            }

            // Returned regardless of errorCode, which is only kept in resultCode.
            return strApduResult;
        }
    }

    @Override
    public String GetSEID() throws Exception {
        String strRet = null;
        // The select is sent plain; only a 9000 reply leads to the 80CA9F7F00 query, which goes
        // through sendApdu and is encrypted only when encryptFlag is set.
        String info = sendApduPlain("00A4040008A000000151000000");
        if (info.endsWith("9000")) {
            info = sendApdu("80CA9F7F00");
            BTCLogManager.logI("80CA9F7F00 = " + info);
            // Needs at least 54 hex characters and joins characters 30–37 with 46–53, i.e.
            // response bytes 15–18 and 23–26, into a 16-character value; otherwise null is
            // returned.
            if (!TextUtils.isEmpty(info) && info.length() >= 54) {
                return (info.substring(30, 38) + info.substring(46, 54));
            }
        }

        return strRet;
    }

    /**
     * Zero-length array used only as a monitor; being static, it serialises device access across
     * every caller that locks it.
     */
    public static byte[] blueLock = new byte[0];

    /**
     * Converts the hex key to bytes and blocks until the device reports whether it stored it,
     * returning false if the wait is interrupted.
     */
    public boolean saveCommunicateKey(Context ct, final String key) {
        synchronized (blueLock) {
            byte[] sendByte = ByteStringConvertor.HexString2Bytes(key);
            // Reset first so a true from an earlier call is not returned.
            saveKey = false;
            final CountDownLatch latch = new CountDownLatch(1);
            blueDevice.saveCommunicateKey(mContext, sendByte, sendByte.length,
                    new CCBWristBandInterface.OnSafeCallback<Boolean>() {
                @Override
                public void onResult(int errorCode, Boolean result) {
                    saveKey = result.booleanValue();
                    BTCLogManager.logI("保存密钥结果：" + saveKey);
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException ie) {
                return false;
            }

            return saveKey;
        }
    }

    @Override
    public boolean isConnected() {
        return blueDevice.isConnected(mContext);
    }

    @Override
    public void notifyShowText(String message, NotificationType type) {

    }

    @Override
    public void notifyInComingCall(String phoneNum, NotificationType type) {

    }

    @Override
    public void notifyMessage(String message, NotificationType type) {

    }

}
