/*
 * Keeps payment card records in the HCE_CARD table of a SQLCipher database, and the same class is
 * the in-memory card object behind the MobileCard interface. Rows become models through a cursor
 * reader that reads columns by position. Models are written back through a ContentValues builder
 * that leaves out unset fields. Each static helper opens the database with its own
 * JHDBManager.DBOpenCloseHelper and closes it before returning. Provisioning goes through
 * parsePersonalDataToDB, which decodes a hex TLV string, builds a model and stores it with its key
 * record in one transaction. Readers decode the stored PDOL and copy its summed length out of the
 * static PDOL_length, so that copy must come right after each decode call.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.manager.DeleteCardImpl;
import com.symetor.hce.PBOCHCE.manager.GetCardDetailImpl;
import com.symetor.hce.PBOCHCE.manager.GetTradeLogImpl;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Each instance mirrors one HCE_CARD row. Fields ending in a tag such as 5A or 9F36 hold the value
 * that parsePersonalDataToDB read under that tag from the personal-data TLV.
 */
public class HCECardModel implements MobileCard {

	private static final long serialVersionUID = 5083584488418395890L;

	public byte[] CVM_8E;
	public byte[] AID_4F;
	public String MACARDNO;
	public String CARDNO_5A;
	public String CARDKIND;
	public String EXPRDATE_5F24;
	/**
	 * Hex ATC text. Provisioning sets it to "0000", and updateATC replaces it with whatever string
	 * the caller passes.
	 */
	public String ATC_9F36;

	/**
	 * Set to "1" when a card is provisioned.
	 */
	public String ISACTIVE;
	/**
	 * Availability flag. Provisioning writes "0", which keeps the card in getAbnormalHCECardList.
	 * updateCTQ sets it to 1, which moves the card into the CTQ=1 lists and counts.
	 */
	public String CTQ;
	/**
	 * Hex counter text. The cursor reader pads it to four characters, and updateSEQ_COUNTERAddOne
	 * increments it in base 16.
	 */
	public String SEQ_COUNTER; //流水号
	/**
	 * -1 marks the value as unset, so getContentValuesByHCECardModel leaves the STATUS column out
	 * and a partial update does not overwrite it.
	 */
	public int STATUS = -1;
	/**
	 * updateRecentTradeDate stores System.currentTimeMillis() here. getShouldUpdateDpanBean sorts
	 * on this column, newest first.
	 */
	public String RECENT_TRADE_DATE ;//最近一次交易时间
	public String UserP6Id;

	public byte[] TRACK2_57;
	public byte[] PSN_5F34;
	public byte[] ISSUER_APP_DATA_9F10;
	public String ISSUER_COUNTRY_CODE_5F28;
	public byte[] PDOL_9F38;
	public byte[] AIP_82;
	public byte[] APP_LABLE_50;
	public byte[] Card_Trans_Quali_9F6C;
	public byte[] Card_Add_Process_9F68;
	public byte[] APP_Currency_Code_9F51;
	public byte[] CardHolder_Name_5F20;
	public String CardValidTime_5F25;
	public String Card_ADA_9F52;
	public byte[] Available_OffSpendingAmount_9F5D;
	public byte[] FCI_BF0C;
	public byte[] Product_Flag_9F63;
	public String Acc_NickName;
	public String Acc_Amount;
	public String ENGLISH_NAME;
	/**
	 * Stored in the column CVM_Limit_9F6B, not in a column named after the field.
	 */
	public byte[] m9F6B;//cvm限额
	/**
	 * Written to the column APP_Second_Code_9F51. readHCECardFromCursor does not fill this field.
	 */
	public byte[] DF71;//appSecondCode
	public String processId; //申领的请求id（进件时使用）
	/**
	 * Holds one of the APPLY_CARD_* constants. It decides whether the card's keys live in
	 * HCE_LUKModel or in QR_LIGHTKeyModel.
	 */
	public String APPLY_CARD_TYPE; //申领的卡的类型（QR、HCE、LIGHT）
	public String panInstCode ; /*发卡机构代码*/
    /**
     * Not stored in the table. Every reader fills it from PDOL_9F38 using decodeOffPDOL_TTQ, keyed
     * by upper-case tag.
     */
    public  Map<String, TLVObject> PDOL_MAP;
    /**
     * Sum of the lengths of all PDOL entries, copied from the static PDOL_length right after
     * decoding.
     */
    public  int PDOL_len;

	/**
	 * The three values that parsePersonalDataToDB accepts for applyCardType. Any other value makes
	 * its key insert fail, so nothing is stored.
	 */
	public static final String APPLY_CARD_QR = "QR";//申请qr码支付的
	public static final String APPLY_CARD_HCE = "HCE";//hce支付相关的
	public static final String APPLY_CARD_LIGHT = "LIGHT";//申请辅助模块支付的卡
	
	
	@Override
	public String toString() {
		// Byte fields print through Arrays.toString as signed decimal lists, so a byte 0x9F
		// appears as -97, not as hex.
		return "HCECardModel [CARDNO_5A=" + CARDNO_5A + ", ISACTIVE="
				+ ISACTIVE + ", MACARDNO=" + MACARDNO + ", CARDKIND="
				+ CARDKIND + ", EXPRDATE_5F24=" + EXPRDATE_5F24 + ", ATC_9F36="
				+ ATC_9F36 + ", AID_4F=" + Arrays.toString(AID_4F)
				+ ", CVM_8E=" + Arrays.toString(CVM_8E) + ", STATUS=" + STATUS
				+ ", SEQ_COUNTER=" + SEQ_COUNTER + ", TRACK2_57="
				+ Arrays.toString(TRACK2_57) + ", PSN_5F34="
				+ Arrays.toString(PSN_5F34) + ", CTQ=" + CTQ
				+ ", ISSUER_APP_DATA_9F10="
				+ Arrays.toString(ISSUER_APP_DATA_9F10)
				+ ", ISSUER_COUNTRY_CODE_5F28=" + ISSUER_COUNTRY_CODE_5F28
				+ ", PDOL_9F38=" + Arrays.toString(PDOL_9F38) + ", AIP_82="
				+ Arrays.toString(AIP_82) + ", APP_LABLE_50="
				+ Arrays.toString(APP_LABLE_50) + ", Card_Trans_Quali_9F6C="
				+ Arrays.toString(Card_Trans_Quali_9F6C)
				+ ", Card_Add_Process_9F68="
				+ Arrays.toString(Card_Add_Process_9F68)
				+ ", APP_Currency_Code_9F51="
				+ Arrays.toString(APP_Currency_Code_9F51)
				+ ", CardHolder_Name_5F20="
				+ Arrays.toString(CardHolder_Name_5F20)
				+ ", CardValidTime_5F25=" + CardValidTime_5F25
				+ ", Card_ADA_9F52=" + Card_ADA_9F52
				+ ", Available_OffSpendingAmount_9F5D="
				+ Arrays.toString(Available_OffSpendingAmount_9F5D)
				+ ", FCI_BF0C=" + Arrays.toString(FCI_BF0C)
				+ ", Product_Flag_9F63="
				+ Arrays.toString(Product_Flag_9F63)
				+ ", Acc_NickName=" + Acc_NickName + ", Acc_Amount="
				+ Acc_Amount + ", ENGLISH_NAME=" + ENGLISH_NAME
				+ ", processId=" + processId + ", APPLY_CARD_TYPE="
				+ APPLY_CARD_TYPE + ", RECENT_TRADE_DATE=" + RECENT_TRADE_DATE
				+ ", panInstCode=" + panInstCode + ", DF71="
				+ Arrays.toString(DF71)
                + ", m9F6B=" + Arrays.toString(m9F6B)
                +", PDOL_MAP=" + PDOL_MAP
                +", PDOL_len=" + PDOL_len
                +"]";
	}


