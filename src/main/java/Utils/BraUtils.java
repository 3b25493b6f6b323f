/*
 * Reads bank-card data from a Bluetooth wristband through the PBOC library. It also stores band
 * nicknames and the bound device, checks a communication key, and maps status and error codes to
 * user-facing text. Card reads and the key check first call InitDevice, which returns the PBOCBSP
 * whose cardInfo each read step fills. The static dev and ccbAPI fields are shared by all calls:
 * dev is built once, while ccbAPI is replaced on every InitDevice. The TSP encryption flag is
 * switched off at init and on only for the duration of the key check.
 */
package Utils;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.xm.HMCCBWristBand;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;
import com.symetor.bean.CardInfo;
import com.symetor.pboc.BlueToothPbocBsp;
import com.symetor.pboc.BlueToothTSP;
import com.symetor.pboc.PBOCBSP;
import com.symetor.pboc.PBOCDEVICE;
import com.symetor.pboc.PbocFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("ALL")
public class BraUtils {

    /**
     * Constructed on the first InitDevice call and reused by every later call.
     */
    private static PBOCDEVICE dev = null;
    /**
     * InitDevice replaces this with a new instance every time. disconnectWristDevice creates one
     * only if none exists yet.
     */
    private static CCBWristBandInterface ccbAPI;

    //读取
	public static List<BlueToothCard> ReadWristPBOCData(Context activity, BlueDevice blueDevice) {
        // Passes a null Handler, so no WRIST_CARD message is sent.
        return ReadWristPBOCData(activity, blueDevice, null);
	}

	/**
	 * Returns null when the device fails to initialise; otherwise it returns a list that may be
	 * empty. For each AID it opens a channel, then runs the pre-transaction read, which fills
	 * exc.cardInfo.
	 */
	public static List<BlueToothCard> ReadWristPBOCData(Context activity, BlueDevice blueDevice, Handler mHandler) {

		PBOCBSP exc = InitDevice(activity);
		if (!exc.isInitOK()) {
			return null;
		}

		List<BlueToothCard> blueToothCardList = new ArrayList<>();
		try {
			blueToothCardList.clear();
            List<String> aidList = exc.getDeviceCardAIDList();
            if (aidList != null && aidList.size() > 0) {
                if (null != mHandler) {
                    // Sent once, before the loop, and only when the AID list is non-empty.
                    Message message = mHandler.obtainMessage(BraDownloadConstants.WRIST_CARD);
                    message.obj = true;
                    mHandler.sendMessage(message);
                }
                for (int i = 0; i < aidList.size(); i++) {
                    String mCardAID = aidList.get(i);
                    BlueToothCard blueToothCard = new BlueToothCard();
                    exc.establishChannelForAID(mCardAID, 0, false);
                    exc.onLineTransactionBefore("000000000000", "60");
                    CardInfo cardInfo = exc.cardInfo;
                    cardInfo.type = "kindWristBank";
                    BTCLogManager.logI("卡号为：" + maskCardNo(cardInfo.accNo) + "\n55域已读取：" + (cardInfo.fivefive != null));
                    // Cards whose account number is empty or shorter than 16 characters are
                    // skipped without being added to the list.
                    if (TextUtils.isEmpty(cardInfo.accNo) || cardInfo.accNo.length() < 16) {
                    } else {
                        blueToothCard.setAid(mCardAID);
                        blueToothCard.setCardInfo(cardInfo);
                        // Only the entry at index 0 of the AID list can be marked default. If that
                        // first AID is skipped for a short account number, no card in the result
                        // is marked default.
                        if (i == 0) {
                            blueToothCard.setDefaultCard(true);
                        } else {
                            blueToothCard.setDefaultCard(false);
                        }
                        blueToothCard.setBlueDevice(blueDevice);
                        blueToothCardList.add(blueToothCard);
                    }
                }

            }
        } catch (Exception e) {
            // Any exception ends the loop, and the cards read before the failure are still
            // returned.
            e.printStackTrace();

        }
        return blueToothCardList;

	}



    /**
     * Casts the factory result to BlueToothPbocBsp, so the factory must return that type for the
     * device, or a ClassCastException follows.
     */
    public static PBOCBSP InitDevice(Context context) {
        ccbAPI = new HMCCBWristBand();
        if (dev == null) {
            dev = new PBOCDEVICE(1048576);
            dev.blueToothDev = ccbAPI;
        }
        PBOCBSP exc = PbocFactory.getInstance(dev);
        // Encryption is turned off before init, so a flag left on by a key check does not carry
        // over.
        setTransKey(exc);
        BTCLogManager.logI("BraUtils中想要初始化nfc通道");
        ((BlueToothPbocBsp)exc).init(context.getApplicationContext());
        return exc;
    }


