/*
 * Writes and reads transaction records in the HCE_TRANS_VRIFY_LOG table, with one row model per
 * record. Inserts build values in getContentValuesByHCE_TRANS_VRIFY_LOGModel, and reads map
 * columns by position in readModelFromCursor. NickName is not stored in this table;
 * getRecentTenLogsByPAN fills it from the HCE_CARD row whose CARDNO_5A equals the PAN. Database
 * methods open a DBOpenCloseHelper per call and close it when done.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.db.JHDBManager.DBOpenCloseHelper;
import Log.MyLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class HCE_TRANS_VRIFY_LOGModel{

	/**
	 * Assigned by the table on insert and read back through getInt.
	 */
	public long _id;
	public String PAN;
	public String TRANS_AMOUNT;
	public String TRANS_TIMESTAMP;
	public String TRANS_UNPREDICABLE_NUMBER;
	public String TRANS_ATC;
	public String TRANS_FLAG;
	public String MPhone_MAC;
	/**
	 * Has no column in this table; only getRecentTenLogsByPAN fills it.
	 */
	public String NickName;
	
	
	@Override
	public String toString() {
		return "HCE_TRANS_VRIFY_LOGModel [_id=" + _id + ", PAN=" + PAN
				+ ", TRANS_AMOUNT=" + TRANS_AMOUNT + ", TRANS_TIMESTAMP="
				+ TRANS_TIMESTAMP + ", TRANS_UNPREDICABLE_NUMBER="
				+ TRANS_UNPREDICABLE_NUMBER + ", TRANS_ATC=" + TRANS_ATC
				+ ", TRANS_FLAG=" + TRANS_FLAG + ", MPhone_MAC=" + MPhone_MAC
				+ ", NickName=" + NickName + "]";
	}

	/**
	 * Reads the first eight columns by position, so the cursor must list _id, PAN, TRANS_AMOUNT,
	 * TRANS_TIMESTAMP, TRANS_UNPREDICABLE_NUMBER, TRANS_ATC, TRANS_FLAG, MPhone_MAC in that order.
	 * NickName stays null.
	 */
	public static final HCE_TRANS_VRIFY_LOGModel readModelFromCursor(Cursor cursor){
		HCE_TRANS_VRIFY_LOGModel model = new HCE_TRANS_VRIFY_LOGModel();
		int i = 0;
		model._id = cursor.getInt(i);
		i++;
		model.PAN = cursor.getString(i);
		i++;
		model.TRANS_AMOUNT = cursor.getString(i);
		i++;
		model.TRANS_TIMESTAMP = cursor.getString(i);
		i++;
		model.TRANS_UNPREDICABLE_NUMBER = cursor.getString(i);
		i++;
		model.TRANS_ATC = cursor.getString(i);
		i++;
		model.TRANS_FLAG = cursor.getString(i);
		i++;
		model.MPhone_MAC = cursor.getString(i);
		
		return model;
	}
	
	private static final ContentValues getContentValuesByHCE_TRANS_VRIFY_LOGModel(HCE_TRANS_VRIFY_LOGModel model) {
		// Unlike the key model, every field is put even when null, so a null field is written as
		// NULL. _id and NickName are left out.
		ContentValues cv = new ContentValues(7);
		cv.put("PAN", model.PAN);
		cv.put("TRANS_AMOUNT", model.TRANS_AMOUNT);
		cv.put("TRANS_TIMESTAMP", model.TRANS_TIMESTAMP);
		cv.put("TRANS_UNPREDICABLE_NUMBER", model.TRANS_UNPREDICABLE_NUMBER);
		cv.put("TRANS_ATC", model.TRANS_ATC);
		cv.put("TRANS_FLAG", model.TRANS_FLAG);
		cv.put("MPhone_MAC", model.MPhone_MAC);
		return cv;
	}
	
	/**
	 * 把一条交易记录写入到数据库中
	 * @param ctx
	 * @param model
	 * @return
	 */
	public static final boolean insert(Context ctx,HCE_TRANS_VRIFY_LOGModel model){
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(ctx);
		ContentValues cValues = getContentValuesByHCE_TRANS_VRIFY_LOGModel(model);
		long successRowId = -1;
		try {
			// insertOrThrow turns an SQL error into a SQLException caught below, and the helper is
			// closed on both paths.
			successRowId = db.insertOrThrow("HCE_TRANS_VRIFY_LOG", null,cValues);
			MyLog.i("插入交易记录结果：result=" + successRowId+"(行号,-1表示失败)");
		} catch (SQLException e) {
			hper.closeDB();
			return false;
		}
		hper.closeDB();
		return successRowId == -1?false:true;
	}
	
	private static final String getNicknameByPAN(Context context,String pan){
		
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(context);
		
		String nickname = null;
		// Takes the nickname from the first matching card, or null when no HCE_CARD row has this
		// PAN.
		Cursor cursor = db.rawQuery("select Acc_NickName from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(pan)});
		if(cursor.moveToNext()){
			nickname = cursor.getString(0);
		}
		cursor.close();
		hper.closeDB();
		return nickname;
		
	}
	
	
	public static final List<HCE_TRANS_VRIFY_LOGModel> getRecentTenLogsByPAN(Context context,String pan){
		
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(context);
		
		// Looked up once and copied onto each returned record.
		String nickname = getNicknameByPAN(context, pan);
		
		// Newest first by _id, at most ten rows.
		Cursor cursor = db.rawQuery("select * from HCE_TRANS_VRIFY_LOG where PAN=? order by _id desc limit 10 offset 0", new String[]{String.valueOf(pan)});
		List<HCE_TRANS_VRIFY_LOGModel> transLog = new ArrayList<HCE_TRANS_VRIFY_LOGModel>();
		while(cursor.moveToNext()){
			HCE_TRANS_VRIFY_LOGModel model = readModelFromCursor(cursor);
			model.NickName = nickname;
			transLog.add(model);
		}
		cursor.close();
		hper.closeDB();
		return transLog;
	}
	
	
	
	/**
	 * 根据卡号获取当前卡的交易记录
	 * @param context
	 * @param PAN
	 * @return
	 */
	public static final List<HCE_TRANS_VRIFY_LOGModel> getHCE_TRANS_VRIFY_LOGByPAN(Context context,String PAN){
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(context);
		// Returns every record for the PAN in the order the table returns them, with NickName left
		// null.
		Cursor cursor = db.rawQuery("select * from HCE_TRANS_VRIFY_LOG where PAN=?", new String[]{String.valueOf(PAN)});
		List<HCE_TRANS_VRIFY_LOGModel> transLog = new ArrayList<HCE_TRANS_VRIFY_LOGModel>();
		while(cursor.moveToNext()){
			HCE_TRANS_VRIFY_LOGModel model = readModelFromCursor(cursor);
			transLog.add(model);
		}
		cursor.close();
		hper.closeDB();
		return transLog;
	}
	
	
	
	/**
	 * 清空当前卡所保存的交易记录
	 * @param context
	 * @param cardNo
	 * @return	是否删除成功
	 */
	public static final boolean deleteByCardNo(Context context,String cardNo){
		DBOpenCloseHelper hper = new DBOpenCloseHelper();
		SQLiteDatabase db = hper.openDB(context);
		// false when no record matched, as for a card with an empty log.
		int delennum = db.delete("HCE_TRANS_VRIFY_LOG", "PAN=?", new String[]{String.valueOf(cardNo)});
		hper.closeDB();
		return delennum==0?false:true;
	}
}