	/**
	 * Reads columns 0 to 35 by position, so it depends on "select *" returning HCE_CARD's columns
	 * in exactly this order. Adding or moving a table column shifts every later field. The DF71
	 * column is never read back.
	 */
	private static final HCECardModel readHCECardFromCursor(Cursor  cursor) {
		HCECardModel model = new HCECardModel();
		
		model.CARDNO_5A = cursor.getString(0);
		model.ISACTIVE = cursor.getString(1);
		model.MACARDNO = cursor.getString(2);
		model.CARDKIND = cursor.getString(3);
		model.EXPRDATE_5F24 = cursor.getString(4);
		model.ATC_9F36 = cursor.getString(5);
		model.AID_4F  = cursor.getBlob(6);
		model.CVM_8E = cursor.getBlob(7);
		model.STATUS = cursor.getInt(8);
		// Left-pads to four characters and keeps the last four. "7" becomes "00007" and then
		// "0007". A longer value such as "12345" keeps only "2345".
		model.SEQ_COUNTER = "0000"+cursor.getString(9);
		model.SEQ_COUNTER = model.SEQ_COUNTER.substring(model.SEQ_COUNTER.length()-4);
		model.TRACK2_57 = cursor.getBlob(10);
		model.PSN_5F34 = cursor.getBlob(11);
		model.CTQ = cursor.getString(12);
		model.ISSUER_APP_DATA_9F10 = cursor.getBlob(13);
		model.ISSUER_COUNTRY_CODE_5F28 = cursor.getString(14);
		model.PDOL_9F38 = cursor.getBlob(15);
		model.AIP_82 = cursor.getBlob(16);
		model.APP_LABLE_50 = cursor.getBlob(17);
		model.Card_Trans_Quali_9F6C = cursor.getBlob(18);
		model.Card_Add_Process_9F68 = cursor.getBlob(19);
		model.APP_Currency_Code_9F51 = cursor.getBlob(20);
		model.CardHolder_Name_5F20 = cursor.getBlob(21);
		model.CardValidTime_5F25 = cursor.getString(22);
		model.Card_ADA_9F52 = cursor.getString(23);
		model.Available_OffSpendingAmount_9F5D = cursor.getBlob(24);
		model.FCI_BF0C = cursor.getBlob(25);
		model.Product_Flag_9F63 = cursor.getBlob(26);
		model.Acc_NickName = cursor.getString(27);
		model.Acc_Amount = cursor.getString(28);
		model.ENGLISH_NAME = cursor.getString(29);
		model.processId = cursor.getString(30);
		model.UserP6Id = cursor.getString(31);
		model.m9F6B = cursor.getBlob(32);
		model.APPLY_CARD_TYPE = cursor.getString(33);
		model.RECENT_TRADE_DATE = cursor.getString(34);
		model.panInstCode = cursor.getString(35);

		return model;
	}
	
	/**
	 * Puts only non-null fields, plus STATUS when it is not -1. An insert therefore leaves the
	 * other columns at their defaults, and an update changes only the fields the model sets.
	 * setNickName and updateByCardNo rely on this to do partial updates. The capacity of 5 is only
	 * a sizing hint.
	 */
	private static final ContentValues getContentValuesByHCECardModel( HCECardModel model) {
		
		ContentValues values = new ContentValues(5);
		
		if(model.CARDNO_5A != null )
			values.put("CARDNO_5A", model.CARDNO_5A);
		if(model.ISACTIVE != null )
			values.put("ISACTIVE", model.ISACTIVE);
		if(model.MACARDNO != null )
			values.put("MACARDNO", model.MACARDNO);
		if(model.CARDKIND != null )
			values.put("CARDKIND", model.CARDKIND);
		if(model.EXPRDATE_5F24 != null )
			values.put("EXPRDATE_5F24", model.EXPRDATE_5F24);
		if(model.ATC_9F36 != null )
			values.put("ATC_9F36", model.ATC_9F36);
		if(model.AID_4F != null )
			values.put("AID_4F", model.AID_4F);
		if(model.CVM_8E != null )
			values.put("CVM_8E", model.CVM_8E);
		if(model.STATUS!= -1 )
			values.put("STATUS", model.STATUS);
		if(model.SEQ_COUNTER != null )
			values.put("SEQ_COUNTER", model.SEQ_COUNTER);
		if(model.TRACK2_57 != null )
			values.put("TRACK2_57", model.TRACK2_57);
		if(model.PSN_5F34 != null )
			values.put("PSN_5F34", model.PSN_5F34);	
		
		if(model.CTQ != null )
			values.put("CTQ", model.CTQ);	
		if(model.ISSUER_APP_DATA_9F10 != null )
			values.put("ISSUER_APP_DATA_9F10", model.ISSUER_APP_DATA_9F10);
		if(model.ISSUER_COUNTRY_CODE_5F28 != null )
			values.put("ISSUER_COUNTRY_CODE_5F28", model.ISSUER_COUNTRY_CODE_5F28);	
		if(model.PDOL_9F38 != null )
			values.put("PDOL_9F38", model.PDOL_9F38);
		if(model.AIP_82 != null )
			values.put("AIP_82", model.AIP_82);
		if(model.APP_LABLE_50 != null )
			values.put("APP_LABLE_50", model.APP_LABLE_50);	
		if(model.Card_Trans_Quali_9F6C != null )
			values.put("Card_Trans_Quali_9F6C", model.Card_Trans_Quali_9F6C);
		if(model.Card_Add_Process_9F68 != null )
			values.put("Card_Add_Process_9F68", model.Card_Add_Process_9F68);
		if(model.APP_Currency_Code_9F51 != null )
			values.put("APP_Currency_Code_9F51", model.APP_Currency_Code_9F51);
		//持卡人姓名啊
		if(model.CardHolder_Name_5F20 != null )
			values.put("CardHolder_Name_5F20", model.CardHolder_Name_5F20);
		if(model.CardValidTime_5F25	 != null )
			values.put("CardValidTime_5F25", model.CardValidTime_5F25);
		if(model.Card_ADA_9F52 != null )
			values.put("Card_ADA_9F52", model.Card_ADA_9F52);
		if(model.Available_OffSpendingAmount_9F5D != null )
			values.put("Available_OffSpendingAmount_9F5D", model.Available_OffSpendingAmount_9F5D);
		if(model.FCI_BF0C != null )
			values.put("FCI_BF0C", model.FCI_BF0C);
		if(model.Product_Flag_9F63 != null )
			values.put("Product_Flag_9F63", model.Product_Flag_9F63);
		if(model.Acc_NickName != null )
			values.put("Acc_NickName", model.Acc_NickName);
		if(model.Acc_Amount != null )
			values.put("Acc_Amount", model.Acc_Amount);
		if(model.ENGLISH_NAME != null )
			values.put("ENGLISH_NAME", model.ENGLISH_NAME);
		if(model.processId != null)
			values.put("processId", model.processId);
		// The field m9F6B maps to the column CVM_Limit_9F6B.
		if(model.m9F6B !=null){
			values.put("CVM_Limit_9F6B",model.m9F6B);
		}
		if(model.MACARDNO != null)
			values.put("MACARDNO",model.MACARDNO);
		if(model.DF71 != null){
			values.put("APP_Second_Code_9F51",model.DF71);
		}
		if(model.APPLY_CARD_TYPE != null){
			values.put("APPLY_CARD_TYPE",model.APPLY_CARD_TYPE);
		}
		if(model.RECENT_TRADE_DATE != null){
			values.put("RECENT_TRADE_DATE",model.RECENT_TRADE_DATE);
		}
		if(model.panInstCode != null){
			values.put("panInstCode",model.panInstCode);
		}
		if(model.UserP6Id != null){
			values.put("UserP6Id",model.UserP6Id);
		}
		return values;
	}
	
