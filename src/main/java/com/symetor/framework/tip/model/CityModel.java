/*
 * Holds one row of region data (country, province, city and county names and codes, plus level,
 * status, config, timestamp and pinyin) and moves it between a JSON object, a database row and an
 * Android Parcel. The JSON and cursor constructors fill the same fourteen stored fields that
 * writeToParcel, the Parcel constructor and getConvertValues carry. getName derives a display name
 * from C_LEVEL each time it is called. The cursor constructor reads whatever row the cursor is
 * positioned on and leaves the cursor open, so the caller positions it and closes it.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 *@description	城市信息
 */
@SuppressWarnings("unused")
public class CityModel implements Parcelable{
	private String	ID;
	private String	C_NAME;					//城市名称
	private String	C_CODE;					//城市代码
	private String	P_NAME;					//省份名称
	private String	P_CODE;					//省份代码
	private String	XIAN_NAME;				//县市名称
	private String	XIAN_CODE;				//县市代码
	private String	COUNTRY_NAME;			//国名
	private String	COUNTRY_CODE;			//国家代码
	private String	C_STATUS;				//状态
	/**
	 * Selects which name getName returns. It is compared as an exact string, so "2" matches but
	 * "02" or " 2" do not.
	 */
	private String	C_LEVEL;
	private String	CFG;
	private String	UPD_TIMESTAMP;			//最新维护时间戳
	private String	NAME_SPELL;				//名称拼音
	/**
	 * Holds the last value getName chose. It is not parcelled or stored, so an object rebuilt from
	 * a Parcel, JSON or cursor has null here until getName runs.
	 */
	private String name;//名称

	public String getID() {
		return ID;
	}

	/**
	 * Picks the name that matches the level: "0" gives COUNTRY_NAME, "1", "4" and "5" give P_NAME,
	 * "2" gives C_NAME and "6" gives XIAN_NAME. For example, C_LEVEL "2" returns C_NAME and also
	 * stores it in name. Any other level, including "3", null or empty, assigns nothing, so the
	 * method returns whatever name held before, which is null on a fresh object.
	 */
	public String getName() {
		// Null is mapped to "" because switching on a null String throws NullPointerException, and
		// "" matches no case.
		switch (C_LEVEL == null ? "" : C_LEVEL){
			case "0":
				name=COUNTRY_NAME;
				break;
			case "1":
				name=P_NAME;
				break;
			case "2":
				name=C_NAME;
				break;
			case "4":
				name=P_NAME;
				break;
			case "5":
				name=P_NAME;
				break;
			case "6":
				name=XIAN_NAME;
				break;
		}
		return name;
	}

	public String getC_NAME() {
		return C_NAME;
	}

	public String getC_CODE() {
		return C_CODE;
	}

	public String getP_NAME() {
		return P_NAME;
	}

	public String getP_CODE() {
		return P_CODE;
	}

	public String getXIAN_NAME() {
		return XIAN_NAME;
	}

	public String getXIAN_CODE() {
		return XIAN_CODE;
	}

	public String getCOUNTRY_NAME() {
		return COUNTRY_NAME;
	}

	public String getCOUNTRY_CODE() {
		return COUNTRY_CODE;
	}

	public String getC_STATUS() {
		return C_STATUS;
	}

	public String getC_LEVEL() {
		return C_LEVEL;
	}

	public String getCFG() {
		return CFG;
	}

	public String getUPD_TIMESTAMP() {
		return UPD_TIMESTAMP;
	}

