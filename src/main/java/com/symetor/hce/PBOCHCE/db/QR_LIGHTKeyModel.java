/*
 * Stores per-card limited-use keys in the QR_LIGHT_KEY table of a SQLCipher database and turns
 * them into numeric payment codes, which are shown as a QR bitmap or sent by flashlight. Each
 * database method opens its own DBOpenCloseHelper connection and closes it before returning. The
 * LUK bytes are XOR-masked on write and unmasked on read by the same helper. After a code is
 * emitted, the usage counter is incremented, and isShouldUpdateKey decides whether YunpayHBImpl is
 * asked to refresh keys. lightPay keeps the card and callback in static fields that its flashlight
 * listener and handler read later.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.trade.KeyDispersion;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import com.symetor.hce.impl.YunpayHBImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.kcip.util.OnLightPayListener;
import com.kcip.util.Platform;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class QR_LIGHTKeyModel {
	
	public long _id ;
	public String CARD_NO;
	public String ATC;
	public String LUK_INDEX;
	public byte[] LUK;
	public String LUK_DISPERSION;
	public String EX_DATE;
	/**
	 * -1 means "not set", so getContentValuesByQR_LIGHTModel leaves the column out of the written
	 * values.
	 */
	public int USAGE_COUNT = -1;
	
	
	
	/**
	 * Columns are read by position 0..7, so callers must select every column in table order (the
	 * callers here use select *); the stored blob is unmasked here.
	 */
	private static final QR_LIGHTKeyModel readQR_LIGHTModelFromCursor(Cursor cursor){
		QR_LIGHTKeyModel log = new QR_LIGHTKeyModel();
		
		log._id = cursor.getLong(0);
		log.CARD_NO = cursor.getString(1);
		log.ATC = cursor.getString(2);
		log.LUK_INDEX = cursor.getString(3);
		log.LUK = encodeDecodeLukString( cursor.getBlob(4));
		log.LUK_DISPERSION = cursor.getString(5);
		log.EX_DATE = cursor.getString(6);
		log.USAGE_COUNT = cursor.getInt(7);
		
		return log;
	}
	/**
	 * Only non-null fields and a count other than -1 are written, so missing columns keep table
	 * defaults; _id is never put and is left to the database.
	 */
	private static final ContentValues getContentValuesByQR_LIGHTModel(QR_LIGHTKeyModel log){
		ContentValues values = new ContentValues(7);
		if(null != log.CARD_NO)	values.put("CARD_NO", log.CARD_NO);
		if(null != log.ATC)	values.put("ATC", log.ATC);
		if(null != log.LUK_INDEX)	values.put("LUK_INDEX", log.LUK_INDEX);
		if(null != log.LUK)	values.put("LUK", encodeDecodeLukString(log.LUK));
		if(null != log.LUK_DISPERSION)	values.put("LUK_DISPERSION", log.LUK_DISPERSION);
		if(null != log.EX_DATE)	values.put("EX_DATE", log.EX_DATE);
		if(log.USAGE_COUNT != -1)	values.put("USAGE_COUNT", log.USAGE_COUNT);
		
		return values;
	}
	//做个简单的加密（按字节异或，加密解密同一操作）
	private static final byte[] encodeDecodeLukString(byte[] key) {
		// Null stays null and a new array is returned. XOR with one fixed byte undoes itself, e.g.
		// 0x41^0x23=0x62 and 0x62^0x23=0x41, so one method both masks and unmasks.
		if(key == null)	return null;
		byte[] r = new byte[key.length];
		for(int i=0, len=key.length; i<len; i++){
			r[i] = (byte) (key[i] ^ (0x23));
		}
		return r;
	}
	
	
	/**
	 * Inserts every model in one transaction and sets each model's USAGE_COUNT to 0 first; the
	 * first insert that throws returns false.
	 */
	public static final boolean insertKey(Context context, List<QR_LIGHTKeyModel> models){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = ch.openDB(context);
		
		db.beginTransaction();
		try{
			for(QR_LIGHTKeyModel log : models){
				log.USAGE_COUNT = 0;
				db.insertOrThrow("QR_LIGHT_KEY", "_id", QR_LIGHTKeyModel.getContentValuesByQR_LIGHTModel(log));
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			// The finally block still runs, and because setTransactionSuccessful was not reached,
			// endTransaction rolls back the rows already inserted.
			return false;
		}finally{
			db.endTransaction();
			ch.closeDB();
		}
		return true;
	}
	public static final boolean insertKey(Context context, QR_LIGHTKeyModel model){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		boolean result = false;
		SQLiteDatabase db = ch.openDB(context);
		model.USAGE_COUNT = 0;
		// Unlike insertOrThrow, insert reports failure by returning -1, which becomes false here.
		result = (db.insert("QR_LIGHT_KEY", "_id", QR_LIGHTKeyModel.getContentValuesByQR_LIGHTModel(model)) != -1);
		
		ch.closeDB();
		return result;
	}
	public static final boolean deleteAllKeyByCardNo(Context context, String cardNo){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase db = ch.openDB(context);
		int r = db.delete("QR_LIGHT_KEY", "CARD_NO=?", new String[]{String.valueOf(cardNo)});
		MyLog.i("QR_LIGHT_TRADE_KEY表删除了" + r + "条数据");
		ch.closeDB();
		// True only when at least one row was removed; String.valueOf turns a null card number
		// into the text "null".
		return (0 != r);
	}
	
	public static final boolean setKeyUsageCountAddOne(Context context, long keyId){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		boolean result = false;
		SQLiteDatabase db = ch.openDB(context);
		SQLiteStatement sql = null;
		try{
			// Any exception is swallowed and leaves the result false; false is also returned when
			// no row has this _id.
			sql = db.compileStatement("update QR_LIGHT_KEY set USAGE_COUNT=USAGE_COUNT+1 where _id="+keyId);
			result = (0 != sql.executeUpdateDelete());
		}catch(Exception e){
		}finally{
			try{
				if(null != sql)	sql.close();
			}catch(Exception e){
				result = false;
			}
		}
		
		
		ch.closeDB();
		MyLog.i("db setKeyUsageCountAddOne result:"+result);
		return result;
	}
	
	public static final boolean setKeyUsageCountAddOne(Context context, String dpan){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		boolean result = false;
		SQLiteDatabase db = ch.openDB(context);
		SQLiteStatement sql = null;
		try{
			// Increments every row stored under this card number; the result is true if at least
			// one row changed.
			sql = db.compileStatement("update QR_LIGHT_KEY set USAGE_COUNT=USAGE_COUNT+1 where CARD_NO=?");
			sql.bindString(1, String.valueOf(dpan));
			result = (0 != sql.executeUpdateDelete());
		}catch(Exception e){
		}finally{
			try{
				if(null != sql)	sql.close();
			}catch(Exception e){
				result = false;
			}
		}
		
		
		ch.closeDB();
		MyLog.i("db setKeyUsageCountAddOne result:"+result);
		return result;
	}
	

	
	
	public static final boolean isHasAvilibleLuk(Context context, String dpan){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		boolean result = false;
		SQLiteDatabase db = ch.openDB(context);
		SimpleDateFormat sf = new SimpleDateFormat("yyMMddHH", Locale.getDefault());
		long now = Long.parseLong(sf.format(new Date()));
		// Only the first matching row is checked, and a card with no row yields false.
		Cursor cursor = db.rawQuery("select EX_DATE,USAGE_COUNT from QR_LIGHT_KEY where CARD_NO=?", new String[]{String.valueOf(dpan)});
		if(cursor.moveToNext()){
			String es = cursor.getString(0);
			long end = 0;
			try{
				// yyMMddHH digits run from year down to hour, so numeric order matches time order;
				// an unparseable EX_DATE leaves end at 0, which counts as expired.
				end = Long.parseLong(es);
			}catch(Exception e){}
			int usage = cursor.getInt(1);
			//判断密钥是否失效：1.密钥是否用完 2.密钥是否到期
			if(now <= end && usage < 20){
				result = true;
			}
			MyLog.i(dpan+"--密钥已经使用的次数为："+usage);
		}else{
			MyLog.i("hasKeyOutOfRange--ERROR! 没有dpan对应的密钥!");
		}
		cursor.close();
		ch.closeDB();
		return result;
	}
	
	
	
	/**
	 * 按卡号查询密钥记录，没有对应密钥时返回null
	 */
	public static final QR_LIGHTKeyModel getLukByCardNo(Context context, String dpan, String errorFlag){
		QR_LIGHTKeyModel result = null;
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = ch.openDB(context);
		// Only the first matching row is returned; its LUK is already unmasked by
		// readQR_LIGHTModelFromCursor.
		Cursor cursor = db.rawQuery("select * from QR_LIGHT_KEY where CARD_NO=?", new String[]{String.valueOf(dpan)});
		
		if(cursor.moveToNext()){
			result = QR_LIGHTKeyModel.readQR_LIGHTModelFromCursor(cursor);
		}else{
			MyLog.i("getKeyByCardNo--ERROR! 没有dpan对应的密钥!");
		}
		cursor.close();
		
		ch.closeDB();
		return result;
	}
	
	
	
	
	
	
	
	
	/**
	 * 根据DPan检查密钥是否即将失效，快要用完，快要到期
	 */
	public static final boolean isShouldUpdateKey(Context context, String dpan){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		boolean result = false;
		SQLiteDatabase db = ch.openDB(context);
		SimpleDateFormat sf = new SimpleDateFormat("yyMMddHH", Locale.getDefault());
		long now = Long.parseLong(sf.format(new Date()));
		Cursor cursor = db.rawQuery("select EX_DATE,USAGE_COUNT from QR_LIGHT_KEY where CARD_NO=?", new String[]{String.valueOf(dpan)});
		if(cursor.moveToNext()){
			String es = cursor.getString(0);
			long end = 0;
			try{
				end = Long.parseLong(es);
			}catch(Exception e){}
			int usage = cursor.getInt(1);
			MyLog.i(dpan+"--密钥已经使用的次数为："+usage);
			// The refresh threshold is below the limit of 20 in isHasAvilibleLuk: at usage 16 this
			// returns true while four uses remain. A card with no row returns false.
			if(usage > 15 || now > end)	result = true;
			
		}else{
			MyLog.i("hasKeyOutOfRange--ERROR! 没有dpan对应的密钥!");
		}
		cursor.close();
		
		ch.closeDB();
		return result;
	}
	
	
	/**
	 * 生成支付用的串码，没有对应密钥时返回null
	 */
	public static final String generateSerialNumber(Context context, String dPan){
		JHDBManager.DBOpenCloseHelper ch = new JHDBManager.DBOpenCloseHelper();
		String result = null;
		SQLiteDatabase db = ch.openDB(context);
		
		Cursor cursor = db.rawQuery("select * from QR_LIGHT_KEY where CARD_NO=?", new String[]{String.valueOf(dPan)});
		QR_LIGHTKeyModel model = null;
		if(cursor.moveToNext()){
			model = QR_LIGHTKeyModel.readQR_LIGHTModelFromCursor(cursor);
		}
		cursor.close();
		if(null != model){
			// The code is built from the count before it is incremented. Callers add one only
			// after emitting a code, so the next code uses a new count. The device tag must have
			// at least 30 characters.
			result = QR_LIGHTKeyModel.confusing_key_index(model.USAGE_COUNT, model.LUK_INDEX, model.LUK, YunpayHBApp.mInstance.getDeviceTag());
		}
		
		ch.closeDB();
		return result;
	}
	
	/**
	 * Static state is shared by lightPay, the listener and the handler, so only the most recent
	 * lightPay call's context, card and callback are kept.
	 */
	public static final class Util{
		private static CallbackAggregation.LightPayUICallBack payCallBack;
		private static Context mContext;
		private static String lightDpan;
		/**
		 * Message 0 checks whether lightDpan needs new keys and, if so, posts message 1 after 40
		 * seconds. Message 1 asks for an update only when the pending-card bean has content.
		 */
		private static Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					MyLog.i("触发了密钥更新操作，更新dpan是\n"+lightDpan);
					if(QR_LIGHTKeyModel.isShouldUpdateKey(mContext, lightDpan)){
						mHandler.sendEmptyMessageDelayed(1, 40*1000);
					}
					break;
				case 1:
					ShouldUpdateDapnBean b = HCECardModel.getShouldUpdateDpanBean(mContext);
					if(b.isHaveContent()){
						YunpayHBImpl.mInstance.updateKeyNew(b, null);
					}
					break;

				default:
					break;
				}
			};
		};
		
		/**
		 * The counter is incremented only after onSuccess is delivered; both failure paths return
		 * before that. A key refresh here is requested without delay.
		 */
		public static final void generateQRBitmap(Context context, String dpan, int width, CallbackAggregation.generateQRBitmapCallBack callback){
			String code = generateSerialNumber(context, dpan);
			if(TextUtils.isEmpty(code)){
				if(null != callback) callback.onFailure("串码生成失败");
				return;
			}
			MyLog.i("二维码支付串码\n"+code);
			Bitmap result = null;
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");   
			//添加二维码的错误纠正级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  
			BitMatrix matrix = null;
			try {
				matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, width, width,hints);
			} catch (WriterException e) {
				if(null != callback){
					callback.onFailure("二维码转换失败");
				}
				return;
			}  
			int[] pixels = new int[width * width];  
			for (int y = 0; y < width; y++) {  
				for (int x = 0; x < width; x++) {  
					if (matrix.get(x, y)) {  
						// Rows are stored one after another at y*width+x. Dark modules are opaque
						// black and light ones fully transparent, so whatever is behind the view
						// shows through.
						pixels[y * width + x] = 0xff000000;  
					} else {  
						pixels[y * width + x] = 0x00000000;  
					}  
				}  
			}  
			result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);  
			result.setPixels(pixels, 0, width, 0, 0, width, width);
			if(null != callback)	callback.onSuccess(result);
			
			
			QR_LIGHTKeyModel.setKeyUsageCountAddOne(context, dpan);
			
			if(QR_LIGHTKeyModel.isShouldUpdateKey(context, dpan)){
				ShouldUpdateDapnBean b = HCECardModel.getShouldUpdateDpanBean(context);
				YunpayHBImpl.mInstance.updateKeyNew(b, null);
			}
		}
		
		
		
		public static final void lightPay(Context context, String dpan, CallbackAggregation.LightPayUICallBack callback){
			try{
				payCallBack = callback;	
				mContext = context;
				lightDpan = dpan;
				// Called on the calling thread; the result is reported later through
				// lightPayListener.
				String serialNumber = generateSerialNumber(context, dpan);
				if(TextUtils.isEmpty(serialNumber)){
					if(null != payCallBack) payCallBack.onFailure("串码生成失败");
					return;
				}
				MyLog.i("光支付串码\n"+serialNumber);
				// The code is 18 decimal digits (14 index digits plus 4 check digits), which fits
				// in a long. Any parse or platform exception ends in the generic failure below.
				Long aiUTF = Long.parseLong(serialNumber);
				Platform clientPlatfrom = new Platform(context);
				if(clientPlatfrom.kc_isHaveFlashlight()){
					clientPlatfrom.kc_photonPayment(aiUTF, lightPayListener);
				}else if(null != payCallBack){
					payCallBack.onFailure("改设备不支持闪光灯");
				}
			}catch(Exception e){
				if(null != payCallBack) payCallBack.onFailure("闪光支付失败！");
			}
		}
		
		private static OnLightPayListener lightPayListener = new OnLightPayListener() {
			
			@Override
			public void Lightpay(int arg0) {
				// Code 0 also adds one use and queues handler message 0; codes other than 0 and 1
				// are ignored.
				if(arg0 == 0){//光子支付，成功
					if(null != payCallBack) payCallBack.onSuccess("光子支付，发送串码成功");
					//----------------密钥使用次数加一------------------
					QR_LIGHTKeyModel.setKeyUsageCountAddOne(mContext, lightDpan);
					mHandler.sendEmptyMessage(0);
				}else if(arg0 == 1){//光子支付，失败
					if(null != payCallBack) payCallBack.onFailure("光子支付，发送串码失败");
				}
			}
		};	
		
		
	
		private static final String getCutTime(){
			// Returns two-digit day, hour and minute joined, e.g. day 5, hour 9, minute 7 gives
			// "050907".
			Calendar cal=Calendar.getInstance();
			int day1 = cal.get(Calendar.DAY_OF_MONTH);		//获取日期
			int hour = cal.get(Calendar.HOUR_OF_DAY);		//获取小时
			int minute = cal.get(Calendar.MINUTE);		//获取分钟
			String second1,second2,second3;
			if(String.valueOf(day1).length()<2) second1 = "0" + String.valueOf(day1);
			else second1 = String.valueOf(day1)+"";
			
			if(String.valueOf(hour).length()<2) second2 = second1+"0" + String.valueOf(hour);
			else second2 = second1+String.valueOf(hour);
			
			if(String.valueOf(minute).length()<2) second3 = second2+"0" + String.valueOf(minute);
			else second3 = second2+String.valueOf(minute);
			return second3; 
		}
		
		
		
	}
	
	
	
	/**
	 * 对串码使用密钥进行分散并加密
	 */
	public static String confusing_key_index(int cnt, String keyIdx, byte[] A2048_UID, String A2048_UID_E) {
		String r = null;
		
	    int index, idxLength, location;
	    //使用次数补足两位
	    String cntStr = Integer.toString(cnt);
	    // A count of 100 or more stays three characters and fails the length check below, so null
	    // is returned; a negative count makes parseInt throw.
	    if (cntStr.length() == 1) cntStr = "0" + cntStr;

	    String change_idx_A2 = cntStr.substring(1, 2);	 //个位
	    String change_idx_A1 = cntStr.substring(0, 1);		//十位
	    // Throws if the tag is shorter than 30 characters, before the length check runs. The
	    // dispersion input is 30 tag characters plus the two count digits, i.e. 32 hex characters
	    // or 16 bytes.
	    String A2048_UID1 = A2048_UID_E.substring(0, 30);
	    String A2048_UID2 = A2048_UID1 + cntStr;
	    int change_idx = Integer.parseInt(change_idx_A2);
	    //十位必须为数字
	    Integer.parseInt(change_idx_A1);

	    index = 0;
	    idxLength = cntStr.length();

    	// If any size is wrong, r stays null.
    	if(idxLength == 2 && keyIdx.length() == 10 && A2048_UID.length == 16 && A2048_UID_E.length() == 32){
    		r = "";
    		while (index < keyIdx.length()) {
				// Example keyIdx "1234567890" with count 3: position 0 gives 1-3+10=8, position 1
				// gives 2+3=5, and so on, producing "8507294163".
				int kk = Integer.parseInt(keyIdx.substring(index, index + 1));
				// 奇数位加上次数的个位，偶数位减去次数的个位
				if (index % 2 == 1)
				{
					kk += change_idx;
					if (kk >= 10)	kk -= 10;
				}else{
					kk -= change_idx;
					if (kk < 0)		kk += 10;
				}
				r = r + kk;
				index += 1;
			}
			MyLog.i(cntStr + ": index： " + r);
			// 末位数字决定两位索引移到开头的位置
			int len = r.length() ;
			// Continuing the example, the last digit is 3. Digits 3-4 ("72") move to the front
			// after "33", then come "850", the count "03" and "94163", giving "33728500394163".
			// For locations 8 and 9 the code is simply "33"+count+r; the length is 14 either way.
			location = Integer.parseInt(r.substring(len-1, len));
			MyLog.i("change_location " + location);
			if(location < 8){
				r = "33" + r.substring(location, location+2) + r.substring(0, location) + cntStr + r.substring(location+2, len);
			}else{
				r = "33" + cntStr + r;
			}
			
			
			try{
				// The stored key encrypts the dispersion input to give a per-use key. That key
				// then encrypts "00" plus the 14 digits (8 bytes).
				byte[] luk = KeyDispersion.TripleDESEncrypt(HandleData.HexString2Bytes(A2048_UID2),	A2048_UID);

				byte[] r00 = KeyDispersion.TripleDESEncrypt(	HandleData.HexString2Bytes("00"	+ r.substring(0, 14)), luk);
				
				String rs = "";
				MyLog.i("分散因子:" + A2048_UID2);
				
				// ------------生成校验求和--------
				for (int i = 0; i < 4; i++) {
					String hex = HandleData.bytesToHexString1(r00);
					int val = Integer.parseInt(hex.substring(12 + i,13 + i), 16);
					if (val >= 10)	val -= 6;
					rs = rs + val;
				}
				r += rs;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return r;
	}
	
}