	/**
	 * Looks up the card by exact CARDNO_5A. Returns the first matching row with its PDOL map
	 * decoded, or null when no row matches. The card's CTQ is not checked.
	 */
	public static final HCECardModel getHCECardByCardNo(Context context,String cardNo) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		HCECardModel hceCard = null;
		Cursor cursor = db.rawQuery("select * from HCE_CARD where CARDNO_5A=?", new String[]{cardNo});
		
		if (cursor.moveToNext()) {
			hceCard = readHCECardFromCursor(cursor);
			// PDOL_length is static and each decode overwrites it. It must be copied on the next
			// line, before any other decode runs.
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		
		return hceCard;
		
	}
	
	/**
	 * Uses a non-empty dpan directly. Otherwise it takes the CARDNO_5A of the first HCE_CARD row
	 * SQLite returns, whatever its CTQ or type, and reloads that card with a second query. Returns
	 * null when the table is empty or the first card number is empty.
	 */
	public static final HCECardModel getHCECardByCardNoOrDefault(Context context,String dpan) {
		
		if (!TextUtils.isEmpty(dpan)) {
			return getHCECardByCardNo(context, dpan);
		}

		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		String cardNumber = null;

		Cursor cursor = db.rawQuery("select CARDNO_5A from HCE_CARD", null);
			
		// When the table has no rows, cardNumber stays null and the empty check below returns
		// null.
		if (null != cursor && cursor.moveToNext()) {
				cardNumber = cursor.getString(0);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		
		if (TextUtils.isEmpty(cardNumber)) {
			MyLog.i("cardNo 为空， getHCECardByCardNoOrDefault");
			return  null;
		} else {
			// The database was already closed above, so getHCECardByCardNo opens its own
			// connection for the full-row read.
			return getHCECardByCardNo(context,cardNumber);
		}
	}

	/**
	 * Scratch result of the most recent decodeOffPDOL_TTQ call. It is shared by every caller,
	 * which is why readers copy it into PDOL_len right after decoding.
	 */
	private static  int PDOL_length;
	/**
	 * Builds a map from upper-cased tag to entry using DecodeTLVUtil.decodeTLData, and adds each
	 * entry's length into PDOL_length. For example, entries with lengths 4, 6 and 2 give
	 * PDOL_length 12. If a tag repeats, the map keeps the last entry but both lengths are counted.
	 * On an exception it returns whatever was collected so far, and PDOL_length holds the partial
	 * sum.
	 */
	public static Map<String, TLVObject> decodeOffPDOL_TTQ(byte[] pdol_9F38) {

		Map<String, TLVObject> pdolMap = new HashMap<String, TLVObject>();

		// Reset first so that a failed or empty decode does not leave the previous card's length
		// behind.
		PDOL_length = 0;
		try {
			List<TLVObject> lists = DecodeTLVUtil.decodeTLData(pdol_9F38);
			for (int i = 0; i < lists.size(); i++) {
				TLVObject tlvObject = lists.get(i);
				// Locale.ENGLISH makes the upper-casing independent of the device locale, so
				// "9f66" and "9F66" both become the key "9F66".
				pdolMap.put(tlvObject.getTag().toUpperCase(Locale.ENGLISH), lists.get(i));
				PDOL_length += tlvObject.getLength();
			}
		} catch (Exception e) {
			MyLog.i("decodeOffPDOL_TTQ error: " + e);
			return pdolMap;
		}
		return pdolMap;
	}




	/**
	 * 
	 * @param context
	 * @return 返回可用的卡列表
	 */
	public static final List<HCECardModel> getAllCardList (Context context) {
		
		// Returns every row with CTQ=1, whatever its user or APPLY_CARD_TYPE, so QR and LIGHT
		// cards are included. getHCECardList filters those out. Returns an empty list, never null,
		// when nothing matches.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		List<HCECardModel> cardList = new ArrayList<HCECardModel>();
		HCECardModel hceCard = null;

		Cursor cursor = db.rawQuery("select * from HCE_CARD where CTQ=1", null);
		
		while (cursor.moveToNext()) {
			hceCard = readHCECardFromCursor(cursor);
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
			cardList.add(hceCard);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return cardList;
	}

	/**
	 * 获取某个P6的卡列表
	 * @param context
	 * @param p6UserId
	 * @return
	 */
	public static final List<HCECardModel> getCurrentCardP6(Context context,String p6UserId){
		// Returns CTQ=1 rows whose CARDNO_5A equals the argument, each with its PDOL decoded.
		// Returns an empty list when there is no match.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		List<HCECardModel> cardList = new ArrayList<HCECardModel>();
		HCECardModel hceCard = null;

		Cursor cursor = db.rawQuery("select * from HCE_CARD where CTQ=1 and CARDNO_5A = ?", new String[]{p6UserId});

		while (cursor.moveToNext()) {
			hceCard = readHCECardFromCursor(cursor);
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
			cardList.add(hceCard);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return cardList;
	}

	/**
	 *
	 * @param context
	 * @param p6UserId
	 * @return 返回可用的卡列表
	 */
	public static final List<HCECardModel> getAllCardList (Context context,String p6UserId) {

		// Filters on UserP6Id, which parsePersonalDataToDB fills from UserP6IdHelper when a card
		// is provisioned. QR and LIGHT cards are still included.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		List<HCECardModel> cardList = new ArrayList<HCECardModel>();
		HCECardModel hceCard = null;

		Cursor cursor = db.rawQuery("select * from HCE_CARD where CTQ=1 and UserP6Id = ?", new String[]{p6UserId});

		while (cursor.moveToNext()) {
			hceCard = readHCECardFromCursor(cursor);
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
			cardList.add(hceCard);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return cardList;
	}

	/**
	 * 
	 * @param context
	 * @return 返回hce的卡（不包含qr和辅助模块的卡）
	 */
	public static final List<HCECardModel> getHCECardList (Context context) {

		// Starts from all usable cards and removes the QR and LIGHT ones. This takes three
		// separate queries, each with its own connection. When no usable QR or LIGHT card exists,
		// the full list is returned without scanning it.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		List<HCECardModel> cardList = getAllCardList(context);
		List<HCECardModel> lightList = getLightCardList(context);
		List<HCECardModel> qrList = getQRCardList(context);
		dbOpenCloseHelper.closeDB();

		if((lightList.size() == 0) && (qrList.size() == 0)){
			return cardList;
		}

		// Stepping i back after remove makes the element that shifted into slot i get checked too.
		// With [QR, LIGHT, HCE], removing QR moves LIGHT to index 0, i goes to -1 and then back to
		// 0, LIGHT is removed, and only HCE remains.
		for(int i = 0;i < cardList.size();i ++){
			if((cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_QR)) || (cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_LIGHT))){
				cardList.remove(i);
				i--;
			}
		}

		return cardList;
	}

	/**
	 * Same filtering as getHCECardList(Context), but the base list is limited to one UserP6Id. The
	 * early-return check still counts QR and LIGHT cards of every user.
	 */
	public static final List<HCECardModel> getHCECardList (Context context,String p6UserId) {

		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		List<HCECardModel> cardList = getAllCardList(context,p6UserId);
		List<HCECardModel> lightList = getLightCardList(context);
		List<HCECardModel> qrList = getQRCardList(context);
		dbOpenCloseHelper.closeDB();

		if((lightList.size() == 0) && (qrList.size() == 0)){
			return cardList;
		}

		for(int i = 0;i < cardList.size();i ++){
			if((cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_QR)) || (cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_LIGHT))){
				cardList.remove(i);
				i--;
			}
		}

		return cardList;
	}
	
