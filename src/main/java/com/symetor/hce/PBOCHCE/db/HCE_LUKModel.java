/*
 * Stores and queries per-card key rows in the HCE_LUK_LIST table through a SQLCipher database
 * handle, and converts between HCEKey beans and this row model. Writes build values in
 * getContentValuesByHCE_LUKModel and reads go through readHCE_LUKModelFromCursor; both XOR the LUK
 * bytes, so the column holds the transformed form. Methods that touch the table open a
 * DBOpenCloseHelper per call and close it when done. Several lookups check PBOCApp.tradeType first
 * and pass QR and LIGHT work to QR_LIGHTKeyModel. The availability and refresh checks count only
 * rows whose Usage_Flag is still 0.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.db.JHDBManager.DBOpenCloseHelper;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.bouncycastle.util.encoders.Base64;

public class HCE_LUKModel {
	
	/**
	 * getContentValuesByHCE_LUKModel never writes _id, so the table assigns it on insert;
	 * HCEKey2HCE_LUKModel leaves it at 0.
	 */
	public int		_id;
	public String	HCE_CARD_NUM;
	/**
	 * ATC is kept as a hex string, and the lookups parse it with radix 16, so "001A" and "1a" both
	 * match 26.
	 */
	public String	ATC;
	/**
	 * Holds the plain key bytes in memory; only the stored column holds the XORed form.
	 */
	public byte[]	LUK;
	public String	LUK_DISPERSION_PARAM;
	/**
	 * The readers in this class treat EX_DATE as yyMMddHH digits, both as a plain number and
	 * through SimpleDateFormat. HCE_LUKModel2HCEKey also needs it to parse as a long.
	 */
	public String	EX_DATE;
	
	/**
	 * The LUK array prints as Java's array type and identity hash, not its bytes, so the log text
	 * that saveUpdateKey builds from this shows no key bytes.
	 */
	@Override
	public String toString() {
		return "HCE_LUKModel [_id=" + _id + ", HCE_CARD_NUM=" + HCE_CARD_NUM + ", ATC="
			+ ATC + ", LUK=" + LUK + ", LUK_DISPERSION_PARAM="
			+ LUK_DISPERSION_PARAM + ", EX_DATE=" + EX_DATE + "]";
	}
	

	
	/**
	 * The hex key becomes bytes, genTime goes into LUK_DISPERSION_PARAM, and the long expire time
	 * becomes its decimal string.
	 */
	public static final HCE_LUKModel HCEKey2HCE_LUKModel(HCEKey hceKey){
		HCE_LUKModel hcelukm = new HCE_LUKModel();
		hcelukm._id = 0;
		hcelukm.HCE_CARD_NUM = hceKey.getCardNo();
		hcelukm.ATC = hceKey.getAtc();
		hcelukm.LUK = HandleData.HexString2Bytes(hceKey.getKey());
		hcelukm.LUK_DISPERSION_PARAM = hceKey.getGenTime();
		hcelukm.EX_DATE = hceKey.getExpireTime()+"";
		return hcelukm;
	}
	
	/**
	 * Reverse of HCEKey2HCE_LUKModel, except that _id is dropped. Long.parseLong throws
	 * NumberFormatException if EX_DATE is null or not decimal.
	 */
	public static final HCEKey HCE_LUKModel2HCEKey(HCE_LUKModel lukModel){
		HCEKey hceKey = new HCEKey();
		hceKey.setCardNo(lukModel.HCE_CARD_NUM);
		hceKey.setAtc(lukModel.ATC);
		hceKey.setKey(HandleData.bytesToHexString1(lukModel.LUK));
		hceKey.setGenTime(lukModel.LUK_DISPERSION_PARAM);
		hceKey.setExpireTime(Long.parseLong(lukModel.EX_DATE));
		return hceKey;
	}
	
	/**
	 * Puts only non-null fields, so a null field is left out rather than written as NULL. On
	 * insert the column then takes its default; on update (see updateByCardNo) it keeps its
	 * current value.
	 */
	private static final ContentValues getContentValuesByHCE_LUKModel(HCE_LUKModel lukModel){
		ContentValues cValues = new ContentValues();
		
		if(lukModel.HCE_CARD_NUM != null){
			cValues.put("HCE_CARD_NUM", lukModel.HCE_CARD_NUM);
		}
		
		if(lukModel.ATC != null){
			cValues.put("ATC", lukModel.ATC);
		}
		
		if(lukModel.LUK != null){
			// Stored XORed; readHCE_LUKModelFromCursor applies the same transform to undo it.
			cValues.put("LUK", encodeDecodeLukString(lukModel.LUK));
		}
		
		if(lukModel.LUK_DISPERSION_PARAM != null){
			cValues.put("LUK_DISPERSION_PARAM", lukModel.LUK_DISPERSION_PARAM);
		}
		
		if(lukModel.EX_DATE != null){
			cValues.put("EX_DATE", lukModel.EX_DATE);
		}
		
		return cValues;
	}
	
	/**
	 * Reads by position, so the cursor must start with _id, HCE_CARD_NUM, ATC, LUK,
	 * LUK_DISPERSION_PARAM, EX_DATE in that order, as select * on this table is expected to give.
	 * Any other projection fills the wrong fields.
	 */
	public static final HCE_LUKModel readHCE_LUKModelFromCursor(Cursor cursor){
		HCE_LUKModel lukModel = new HCE_LUKModel();
		int i = 0;
		lukModel._id = cursor.getInt(i++);
		lukModel.HCE_CARD_NUM = cursor.getString(i++);
		lukModel.ATC = cursor.getString(i++);
		lukModel.LUK = encodeDecodeLukString(cursor.getBlob(i++));
		lukModel.LUK_DISPERSION_PARAM = cursor.getString(i++);
		lukModel.EX_DATE = cursor.getString(i++);
		return lukModel;
	}
	
	/***
	 * 编码、解码LUK
	 * @param bytes
	 * @return
	 */
	private static final byte[] encodeDecodeLukString(byte[] bytes){
		// XOR with a fixed byte is its own inverse, so this one method both encodes and decodes:
		// 0x41 ^ 0x12 = 0x53, and 0x53 ^ 0x12 = 0x41 again. A null input, such as a NULL blob,
		// returns null.
		if(bytes == null) return null;
		byte[] luks = new byte[bytes.length];
		for(int ii = 0;ii<bytes.length;ii++){
			luks [ii] = (byte) (bytes[ii] ^ 0x12);
		}
		return luks;
	}
	
	/**
	 * 把得到的一个LUK保存到数据库中
	 * @param ctx
	 * @param hcekey
	 * @return
	 */
	public static final boolean insert(Context ctx,HCEKey hcekey){
		return insert(ctx, HCEKey2HCE_LUKModel(hcekey));
	}
	/**
	 * A single insert with no transaction. SQLiteDatabase.insert reports failure as -1 rather than
	 * throwing, and -1 maps to false.
	 */
	public static final boolean insert(Context ctx,HCE_LUKModel lukModel){
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(ctx);
		ContentValues cValues = getContentValuesByHCE_LUKModel(lukModel);
		long res = db.insert("HCE_LUK_LIST", "_id", cValues);
		hper.closeDB();
		return res == -1?false:true;
	}
	
	/**
	 * 保存多个HCEKey
	 * @param ctx
	 * @param hceKeys
	 * @return
	 */
	public static final boolean insert2(Context ctx,List<HCEKey> hceKeys){
		// This needs a name other than insert because List<HCEKey> and List<HCE_LUKModel> erase to
		// the same type, so two insert overloads taking them would clash.
		List<HCE_LUKModel> lukModels = new ArrayList<HCE_LUKModel>(hceKeys.size());
		for(HCEKey key:hceKeys){
			lukModels.add(HCEKey2HCE_LUKModel(key));
		}
		return insert(ctx, lukModels);
	}
	
	/**
	 * Writes all models in one transaction. insertOrThrow sends the first failing row to the
	 * catch, whose return skips setTransactionSuccessful, so endTransaction in finally rolls back
	 * the whole batch. An empty list commits nothing and still returns true.
	 */
	public static final boolean insert(Context ctx,List<HCE_LUKModel> lukModels){
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(ctx);
		db.beginTransaction();
		try {
			for (HCE_LUKModel lukModel : lukModels) {
				ContentValues cValues = getContentValuesByHCE_LUKModel(lukModel);
				db.insertOrThrow("HCE_LUK_LIST", "_id", cValues);
			}
			db.setTransactionSuccessful();
			MyLog.i("[insert(Context,List)] insert key list success!");
			// Runs only after every row is inserted and the transaction is marked successful, but
			// before endTransaction in finally commits it.
			UpdateKeyService.init(ctx);
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
			hper.closeDB();
		}
		return true;
	}
	
	/**
	 * 更新密钥,先删除，再插入
	 * @param ctx			上下文
	 * @param cardNo		需要更新密钥的卡号
	 * @param lukModels		密钥列表
	 * @return
	 */
	public static final boolean saveUpdateKey(Context ctx,String cardNo,List<HCEKey> lukModels){
		// Replaces a card's keys: delete and then insert2 run between beginTransaction and
		// endTransaction on the handle opened here, and success is marked only when insert2
		// returns true. The delete result is only logged, so a card with no old keys still
		// receives the new ones.
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(ctx);
		boolean res = false;
		db.beginTransaction();
		try {
			
			res = deleteLUKsByCardNo(ctx, cardNo);
			MyLog.i("[saveUpdateKey] delete result="+res);
			res = insert2(ctx, lukModels);
			MyLog.i("[saveUpdateKey] insert2 result="+res);
			if(res){
				db.setTransactionSuccessful();
				MyLog.i("[saveUpdateKey] 保存数据成功");
			}
		} catch (Exception e) {
			// An exception from the delete or the insert leaves the transaction unmarked and the
			// result false.
			res = false;
		} finally {
			db.endTransaction();
		}
		// After the transaction ends, the card's rows are read back and logged as one Base64
		// string, or a not-found line when none remain. Errors here are only logged and do not
		// change res.
		MyLog.i("[saveUpdateKey] check key state:");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
			StringBuilder sb = new StringBuilder();
			MyLog.i("updated hce card key info:");
			while(cursor.moveToNext()){
				HCE_LUKModel lukModel = HCE_LUKModel.readHCE_LUKModelFromCursor(cursor);
				sb.append(lukModel.toString());
				sb.append("\n");
				sb.append("---------");
				sb.append("\n");
			}
			String str = sb.toString();
			if(null==str || "".equals(str)){
				MyLog.i("cannot find hce key data by dpan:"+cardNo);
			}else{
				MyLog.i(""+new String(Base64.encode(str.getBytes())));
			}
		} catch (Exception e) {
			MyLog.i("exception:"+e.toString());
		}finally{
			if(cursor!=null && !cursor.isClosed()) cursor.close();
		}
		MyLog.i("[saveUpdateKey] check key state end.");
		// Closed only after the read-back, because that query still uses db.
		hper.closeDB();
		return res;
	}
	
	/**
	 * 根据卡号更新数据
	 * @param ctx		上下文
	 * @param lukModel	模型
	 * @param cardNo	要更新的卡号
	 * @return			是否更新成功
	 */
	public static final boolean updateByCardNo(Context ctx, HCE_LUKModel lukModel,String cardNo){
		// Updates every row of cardNo with the model's non-null fields and returns true when at
		// least one row matched.
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(ctx);
		// Nulling the card number keeps that column unchanged through the update. It also changes
		// the caller's model.
		lukModel.HCE_CARD_NUM = null;
		int res = db.update("HCE_LUK_LIST", getContentValuesByHCE_LUKModel(lukModel),
				"HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		hper.closeDB();
		return res == 0?false:true;
	}
	
	/**
	 * 通过delete方法删除数据库中的luk
	 * @param context
	 * @return	是否删除成功
	 */
	public static final boolean deleteLUKsByCardNo(Context context,String cardNo){
		// Returns false whenever no row matched, including a card that had no keys, so false does
		// not by itself mean an error.
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase sqLiteDatabase = hper.openDB(context);
		int delennum = sqLiteDatabase.delete("HCE_LUK_LIST","HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		MyLog.i("[deleteLUKsByCardNo] 删除"+delennum+"条luk数据");
		hper.closeDB();
		return delennum!=0?true:false;
	}
	
	/**
	 * 通过叉叉卡号查找此卡号是否有可用的Luk
	 * @param context	上下文
	 * @param cardNo	查找的卡号
	 * @param atc		查找密钥的atc号
	 * @return
	 */
	public static final boolean isHasAvilibleLuk(Context context,String cardNo,int atc){
		
		// For QR and LIGHT trades, QR_LIGHTKeyModel answers without using atc.
		if("QR".equals(PBOCApp.tradeType)||"LIGHT".equals(PBOCApp.tradeType)){
			return QR_LIGHTKeyModel.isHasAvilibleLuk(context, cardNo);
		}else{
			DBOpenCloseHelper hper = new DBOpenCloseHelper();
			SQLiteDatabase db = hper.openDB(context);
			// Only rows with Usage_Flag=0 count, so a key marked by setLukUsedByLUK is never
			// reported as available.
			Cursor cursor = db.rawQuery("select ATC,LUK_DISPERSION_PARAM,EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(cardNo)});
			// The current hour as yyMMddHH digits read as one number. EX_DATE uses the same
			// layout, so comparing the two numbers orders them by hour.
			long curTime = Long.parseLong(new SimpleDateFormat("yyMMddHH", Locale.getDefault()).format(new Date()));
			boolean res = false;
			while(cursor.moveToNext()){
				
				String atcStr = cursor.getString(0);
				int atc2 = 0;
				// ATCs are compared as hex numbers, so "00ff" matches 255 whatever the case or
				// leading zeros. A row whose ATC does not parse is skipped.
				try{atc2 = Integer.parseInt(atcStr,16);}catch(Exception ex){continue;}
				if(atc2!=atc) continue;
				
				String expire = cursor.getString(2);
				long expireTime = 0;
				// An EX_DATE that does not parse leaves expireTime at 0, which is below any
				// current time, so that row counts as expired.
				try{expireTime = Long.parseLong(expire);}catch(Exception ex){}
				
				// Expiry is inclusive: a key whose EX_DATE equals the current hour is still
				// usable. One match is enough, and res never goes back to false.
				if(curTime<=expireTime){
					//有一个未过期的luk就算可用
					res = true;
				}else{//过期的跳过
					continue;
				}
				
			}
			cursor.close();
			hper.closeDB();
			return res;
		}	
	}
	
	/**
	 * 通过卡背面显示的卡号(CARDNO_5A的值)获取用于交易的密钥对象, 找不到返回null
	 * @param pan
	 * @return
	 */
	public static final HCE_LUKModel getLUKByCardNoAndATC(Context context,
			String pan,String atc,boolean isByAtc, String amt){
		
		MyLog.i("tradeType = " + PBOCApp.tradeType);
		
		// QR and LIGHT keys come from QR_LIGHTKeyModel and are copied field by field into this
		// model.
		if("QR".equals(PBOCApp.tradeType)||"LIGHT".equals(PBOCApp.tradeType)){
			QR_LIGHTKeyModel key = QR_LIGHTKeyModel.getLukByCardNo(context, pan,atc);
			if(key!=null){
				HCE_LUKModel lukModel = new HCE_LUKModel();
				lukModel._id = (int)key._id;
				lukModel.HCE_CARD_NUM = key.CARD_NO;
				lukModel.ATC = key.ATC;
				lukModel.LUK = key.LUK;
				lukModel.LUK_DISPERSION_PARAM = key.LUK_DISPERSION;
				lukModel.EX_DATE = key.EX_DATE;
				return lukModel;
			}else{
				return null;
			}
		}else{
			DBOpenCloseHelper hper = new DBOpenCloseHelper();
			SQLiteDatabase db = hper.openDB(context);
			// Scans all of the card's rows and keeps the last one whose ATC equals atc as a hex
			// number, so duplicates resolve to the row the cursor returns last. If atc itself is
			// not hex, every row hits the catch and the result is null.
			Cursor cursor = db.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(pan)});
			HCE_LUKModel lukModel = null;
			while(cursor.moveToNext()){
				String cursor_atc = cursor.getString(cursor.getColumnIndex("ATC"));
				try {
					int catc = Integer.parseInt(cursor_atc, 16);
					int ratc = Integer.parseInt(atc, 16);
					if (catc != ratc) {
						continue;
					}
				} catch (Exception e) {
					continue;
				}
				cursor.getInt(6);
				lukModel = HCE_LUKModel.readHCE_LUKModelFromCursor(cursor);
			}
			cursor.close();
			hper.closeDB();
			// null when no row matched.
			return lukModel;
		}
		
	}
	/**
	 * 设置专用密钥已经被使用了
	 * @param id
	 * @return
	 */
	public static final boolean setLukUsedByLUK(Context context,int id){
		boolean isSuc = false;
		// For QR and LIGHT, the id goes to QR_LIGHTKeyModel, which counts uses rather than setting
		// a flag.
		if("QR".equals(PBOCApp.tradeType)||"LIGHT".equals(PBOCApp.tradeType)){
			isSuc = QR_LIGHTKeyModel.setKeyUsageCountAddOne(context, id);
		}else{
			DBOpenCloseHelper hper = new DBOpenCloseHelper();
			SQLiteDatabase db = hper.openDB(context);
			
			ContentValues cValues = new ContentValues();
			// Usage_Flag=1 drops the row from the Usage_Flag=0 queries in isHasAvilibleLuk and
			// isShouldUpdateKey. getLUKByCardNoAndATC does not filter on the flag and still
			// returns it.
			cValues.put("Usage_Flag", 1);
			int updateSize = db.update("HCE_LUK_LIST", cValues, "_id='"+id+"'", null);
			// true when a row with this _id existed.
			isSuc = updateSize == 0?false:true;
			hper.closeDB();
		}
		return isSuc;
	}
	
	/**
	 * 用户使用过程中是否需要进行密钥更新
	 * 未使用且未过期的密钥少于3个，或剩余有效时间少于2小时，则需要更新
	 * @param context
	 * @param dpan	银行卡号
	 * @return			true-需要更新密钥；false-不需要
	 */
	public static final boolean isShouldUpdateKey(Context context, String dpan){
		// Returns true when fewer than 3 unused, unexpired keys remain or the soonest of them
		// expires in under 2 whole hours. A card with no rows at all returns false.
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH", Locale.getDefault());

		long currentTime = System.currentTimeMillis();
		Cursor cursor = null;
		
		cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(dpan)});
		// Any row counts here, used or not; this only tells a card without keys apart from one
		// with keys.
		boolean hasKey = cursor.moveToNext();
		cursor.close();
		if(!hasKey){
		    hper.closeDB();
		    return false;
		}
		
		cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(dpan)});
		
		int validKeyCount = 0;
		// Ends as the smallest remaining time among valid keys. Because it starts at 0, the first
		// valid key seeds it.
		long minTimeout = 0;
		
		while(cursor.moveToNext()){
		    String ex_dateStr = cursor.getString(0);
		    long expireTimeMillis = 0;
		    try {
                // A date that fails to parse leaves 0, so the row is treated as expired. The
                // yyMMddHH layout puts expiry on the hour in the default time zone.
                expireTimeMillis = sdf.parse(ex_dateStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
		    
		    if(currentTime < expireTimeMillis){
		        validKeyCount ++;
		        // 重新计算超时时间
		        if(validKeyCount == 1 || expireTimeMillis - currentTime < minTimeout){
		            minTimeout = expireTimeMillis - currentTime;
		        }
		    }
		}
		
		cursor.close();
		hper.closeDB();
		
		// Integer division truncates: 7,199,999 ms gives 1 hour and asks for a refresh, while
		// 7,200,000 ms gives 2 and does not. With no valid keys minTimeout stays 0, but 0 < 3
		// already returns true.
		long timeout = minTimeout / 1000 / 3600; // 超时时间，单位换算成小时
		// 如果可用密钥数量少于3个 或者 超时时间小于2个小时，则返回true
		return validKeyCount < 3 || timeout < 2;
		
	}
	
	
	/**
	 * Same check with the count threshold passed in: with keyCountLimit 5 and 4 valid keys it
	 * returns true, and a limit of 0 or less leaves only the two-hour rule.
	 */
	public static final boolean isShouldUpdateKey(Context context, String dpan, int keyCountLimit){
	      DBOpenCloseHelper hper = new DBOpenCloseHelper();
	        SQLiteDatabase db = hper.openDB(context);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH", Locale.getDefault());

	        long currentTime = System.currentTimeMillis();
	        Cursor cursor = null;
	        
	        cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(dpan)});
	        boolean hasKey = cursor.moveToNext();
	        cursor.close();
	        if(!hasKey){
	            hper.closeDB();
	            return false;
	        }
	        
	        cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(dpan)});
	        
	        int validKeyCount = 0;
	        long minTimeout = 0;
	        
	        while(cursor.moveToNext()){
	            String ex_dateStr = cursor.getString(0);
	            long expireTimeMillis = 0;
	            try {
	                expireTimeMillis = sdf.parse(ex_dateStr).getTime();
	            } catch (ParseException e) {
	                e.printStackTrace();
	            }
	            
	            if(currentTime < expireTimeMillis){
	                validKeyCount ++;
	                // 重新计算超时时间
	                if(validKeyCount == 1 || expireTimeMillis - currentTime < minTimeout){
	                    minTimeout = expireTimeMillis - currentTime;
	                }
	            }
	        }
	        
	        cursor.close();
	        hper.closeDB();
	        
	        long timeout = minTimeout / 1000 / 3600; // 超时时间，单位换算成小时
	        // 如果可用密钥数量少于keyCountLimit个 或者 超时时间小于2个小时，则返回true
	        return validKeyCount < keyCountLimit || timeout < 2;
	}
	
	
	/**
	 * 默认卡第一条密钥的过期时间减去1小时(毫秒)，没有默认卡时返回0
	 * @param context
	 * @return
	 */
	public static final long getLukOneHourTimeoutMillis(Context context){
	    
	    // Uses the card saved under default_paynum. An empty or missing preference returns 0
	    // without opening the database.
	    String defaultCard = PreferenceUtils.getPrefString(context, "default_paynum", "");
	    if(TextUtils.isEmpty(defaultCard)){
	        MyLog.i("defaultCard = null , 没有开启密钥更新");
	        return 0l;
	    }
	    
	    long timeoutLong = 0;
	    
	    DBOpenCloseHelper hper = new DBOpenCloseHelper();
        SQLiteDatabase db = hper.openDB(context);
        
        // Takes one row with no ORDER BY, so which key's EX_DATE is used depends on the row order
        // SQLite returns.
        String rawSql = "select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?" + " " + "limit 1 offset 0";
        
	    Cursor c = db.rawQuery(rawSql, new String[]{defaultCard});
	    if(c.moveToNext()){
	        String ex_datestr = c.getString(0);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH",Locale.getDefault());
	        Calendar cal = Calendar.getInstance();
	        // If parsing fails, cal keeps the current time, and the result becomes one hour before
	        // now.
	        try{cal.setTime(sdf.parse(ex_datestr));}catch(ParseException e){e.printStackTrace();}
	        // For example, an EX_DATE ending in hour 14 yields the epoch millis of 13:00 that day
	        // in the default time zone.
	        cal.add(Calendar.HOUR_OF_DAY, -1);
	        timeoutLong = cal.getTimeInMillis();
	    }
	    
	    c.close();
	    hper.closeDB();
	    
	    // Also 0 when the card has no rows.
	    return timeoutLong;
	    
	}
	
}