    /**
     * Keeps the first six and last four characters. For example, "1234567890123456" becomes
     * "123456****3456". Null input, or input of ten characters or fewer, gives just "****".
     */
    private static String maskCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() <= 10) {
            return "****";
        }
        return cardNo.substring(0, 6) + "****" + cardNo.substring(cardNo.length() - 4);
    }

    private static void setTransKey(PBOCBSP exc){
        // A null TSP is tolerated, and the flag is then left untouched.
        BlueToothTSP tsp = (BlueToothTSP) exc.getTSP();
        if(tsp != null){
            tsp.setEncryptFlag(false);
        }
    }
	
	/**
	 * Reads only the device's default application, so the list holds at most one card, always
	 * marked default. It does not check isInitOK. An AID of four characters or fewer is skipped,
	 * and a failing performQPbocAndReadLog skips that AID.
	 */
	public static List<BlueToothCard> ReadWristQPBOCData(Context activity, BlueDevice blueDevice) {
		PBOCBSP exc = InitDevice(activity);

		String  mCardAID=exc.getDefaultApp();
		List<String> aidList = new ArrayList<>();
		aidList.add(mCardAID);		
		
		
		List<BlueToothCard> blueToothCardList = new ArrayList<>();
		for (int i = 0; i < aidList.size(); i++) {
			String aid = aidList.get(i);
			if (aid.length() > 4){
				BlueToothCard blueToothCard = new BlueToothCard();
				try {
					exc.performQPbocAndReadLog(aid);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				CardInfo cardInfo = exc.cardInfo;
				
				// Requires only a non-empty account number, unlike the 16-character minimum in
				// ReadWristPBOCData.
				if (cardInfo.accNo.length() > 0) {
					
					BTCLogManager.logI("55域已读取：" + (cardInfo.fivefive != null));
					
					blueToothCard.setAid(aid);
					blueToothCard.setCardInfo(cardInfo);

					//默认卡
					blueToothCard.setDefaultCard(true);
					
					blueToothCard.setBlueDevice(blueDevice);
					
					blueToothCardList.add(blueToothCard);
				}
			}
		}
		return blueToothCardList;
	}




	
	/**
	 * Returns the decoded nickname from the first matching row. It returns "" when the cursor is
	 * null, no row matches, or the query throws. The cursor and database are closed in finally on
	 * every path.
	 */
	public static String getNickName(Context context, String bindDevice){
		DBOperation mDb = new DBOperation(context, new eSafeLib(context));
		Cursor cursor = null;
		try {
			cursor = mDb.queryNickname(bindDevice);

			if (cursor != null) {
				if (cursor.moveToNext()) {
					String nickName = cursor.getString(cursor.getColumnIndex("nickname"));

					return mDb.getDecodeString(nickName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDb.closeDB();
		}

		return "";
	}
	
	
	
	/**
	 * Errors are logged and swallowed, so callers cannot tell whether the update succeeded. The
	 * database is closed in every case.
	 */
	public static void saveNickName(Context context, String bindDevice, String nickName){
		DBOperation mDb = new DBOperation(context, new eSafeLib(context));
		try {
			mDb.updateNickname(bindDevice, nickName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.closeDB();
		}
		
	}
	
	
    //断开连接
    public static void disconnectWristDevice(BlueDevice lastBlueDevice){
        BTCLogManager.logI("上次连接手环为" + lastBlueDevice.getAddress());
        if (ccbAPI == null) {
            ccbAPI = new HMCCBWristBand();
        }
        // Only MAC and name come from the stored device; serial and type are sent empty.
        CCBWristBandInterface.WristBandDevice wristBand = new CCBWristBandInterface.WristBandDevice();
        wristBand.devMac = lastBlueDevice.getAddress();
        wristBand.devName = lastBlueDevice.getName();
        wristBand.devSerial = "";
        wristBand.devType = "";
        // Holding BlueToothTSP.blueLock for the whole disconnect keeps it from overlapping other
        // code that takes the same lock. The latch blocks the calling thread until the callback
        // fires, with no timeout. An interrupt ends the wait early.
        synchronized (BlueToothTSP.blueLock) {

            final CountDownLatch latch = new CountDownLatch(1);
            ccbAPI.disconnect(GlobalInfo.appContext, wristBand, new CCBWristBandInterface.OnSafeCallback<String>() {
                @Override
                public void onResult(int errCode, String result) {
                    BTCLogManager.logI("断开errorCode" + errCode + ", result = " + result);
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
            }

        }
    }
	
	/**
	 * Loads the key and checksum into the TSP, turns encryption on, and sends one fixed APDU. It
	 * returns true only if the response ends with the ISO 7816 success status "9000". The flag is
	 * reset to false on both the normal and the exception path. A failed init returns false before
	 * the TSP is touched.
	 */
	public static boolean checkBluetoothKeyMatch(Context context, String localkey, String checksum) {
    	PBOCBSP exc = InitDevice(context);
		if (!exc.isInitOK()) {
			return false;
		}
        BlueToothTSP tsp = (BlueToothTSP) exc.getTSP();
        tsp.setLocalkey(localkey);
        tsp.setChecksum(checksum);
        tsp.setEncryptFlag(true);
        
    	try {
    		String apdu = "00A4040008A000000151000000";
			String response = exc.RunScript(apdu);
			BTCLogManager.logI("判断通信密钥是否正确：" + response);
			tsp.setEncryptFlag(false);
			if (response.endsWith("9000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tsp.setEncryptFlag(false);
			return false;
		}
    	return false;
    }
	
	public static void setBindBlueDevice(Activity activity, String bindDevice){
		// Stored in the private preferences file "binde" under key "bindDevice". apply() writes
		// asynchronously.
		activity.getSharedPreferences("binde",
					Activity.MODE_PRIVATE)
					 .edit().putString("bindDevice", bindDevice).apply();
	}
	
	public static String getBindBlueDevice(Activity activity){
		// Returns "" when nothing has been saved.
		String bindDevice = activity.getSharedPreferences("binde",
				Activity.MODE_PRIVATE)
				.getString("bindDevice", "");
			return bindDevice;
	}
	
	public static byte[] getLocalKey() {
		return null;
	}

	/**
	 * get card status string
	 */
	public static String getCardStatus(int status) {
		// Codes 0 and 99 give the same label. Any unlisted code gives "".
		switch (status) {
			case 0:
				return "待激活";
			case 1:
				return "正常";
			case 2:
				return "暂停";
			case 3:
				return "注销";
			case 4:
				return "正在查询卡状态";
			case 99:
				return "待激活";
		}
		return "";
	}

	/**
	 * get auth error message.
	 */
	public static String getAuthErrorMsg(int retCode) {

		String message = "系统暂时未能处理您的请求，请稍后再试。";
		// Every path assigns message, including the default branch, so the initial value is never
		// returned. Several codes share the same text.
		switch (retCode) {
			case 10001:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10002:
				message = "获取小米运动授权不成功，请您将小米运动APP升级至最新版本或重装应用后再试。";
				break;
			case 10003:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10004:
				message = "小米运动未登录，请登录后重试。";
				break;
			case 10005:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10006:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10007:
				message = "获取小米运动授权已取消。";
				break;
			case 10008:
				message = "系统暂时未能处理您的请求，请稍后再试。";
				break;
			case 10009:
				message = "系统暂时未能处理您的请求，请稍后再试。";
				break;
			case 10010:
				message = "获取小米运动授权不成功，请将小米运动APP升级至最新版本或重装应用后再试。";
				break;
			case 10011:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10012:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10013:
				message = "获取小米运动授权不成功，请重试连接。";
				break;
			case 10014:
				message = "您尚未下载小米运动APP，是否立即下载。";
				break;
			case 0:
				message = "获取小米运动授权不成功，请在小米运动APP登录后重试授权连接。";
				break;
			case -1001:
				message = "获取小米运动授权不成功，请在小米运动APP登录后重试授权连接。";
				break;
			case -1002:
				message = "获取小米运动授权不成功，请稍后再试。";
				break;
			case -1003:
				message = "获取小米运动授权不成功，请稍后再试。";
				break;
			case -1004:
				message = "获取小米运动授权不成功，请稍后再试。";
				break;
			case -1015:
				message = "获取小米运动授权不成功，请稍后再试。";
				break;
			case -2001:
				message = "获取小米运动授权不成功，请稍后再试。";
				break;
			case -2002:
				message = "获取小米运动授权不成功，请稍后再试。";
				break;
			default:
				message = "获取小米运动授权不成功，请稍后再试。如有疑问，请联系400-555-0100";
		}

		return message;
	}

	/**
	 * get return code message.
	 */
	public static String getErrorMsg(int retCode) {

		String message = "手环连接异常，请您稍后再试。如有疑问，请联系400-555-0100";
		// There is no default branch, so unlisted codes keep the initial generic message. Code 0
		// maps to the success text.
		switch (retCode) {
			case 0:
				message = "连接成功";
				break;
			case 4097:
				message = "手环连接不成功，请再次开启蓝牙后重试。";
				break;
			case 4101:
				message = "手环连接超时，请再次开启蓝牙后重试。";
				break;
			case 4103:
				message = "手环连接异常，请您稍后再试(07)。如有疑问，请联系400-555-0100";
				break;
			case 4104:
				message = "手环连接异常，请您稍后再试(08)。如有疑问，请联系400-555-0100";
				break;
			case 4105:
				message = "手环连接异常，请您稍后再试(09)。如有疑问，请联系400-555-0100";
				break;
		}
		return message;
	}
}