	/**
	 * 
	 * @param context
	 * @return 返回不可用的卡列表
	 */
	public static final List<HCECardModel> getAbnormalHCECardList (Context context) {
		
		// Returns CTQ=0 rows, which are cards that provisioning inserted but updateCTQ has not yet
		// switched to 1.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		List<HCECardModel> cardList = new ArrayList<HCECardModel>();
		HCECardModel hceCard = null;

		Cursor cursor = db.rawQuery("select * from HCE_CARD where CTQ=0", null);
		
		while (cursor.moveToNext()) {
			hceCard = readHCECardFromCursor(cursor);
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
			cardList.add(hceCard);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return cardList;
	}

	/**
	 * 
	 * @param context
	 * @return 返回所有QR的列表
	 */
	public static final List<HCECardModel> getQRCardList (Context context) {

		// Returns only usable cards, because getCardListByType also requires CTQ=1.
		return getCardListByType(context,APPLY_CARD_QR);
	}

	/**
	 * 
	 * @param context
	 * @return 返回所有辅助模块的列表
	 */
	public static final List<HCECardModel> getLightCardList (Context context) {

		return getCardListByType(context,APPLY_CARD_LIGHT);
	}

	/**
	 * The type is placed inside quotes in the query text rather than bound as a parameter. In this
	 * class it is only called with APPLY_CARD_QR or APPLY_CARD_LIGHT.
	 */
	private static final List<HCECardModel> getCardListByType(Context context, String type ) {
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		List<HCECardModel> cardList = new ArrayList<HCECardModel>();
		HCECardModel hceCard = null;

		Cursor cursor = db.rawQuery("select * from HCE_CARD where CTQ=1 and APPLY_CARD_TYPE=\'"+type+"\'", null);

		while (cursor.moveToNext()) {
			hceCard = readHCECardFromCursor(cursor);
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
			cardList.add(hceCard);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return cardList;
	}

	/**
	 * count(*) always returns one row, so the result is the number of CTQ=1 rows and includes QR
	 * and LIGHT cards.
	 */
	public static final int getAllCardCount( Context context) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		
		Cursor cursor = db.rawQuery("select count(*) from HCE_CARD where CTQ=1", null);
		
		int count = 0;
		
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return count;
	}


	/**
	 * @param context
	 * @param cardNo
	 * @return 卡的申请类型（QR、HCE、LIGHT），卡不存在时返回null
	 */
	public static final String getApplyTypeByCardNo(Context context,String cardNo) {

		// Returns the stored type of the card, or null when the number is absent. String.valueOf
		// turns a null cardNo into the text "null" instead of passing null to the bind.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		Cursor cursor = db.rawQuery("select APPLY_CARD_TYPE from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(cardNo)});

		String applyCardType = null;

		if (cursor.moveToNext()) {
			applyCardType = cursor.getString(0);
		}
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return applyCardType;
	}

	/**
	 * Usable cards minus usable LIGHT and QR cards. For example, 5 usable cards of which 1 is
	 * LIGHT and 2 are QR give 2. Rows with any other or a null type count as HCE.
	 */
	public static final int getHCECardCount( Context context) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		
		//这里返回的卡数量包含是qr和辅助模块的卡，需要减掉
		int count;
		count = getAllCardCount(context);
		List<HCECardModel> lightList = getLightCardList(context);
		List<HCECardModel> qrList = getQRCardList(context);
		count = count - lightList.size() - qrList.size();

		dbOpenCloseHelper.closeDB();
		return count;
	}

	
	/**
	 * True when at least one row has this exact card number, whatever its CTQ.
	 */
	public static final boolean isHCE_CARDExist(Context context,String cardNo) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		Cursor cursor = db.rawQuery("select CARDNO_5A from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(cardNo)});
		
		boolean  exist = cursor.moveToNext();
		cursor.close();
		dbOpenCloseHelper.closeDB();
		return exist;
	}
	
	/**
	 * Inserts only the fields the model sets. SQLiteDatabase.insert returns -1 on failure, so a
	 * real row id means success.
	 */
	public static final boolean insert(Context context,HCECardModel cardModel){
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		long rowId =db.insert("HCE_CARD",null,getContentValuesByHCECardModel(cardModel));
		
		dbOpenCloseHelper.closeDB();
		
		return rowId != -1;
	}
	