	public String getNAME_SPELL() {
		return NAME_SPELL;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setC_NAME(String c_NAME) {
		C_NAME = c_NAME;
	}

	public void setC_CODE(String c_CODE) {
		C_CODE = c_CODE;
	}

	public void setP_NAME(String p_NAME) {
		P_NAME = p_NAME;
	}

	public void setP_CODE(String p_CODE) {
		P_CODE = p_CODE;
	}

	public void setXIAN_NAME(String XIAN_NAME) {
		this.XIAN_NAME = XIAN_NAME;
	}

	public void setXIAN_CODE(String XIAN_CODE) {
		this.XIAN_CODE = XIAN_CODE;
	}

	public void setCOUNTRY_NAME(String COUNTRY_NAME) {
		this.COUNTRY_NAME = COUNTRY_NAME;
	}

	public void setCOUNTRY_CODE(String COUNTRY_CODE) {
		this.COUNTRY_CODE = COUNTRY_CODE;
	}

	public void setC_STATUS(String c_STATUS) {
		C_STATUS = c_STATUS;
	}

	public void setC_LEVEL(String c_LEVEL) {
		C_LEVEL = c_LEVEL;
	}

	public void setCFG(String CFG) {
		this.CFG = CFG;
	}

	public void setUPD_TIMESTAMP(String UPD_TIMESTAMP) {
		this.UPD_TIMESTAMP = UPD_TIMESTAMP;
	}

	public void setNAME_SPELL(String NAME_SPELL) {
		this.NAME_SPELL = NAME_SPELL;
	}

	public static Creator<CityModel> getCREATOR() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ID);
		dest.writeString(this.C_NAME);
		dest.writeString(this.C_CODE);
		dest.writeString(this.P_NAME);
		dest.writeString(this.P_CODE);
		dest.writeString(this.XIAN_NAME);
		dest.writeString(this.XIAN_CODE);
		dest.writeString(this.COUNTRY_NAME);
		dest.writeString(this.COUNTRY_CODE);
		dest.writeString(this.C_STATUS);
		dest.writeString(this.C_LEVEL);
		dest.writeString(this.CFG);
		dest.writeString(this.UPD_TIMESTAMP);
		dest.writeString(this.NAME_SPELL);
	}

	public CityModel() {
	}

	/**
	 * Reached through CREATOR and reads the strings in exactly the order writeToParcel wrote them.
	 */
	protected CityModel(Parcel in) {
		this.ID = in.readString();
		this.C_NAME = in.readString();
		this.C_CODE = in.readString();
		this.P_NAME = in.readString();
		this.P_CODE = in.readString();
		this.XIAN_NAME = in.readString();
		this.XIAN_CODE = in.readString();
		this.COUNTRY_NAME = in.readString();
		this.COUNTRY_CODE = in.readString();
		this.C_STATUS = in.readString();
		this.C_LEVEL = in.readString();
		this.CFG = in.readString();
		this.UPD_TIMESTAMP = in.readString();
		this.NAME_SPELL = in.readString();
	}

	/**
	 * Lets Parcel-based containers such as Bundle rebuild single CityModel objects and typed
	 * arrays of them.
	 */
	public static final Parcelable.Creator<CityModel> CREATOR = new Parcelable.Creator<CityModel>() {
		@Override
		public CityModel createFromParcel(Parcel source) {
			return new CityModel(source);
		}

		@Override
		public CityModel[] newArray(int size) {
			return new CityModel[size];
		}
	};

	/**
	 * Maps the upper-case JSON keys straight onto the fields. optString gives "" for a missing
	 * key, and a null JSONObj throws NullPointerException.
	 */
	public CityModel(JSONObject JSONObj){
		this.ID = JSONObj.optString("ID");
		this.C_NAME = JSONObj.optString("C_NAME");
		this.C_CODE = JSONObj.optString("C_CODE");
		this.P_NAME = JSONObj.optString("P_NAME");
		this.P_CODE = JSONObj.optString("P_CODE");
		this.XIAN_NAME = JSONObj.optString("XIAN_NAME");
		this.XIAN_CODE = JSONObj.optString("XIAN_CODE");
		this.COUNTRY_NAME = JSONObj.optString("COUNTRY_NAME");
		this.COUNTRY_CODE = JSONObj.optString("COUNTRY_CODE");
		this.C_STATUS = JSONObj.optString("C_STATUS");
		this.C_LEVEL = JSONObj.optString("C_LEVEL");
		this.CFG = JSONObj.optString("CFG");
		this.UPD_TIMESTAMP = JSONObj.optString("UPD_TIMESTAMP");
		this.NAME_SPELL = JSONObj.optString("NAME_SPELL");
	}

	/**
	 * Builds the column-to-value map for an insert or update, keyed by the same names the cursor
	 * constructor reads. Each null field is stored as "", so no column receives SQL NULL from this
	 * model.
	 */
	public ContentValues getConvertValues() {
		ContentValues modelValues = new ContentValues();
		modelValues.put("ID", this.ID != null ? this.ID : "");
		modelValues.put("C_NAME", this.C_NAME != null ? this.C_NAME : "");
		modelValues.put("C_CODE", this.C_CODE != null ? this.C_CODE : "");
		modelValues.put("P_NAME", this.P_NAME != null ? this.P_NAME : "");
		modelValues.put("P_CODE", this.P_CODE != null ? this.P_CODE : "");
		modelValues.put("XIAN_NAME", this.XIAN_NAME != null ? this.XIAN_NAME : "");
		modelValues.put("XIAN_CODE", this.XIAN_CODE != null ? this.XIAN_CODE : "");
		modelValues.put("COUNTRY_NAME", this.COUNTRY_NAME != null ? this.COUNTRY_NAME : "");
		modelValues.put("COUNTRY_CODE", this.COUNTRY_CODE != null ? this.COUNTRY_CODE : "");
		modelValues.put("C_STATUS", this.C_STATUS != null ? this.C_STATUS : "");
		modelValues.put("C_LEVEL", this.C_LEVEL != null ? this.C_LEVEL : "");
		modelValues.put("CFG", this.CFG != null ? this.CFG : "");
		modelValues.put("UPD_TIMESTAMP", this.UPD_TIMESTAMP != null ? this.UPD_TIMESTAMP : "");
		modelValues.put("NAME_SPELL", this.NAME_SPELL != null ? this.NAME_SPELL : "");
		return modelValues;
	}

	/**
	 * Reads the current row only when the cursor is non-null and has rows; otherwise every field
	 * stays null. Unlike the other models it neither moves to the first row nor closes the cursor,
	 * so the caller must position it, for example while stepping through many cities, and close it
	 * afterwards.
	 */
	public CityModel(CcbCursor cursor) {
		if (cursor != null && cursor.getCount() != 0) {
			this.ID = cursor.getString(cursor.getColumnIndex("ID"));
			this.C_NAME = cursor.getString(cursor.getColumnIndex("C_NAME"));
			this.C_CODE = cursor.getString(cursor.getColumnIndex("C_CODE"));
			this.P_NAME = cursor.getString(cursor.getColumnIndex("P_NAME"));
			this.P_CODE = cursor.getString(cursor.getColumnIndex("P_CODE"));
			this.XIAN_NAME = cursor.getString(cursor.getColumnIndex("XIAN_NAME"));
			this.XIAN_CODE = cursor.getString(cursor.getColumnIndex("XIAN_CODE"));
			this.COUNTRY_NAME = cursor.getString(cursor.getColumnIndex("COUNTRY_NAME"));
			this.COUNTRY_CODE = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
			this.C_STATUS = cursor.getString(cursor.getColumnIndex("C_STATUS"));
			this.C_LEVEL = cursor.getString(cursor.getColumnIndex("C_LEVEL"));
			this.CFG = cursor.getString(cursor.getColumnIndex("CFG"));
			this.UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.NAME_SPELL = cursor.getString(cursor.getColumnIndex("NAME_SPELL"));
		}
	}
}