	/**
	 * The card's stored type chooses which key table to clear. QR and LIGHT keys go through
	 * QR_LIGHTKeyModel. Any other type, including null for a card number that is not in the table,
	 * goes through HCE_LUKModel. Returns true whenever no exception escapes.
	 */
	public static final boolean deleteAllByCardNo(Context context,String cardNo) {
		
		String applyType = getApplyTypeByCardNo(context,cardNo);

		//申请duo种卡的存在
		if(APPLY_CARD_QR.equals(applyType) || APPLY_CARD_LIGHT.equals(applyType)){
			JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

			SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
			// If a later delete throws before setTransactionSuccessful, endTransaction rolls back
			// the HCE_CARD delete and the exception reaches the caller.
			db.beginTransaction();
			try {

				// 删除主卡表对应的记录
				db.delete("HCE_CARD","CARDNO_5A=?", new String[]{String.valueOf(cardNo)});

				//删除qr、辅助模块的密钥
				QR_LIGHTKeyModel.deleteAllKeyByCardNo(context,cardNo);

				// 删除交易记录表对应的记录
				HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(context, cardNo);
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}

			dbOpenCloseHelper.closeDB();

			return true;

		}else{//申请hce卡的存在
			JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

			SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
			db.beginTransaction();
			try {

				// 删除主卡表对应的记录
				db.delete("HCE_CARD","CARDNO_5A=?", new String[]{String.valueOf(cardNo)});

				// 删除密钥表对应的记录
				HCE_LUKModel.deleteLUKsByCardNo(context,cardNo);

				// 删除交易记录表对应的记录
				HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(context, cardNo);
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}

			dbOpenCloseHelper.closeDB();

			return true;
		}

	}
	
	/**
	 * Clears the card, key and transaction-log tables in one transaction, and always returns true
	 * when nothing throws.
	 */
	public static final boolean deleteAllCard(Context context) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		db.beginTransaction();
		try {
		
			//删除qr、辅助模块的密钥
			Cursor keyCursor = db.rawQuery("select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE=? or APPLY_CARD_TYPE=?", new String[]{APPLY_CARD_QR, APPLY_CARD_LIGHT});
			while (keyCursor.moveToNext()) {
				QR_LIGHTKeyModel.deleteAllKeyByCardNo(context, keyCursor.getString(0));
			}
			keyCursor.close();
		
			// 删除主卡表的记录
			db.delete("HCE_CARD",null, null);
			
			// 删除密钥表的记录
			db.delete("HCE_LUK_LIST",null, null);
			
			//删除交易日志表中的记录
			db.delete("HCE_TRANS_VRIFY_LOG",null, null);
			
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		dbOpenCloseHelper.closeDB();
		
		return true;
	}
	
	/**
	 *
	 * @param context
	 * @param personalDataStr
	 * @param luksAndIndex
	 * @param message
	 * @param cardKind 01（借记卡）02（贷记卡）
	 * @param processId
	 * @param applyCardType
	 * @param panInstCode
	 * @return
	 */
	public static final boolean parsePersonalDataToDB(Context context,String personalDataStr,String luksAndIndex,String message,String cardKind,String processId,
													  String applyCardType,String panInstCode) {
		// Any missing tag, bad hex, short DFCC value or key string with too few fields throws
		// inside this try. The catch at the end turns that into false, and when the throw happens
		// before the transaction, nothing has been written.
		try {
			
			// personalDataStr is hex text. It is converted to bytes and decoded into a flat TLV
			// list.
			List<TLVObject> lists = DecodeTLVUtil.decodeTLVData(HandleData.HexString2Bytes(personalDataStr));
			
			HashMap<String,TLVObject> object = new HashMap<String,TLVObject>(lists.size());
			
			for (TLVObject tlvObject : lists) {
				// Keys are used exactly as getTag returns them, with no upper-casing as in
				// decodeOffPDOL_TTQ, so the upper-case literals below must match their case. A
				// repeated tag keeps its last entry.
				object.put(tlvObject.getTag(), tlvObject);
			}
			
			String TRACK2_57 = verifyAndGetTLVDataFromMap(object, "57");
			String CardHolder_Name_5F20 = verifyAndGetTLVDataFromMap(object,"5F20");
			String EXPRDATE_5F24 = verifyAndGetTLVDataFromMap(object,"5F24");
			String CardValidTime_5F25 = verifyAndGetTLVDataFromMap(object,"5F24");
			String CARDNO_5A = verifyAndGetTLVDataFromMap(object,"5A");
			// Removes every F from the card number. A padded value such as "12345678F" becomes
			// "12345678".
			CARDNO_5A = CARDNO_5A.replace("F","");
			// Puts the card number in front so that it becomes element 0 after the split on "#"
			// below. For HCE the result reads card#atc#luk#dispersion#expiry. For QR and LIGHT it
			// reads card#atc#index#luk#dispersion#expiry.
			luksAndIndex = CARDNO_5A+"#"+luksAndIndex;
			String CVM_8E = verifyAndGetTLVDataFromMap(object,"8E");
			String PSN_5F34 = verifyAndGetTLVDataFromMap(object,"5F34");
			String ISSUER_COUNTRY_CODE_5F28 = verifyAndGetTLVDataFromMap(object,"5F28");
			String APP_Currency_Code_9F51 = verifyAndGetTLVDataFromMap(object,"9F51");
			String Card_ADA_9F52 = verifyAndGetTLVDataFromMap(object,"9F52");
			String Card_Trans_Quali_9F6C = verifyAndGetTLVDataFromMap(object,"9F6C");
			String Card_Add_Process_9F68 = verifyAndGetTLVDataFromMap(object,"9F68");
			String available_OffSpendingAmount_9F5D = verifyAndGetTLVDataFromMap(object,"9F5D");
			String AID_4F = verifyAndGetTLVDataFromMap(object,"4F");
			String AIP_82 = verifyAndGetTLVDataFromMap(object,"82");
			String APP_LABLE_50 = verifyAndGetTLVDataFromMap(object,"50");
			String ISSUER_APP_DATA_9F10 = verifyAndGetTLVDataFromMap(object,"9F10");
			String PDOL_9F38 = verifyAndGetTLVDataFromMap(object,"9F38");
			String m9F6B = verifyAndGetTLVDataFromMap(object,"9F6B");
			MyLog.i("9F6B tag Value is "+m9F6B);
			String mDFCC = verifyAndGetTLVDataFromMap(object,"DFCC");
			MyLog.i("DFCC tag value is "+mDFCC);

			
			//主卡model
			HCECardModel hceCardModel = new HCECardModel();
			hceCardModel.TRACK2_57 = HandleData.HexString2Bytes(TRACK2_57);
			hceCardModel.CardHolder_Name_5F20 = HandleData.HexString2Bytes(CardHolder_Name_5F20);
			hceCardModel.EXPRDATE_5F24 = EXPRDATE_5F24;
			hceCardModel.CardValidTime_5F25 = CardValidTime_5F25;
			hceCardModel.CARDNO_5A = CARDNO_5A;
			hceCardModel.CVM_8E = HandleData.HexString2Bytes(CVM_8E);
			hceCardModel.PSN_5F34 = HandleData.HexString2Bytes(PSN_5F34);
			hceCardModel.ISSUER_COUNTRY_CODE_5F28 = ISSUER_COUNTRY_CODE_5F28;
			hceCardModel.APP_Currency_Code_9F51 = HandleData.HexString2Bytes(APP_Currency_Code_9F51);
			hceCardModel.Card_ADA_9F52  = Card_ADA_9F52;
			hceCardModel.Card_Trans_Quali_9F6C = HandleData.HexString2Bytes(Card_Trans_Quali_9F6C);
			hceCardModel.Card_Add_Process_9F68  = HandleData.HexString2Bytes(Card_Add_Process_9F68);
			hceCardModel.Available_OffSpendingAmount_9F5D= HandleData.HexString2Bytes(available_OffSpendingAmount_9F5D);
			hceCardModel.AID_4F  = HandleData.HexString2Bytes(AID_4F);
			hceCardModel.AIP_82 = HandleData.HexString2Bytes(AIP_82);
			hceCardModel.APP_LABLE_50 = HandleData.HexString2Bytes(APP_LABLE_50);
			hceCardModel.ISSUER_APP_DATA_9F10 = HandleData.HexString2Bytes(ISSUER_APP_DATA_9F10);
			hceCardModel.PDOL_9F38 = HandleData.HexString2Bytes(PDOL_9F38);
			hceCardModel.m9F6B = HandleData.HexString2Bytes(m9F6B);
			hceCardModel.MACARDNO = mDFCC;
			// Starting state of a new card. CTQ "0" keeps it out of the usable lists until
			// updateCTQ runs. SEQ_COUNTER "0" reads back as "0000", and the ATC starts at "0000".
			hceCardModel.ISACTIVE = "1";
			hceCardModel.CARDKIND = cardKind;
			hceCardModel.STATUS = 0;
			hceCardModel.SEQ_COUNTER = "0";
			hceCardModel.CTQ = "0";
			hceCardModel.ATC_9F36 = "0000";
			hceCardModel.Acc_Amount = "5000";
			hceCardModel.processId = processId;
			hceCardModel.APPLY_CARD_TYPE = applyCardType;
			hceCardModel.panInstCode = panInstCode;

			// Without a current P6 user id the method returns false before anything is written.
			// Reading the id and then setting it to "" consumes it, so the next provisioning needs
			// a new id.
			if(TextUtils.isEmpty(UserP6IdHelper.getInstance().getUserP6Id()))
				return false;
			hceCardModel.UserP6Id = UserP6IdHelper.getInstance().getUserP6Id();
			UserP6IdHelper.getInstance().setUserP6Id("");
			// The nickname is the fixed prefix followed by the last four characters of the DFCC
			// value. A value shorter than four characters throws, and the method returns false.
			hceCardModel.Acc_NickName = "主卡尾号"+mDFCC.substring(mDFCC.length()-4,mDFCC.length());

			String[] ID_ATC_LUKID = luksAndIndex.split("#");
			//hce模块
			HCE_LUKModel luk_indexModel = new HCE_LUKModel();
			QR_LIGHTKeyModel keyModel = new QR_LIGHTKeyModel();
			// HCE keys take the five fields in order: card number, ATC, LUK hex converted to
			// bytes, dispersion parameter, expiry. Any other type leaves both key models empty.
			if(APPLY_CARD_HCE.equals(applyCardType)) {
				luk_indexModel.HCE_CARD_NUM = ID_ATC_LUKID[0];//卡号
				luk_indexModel.ATC = ID_ATC_LUKID[1];//atc
				luk_indexModel.LUK = HandleData.HexString2Bytes(ID_ATC_LUKID[2]);//luk明文
				luk_indexModel.LUK_DISPERSION_PARAM = ID_ATC_LUKID[3];//分散因子
				luk_indexModel.EX_DATE = ID_ATC_LUKID[4];//过期时间
			}else if(APPLY_CARD_LIGHT.equals(applyCardType) || APPLY_CARD_QR.equals(applyCardType)){

				/* key格式：卡号#atc#luk索引#luk明文#luk分散因子#过期时间 */

				keyModel.CARD_NO = ID_ATC_LUKID[0];
				// QR and LIGHT strings carry an extra LUK index, so the LUK hex is at index 3 and
				// the expiry at index 5. A string with fewer fields throws
				// ArrayIndexOutOfBoundsException, and the method returns false.
				keyModel.ATC = ID_ATC_LUKID[1];
				keyModel.LUK_INDEX = ID_ATC_LUKID[2];
				keyModel.LUK = HandleData.HexString2Bytes(ID_ATC_LUKID[3]);
				keyModel.LUK_DISPERSION = ID_ATC_LUKID[4];
				keyModel.EX_DATE = ID_ATC_LUKID[5];

			}


			boolean result = false;
			JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
			SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
			db.beginTransaction();
			try {
				// A card already stored under this number is removed first, together with its keys
				// and logs, so provisioning it again replaces the old record.
				if(isHCE_CARDExist(context, CARDNO_5A)){
					deleteAllByCardNo(context, CARDNO_5A); //插入前先删除原有老数据
				}
				long l = db.insert("HCE_CARD", null, getContentValuesByHCECardModel(hceCardModel));
				boolean insert;

				// An applyCardType other than the three constants leaves insert false. The
				// transaction is then never marked successful, so the HCE_CARD row is rolled back.
				if(APPLY_CARD_HCE.equals(applyCardType)){
					insert = HCE_LUKModel.insert(context, luk_indexModel);
				}else if(APPLY_CARD_LIGHT.equals(applyCardType) || APPLY_CARD_QR.equals(applyCardType)){
					insert = QR_LIGHTKeyModel.insertKey(context,keyModel);
				}else {
					insert = false;
				}

				// Commits only when both the card row and its key record were stored. Otherwise
				// endTransaction discards the work and false is returned.
				if (l != -1 && insert) {
					db.setTransactionSuccessful();
					result = true;
				}
				
			}finally {
				// Runs on every path, ending the transaction and closing the connection even when
				// an insert throws.
				db.endTransaction();
				dbOpenCloseHelper.closeDB();
				
			}
			return result;
			
		} catch (Exception e) {
			return false;
		}
		
	}


	/**
	 * Returns the tag's value as upper-case hex. Throws when the tag is absent or its data is
	 * null, which ends parsePersonalDataToDB with false.
	 */
	private static final String verifyAndGetTLVDataFromMap(Map<String,TLVObject> map,String tag) throws Exception {

		TLVObject tlvObject = map.get(tag);

		if (tlvObject != null) {
			byte[] bs = tlvObject.getData();
			if (bs != null) {
				return byteArray2HexString(bs);
			}
		}
		throw new Exception("tag"+tag+"为空");

	}

	private static final String byteArray2HexString(byte [] data){
		
		if (data == null ) {
			return null;
		}
		
		StringBuilder dataHexStringBuilder = new StringBuilder();
        
		for(byte d : data) {
        	// With a byte argument, %02X prints the unsigned two-digit form, so (byte)0x9F gives
        	// "9F" rather than a negative number. The bytes {0x9F, 0x38} give "9F38".
        	String s = String.format("%02X", d);
			dataHexStringBuilder.append(s);
		}
        return dataHexStringBuilder.toString();
	}
	
	/**
	 * Adds one to the stored hex counter and keeps it at four hex digits. Returns false when the
	 * card is missing, the stored text is not hex, or no row is updated.
	 */
	public static final boolean updateSEQ_COUNTERAddOne(Context context, String cardNo) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		SQLiteStatement statement = null;
		
		boolean result = false;
		
		String SEQ_COUNTER= null ;
		net.sqlcipher.Cursor cursor = null;
		
		try {
			cursor = db.rawQuery("select SEQ_COUNTER from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(cardNo)});
			
			if (cursor.moveToNext() ) {
				String s = cursor.getString(0);
				// Parses base 16 and pads the result. "00FF" is 255, plus one gives 256, which is
				// "100", then "0000100", then "0100". "FFFF" gives "10000", and keeping the last
				// four digits wraps it to "0000". The provisioning value "0" becomes "0001".
				int  ss = Integer.parseInt(s, 16);
				SEQ_COUNTER = Integer.toHexString(ss+1);
				SEQ_COUNTER = "0000"+SEQ_COUNTER;
				SEQ_COUNTER = SEQ_COUNTER.substring(SEQ_COUNTER.length()-4);
			}
			
			// The read cursor is closed before the update statement is compiled.
			if (cursor != null) {
				cursor.close();
			}
			
			if (SEQ_COUNTER!=null) {
				String sql = "update HCE_CARD set SEQ_COUNTER=? where CARDNO_5A=?";
				try {
					statement = db.compileStatement(sql);
					statement.bindString(1, SEQ_COUNTER);
					statement.bindString(2, String.valueOf(cardNo));
					int rawNumber = statement.executeUpdateDelete();
					if (rawNumber != 0 ) {
						result = true;
					}
				}finally{
					if (statement != null) {
						statement.close();
					}
				}
			}
		} catch (Exception e) {
			// On an exception the cursor may still be open if the parse failed, so it is closed
			// here.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			result = false;
		}
		dbOpenCloseHelper.closeDB();
		
		return result;
	}
	
	/**
	 * Stores atc exactly as passed. Returns true whenever execSQL does not throw, even when no row
	 * has that card number.
	 */
	public static final boolean updateATC(Context context,String cardNo,String atc) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		boolean  result = false;
		try{
			String sql = "update HCE_CARD set ATC_9F36=? where CARDNO_5A=?";
			db.execSQL(sql, new Object[]{String.valueOf(atc), String.valueOf(cardNo)});
			result = true;
		}catch(Exception e){
			
		}
		dbOpenCloseHelper.closeDB();
		
		return result;
	}
	
	public static final boolean updateByCardNo(Context context,String cardNo,HCECardModel cardModel) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		
		//这里将CARDNO_5A置空，以免出错
		cardModel.CARDNO_5A = null;
		
		// The ContentValues leave out null fields and STATUS -1, and CARDNO_5A was cleared just
		// above, so only the fields set on cardModel change and the key column is never rewritten.
		// The caller's model keeps CARDNO_5A null afterwards. Returns true when at least one row
		// changed.
		int rawNumber = db.update("HCE_CARD",getContentValuesByHCECardModel(cardModel), "CARDNO_5A=?", new String[]{String.valueOf(cardNo)});
		
		dbOpenCloseHelper.closeDB();
		
		return rawNumber != 0;
	}
	
	public static final boolean updateSTATUS(Context context,String cardNo,int STATUS) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		try{
			// The int is placed as quoted text in the SQL. The method returns true whenever the
			// statement runs, whether or not a row matched.
			String sql = "update HCE_CARD set STATUS=\'"+STATUS+"\' where CARDNO_5A=?";
			db.execSQL(sql, new Object[]{String.valueOf(cardNo)});
            dbOpenCloseHelper.closeDB();
            return true;
        }catch(Exception e){
            return false;
        }
	}
	
	public static final boolean updateCTQ(Context context,String cardNo) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		try{
			// Sets CTQ to 1. The card then appears in getAllCardList and the counts, and leaves
			// getAbnormalHCECardList.
			String sql = "update HCE_CARD set CTQ=\'1\' where CARDNO_5A=?";
			db.execSQL(sql, new Object[]{String.valueOf(cardNo)});
			dbOpenCloseHelper.closeDB();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Replaces byte index 1 of the stored ISSUER_APP_DATA_9F10 blob. With a stored blob 07 01 0A
	 * and secondByte "A0", the blob becomes 07 A0 0A. Returns false when secondByte is not exactly
	 * two characters, the card is missing, or the blob is shorter than two bytes.
	 */
	public static final boolean update9F10SecondByte(Context context, String cardNo,String secondByte) {
		
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		
		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		
		boolean  result = false;
		
		SQLiteStatement statement = null;
		
		if (secondByte != null && secondByte.length() == 2) {
			
			String sql = "select ISSUER_APP_DATA_9F10 from HCE_CARD where CARDNO_5A=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cardNo)});
			
			byte[] bs = null;
			
			if (cursor.moveToNext()) {
				bs = cursor.getBlob(0);
			}
			
			cursor.close();
			if (bs != null && bs.length >= 2) {
				// Integer.parseInt runs outside the try, so two characters that are not hex throw
				// NumberFormatException to the caller.
				bs[1] = (byte)Integer.parseInt(secondByte, 16);
				try{
					
					sql = "update HCE_CARD set ISSUER_APP_DATA_9F10=? where CARDNO_5A=?";
					statement = db.compileStatement(sql);
					statement.bindBlob(1, bs);
					statement.bindString(2, String.valueOf(cardNo));
					int rawNumber = statement.executeUpdateDelete();
					
					if (rawNumber != 0 ) {
						result = true;
					}
					
				}catch(Exception e){
					
				}finally {
					statement.close();
				}
				
			}
		}
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * 更新最近交易时间
	 * @param context
	 * @param cardNo
	 * @return
	 */
	public static final boolean updateRecentTradeDate(Context context, String cardNo) {

		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		boolean  result = false;

		SQLiteStatement statement = null;

		try{
			String sql = "update HCE_CARD set RECENT_TRADE_DATE=? where CARDNO_5A=?";
			statement = db.compileStatement(sql);
			// The time is stored as an integer in epoch milliseconds. The cursor reader returns it
			// as text in RECENT_TRADE_DATE.
			statement.bindLong(1, System.currentTimeMillis());
			statement.bindString(2, String.valueOf(cardNo));
			int rawNumber = statement.executeUpdateDelete();
			if (rawNumber != 0 ) {
				result = true;
			}
		}catch(Exception e){

		}finally {
			statement.close();
		}

		dbOpenCloseHelper.closeDB();
		return result;
	}
	
	//更新发卡机构代码
	public static final boolean updatePanInstCode(Context context, String cardNo,String newPanInstCode) {

		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);

		boolean  result = false;

		SQLiteStatement statement = null;

		try{
			String sql = "update HCE_CARD set panInstCode=? where CARDNO_5A=?";
			statement = db.compileStatement(sql);
			// Returns true only when a row with this card number was updated.
			statement.bindString(1, newPanInstCode);
			statement.bindString(2, String.valueOf(cardNo));
			int rawNumber = statement.executeUpdateDelete();
			if (rawNumber != 0 ) {
				result = true;
			}
		}catch(Exception e){

		}finally {
			statement.close();
		}

		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * 查询可能需要更新dpan的QR和辅助模块卡片，每种类型最多三张卡片
	 * @param context
	 * @return
	 */
	public static final ShouldUpdateDapnBean getShouldUpdateDpanBean(Context context){
		// For QR cards and then LIGHT cards, walks the cards newest trade first. It collects up to
		// three whose keys QR_LIGHTKeyModel.isShouldUpdateKey reports as needing an update. A card
		// never traded has a NULL date, which SQLite sorts last when descending. The CTQ value is
		// not checked.
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();

		SQLiteDatabase  db = dbOpenCloseHelper.openDB(context);
		ShouldUpdateDapnBean bean = new ShouldUpdateDapnBean();

		Cursor cursor = db.rawQuery("select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE='QR' order by RECENT_TRADE_DATE desc", null);
		//遍历hce_card表得到三张最可能的qr
		int index = 0;
		// index counts only accepted cards and the loop continues while it is 0, 1 or 2, so at
		// most three card numbers are added. Rejected cards do not count toward the limit.
		while (cursor.moveToNext()&&(index <= 2)){
			String cardNo = cursor.getString(0);
			if(QR_LIGHTKeyModel.isShouldUpdateKey(context,cardNo)){
				index++;
				bean.setQRList(cardNo);
			}
		}
		cursor.close();

		Cursor cursor1 = db.rawQuery("select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE='LIGHT' order by RECENT_TRADE_DATE desc", null);
		int index1 = 0;
		//遍历hce_card表得到三张最可能的辅助模块
		while (cursor1.moveToNext()&&(index1 <= 2)){
			String cardNo = cursor1.getString(0);

			if(QR_LIGHTKeyModel.isShouldUpdateKey(context,cardNo)){
				index1++;
				bean.setLightList(cardNo);
			}
		}
		cursor1.close();

		dbOpenCloseHelper.closeDB();
		return bean;
	}

	/***********************接口中的一些方法****************************/
	@Override
	public void getCardDetail(CallbackAggregation.CardDetailCallback cardDetailCallback, String p6UserId) {
		GetCardDetailImpl getCardDetail = new GetCardDetailImpl();
		// Hands this card to GetCardDetailImpl along with the callback and user id. The result
		// arrives through the callback, not as a return value.
		getCardDetail.getCardDetail(this,cardDetailCallback,p6UserId);
	}
	
	@Override
	public void deleteCard(MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback deleteCardCallback) {
		DeleteCardImpl deleteCard = new DeleteCardImpl();
		// Passes this card and its detail object to DeleteCardImpl, which reports back through
		// deleteCardCallback.
		deleteCard.deleteCard(this,mobileCardDetail,deleteCardCallback);
	}
	
	@Override
	public String getNickName() {
		// Returns an empty string in place of null or empty so callers never receive null.
		return TextUtils.isEmpty(Acc_NickName)?"":Acc_NickName;
	}
	
	@Override
	public String getDpan() {
		return CARDNO_5A;
	}

	@Override
	public CardKind getCardKind() {
		// "01" maps to Debit, "02" to Credit and "08" to VISA. Any other code, null included, also
		// maps to Debit.
		if("01".equals(CARDKIND)){
			return CardKind.Debit;
		}else if("02".equals(CARDKIND)){
			return CardKind.Credit;
		}else if("08".equals(CARDKIND)){
			return CardKind.VISA;
		}else{
			return CardKind.Debit;
		}
	}

	public static String getCardType(String dpan){
		if(dpan == null){
			return "";
		}
		// Checks the substrings in this order and returns the code for the first match. A dpan
		// with none of them, or a null dpan, gives "".
		if(dpan.contains("010101")){
			return "01";
		}else if(dpan.contains("010102")){
			return "02";
		}else if(dpan.contains("010106")){
			return "03";
		}else {
			return "";
		}

	}
	
	@Override
	public String getValidTime() {
		// Returns the expiry stored from tag 5F24 as hex text, not the CardValidTime_5F25 field.
		return EXPRDATE_5F24;
	}
	
	@Override
	public String getCardHolderName() {
		// The name is stored as raw bytes, so HandleData.bytesToHexString1 produces the text
		// returned here.
		return HandleData.bytesToHexString1(CardHolder_Name_5F20);
	}
	
	@Override
	public boolean setNickName(String newNickName) {
		// A blank model has every field null and STATUS -1, so only Acc_NickName is written for
		// this card number. This object's own Acc_NickName is left unchanged.
		HCECardModel hceCard = new HCECardModel();
		hceCard.Acc_NickName = newNickName;
		boolean result = updateByCardNo(YunpayHBApp.getContext(), CARDNO_5A, hceCard);
		return result;
	}

	@Override
	public String getCardCTQ() {
		return CTQ;
	}

	@Override
	public int getCardSTATUS() {
		return STATUS;
	}

	@Override
	public String getCardMACARDNO() {
		return MACARDNO;
	}

	@Override
	public String getCardAcc_Amount() {
		return Acc_Amount;
	}

	@Override
	public String getCardprocessId() {
		return processId;
	}

	@Override
	public ApplyCardType getApplyCardType() {
		// A null or unknown stored type reports as HCE. deleteAllByCardNo treats such cards the
		// same way.
		if(APPLY_CARD_HCE.equals(APPLY_CARD_TYPE)){
			return ApplyCardType.HCE;
		}else if(APPLY_CARD_QR.equals(APPLY_CARD_TYPE)){
			return ApplyCardType.QR;
		}else if(APPLY_CARD_LIGHT.equals(APPLY_CARD_TYPE)){
			return ApplyCardType.LIGHT;
		}else {
			return ApplyCardType.HCE;
		}
	}

	@Override
	public void getTradeLog(MobileCardDetail mobileCardDetail, CallbackAggregation.TradeLogCallBack tradeLogCallBack) {
		// Only mobileCardDetail and the callback are passed. This card object itself is not handed
		// to GetTradeLogImpl.
		new GetTradeLogImpl().getTradeLog(mobileCardDetail,tradeLogCallBack);
	}

	@Override
	public String getCardPanInstCode(){
		return panInstCode;
	}

}
