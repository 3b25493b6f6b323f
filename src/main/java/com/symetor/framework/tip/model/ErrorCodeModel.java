/*
 * Carries one error-code entry (page, code, message, type, permission, status, timestamp,
 * language) between a JSON object, a database cursor and ContentValues. The JSON keys, the cursor
 * columns and the ContentValues keys all use the same upper-case names. A row written from
 * getConvertValues is therefore read back by the cursor constructor into the same fields.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 
 *@description	错误码
 */
@SuppressWarnings("unused")
public class ErrorCodeModel {

	private String page_id;//终端页面id
	private String errcode;//错误代码
	private String errmsg;//错误信息
	private String errtype;//错误类型
	private String priv;//操作权限
	private String status;
	private String upd_timestamp;//最新维护时间戳
	private String langage;//语言标识

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getErrtype() {
		return errtype;
	}

	public void setErrtype(String errtype) {
		this.errtype = errtype;
	}

	public String getPriv() {
		return priv;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public String getUpd_Timestamp() {
		return upd_timestamp;
	}

	public void setUpd_Timestamp(String upd_Timestamp) {
		this.upd_timestamp = upd_Timestamp;
	}

	public String getLangage() {
		return langage;
	}

	public void setLangage(String langage) {
		this.langage = langage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ErrorCodeModel(){

	}
	/**
	 * optString returns "" for a missing key, so absent keys give empty strings rather than nulls.
	 * A null JSONObj throws NullPointerException.
	 */
	public ErrorCodeModel(JSONObject JSONObj){
		this.page_id = JSONObj.optString("PAGE_ID");
		this.errcode = JSONObj.optString("ERRCODE");
		this.errmsg = JSONObj.optString("ERRMSG");
		this.errtype = JSONObj.optString("ERRTYPE");
		this.priv = JSONObj.optString("PRIV");
		this.status = JSONObj.optString("STATUS");
		this.upd_timestamp = JSONObj.optString("UPD_TIMESTAMP");
		this.langage = JSONObj.optString("LANGAGE");
	}

	/**
	 * Reads only the first row and then closes the cursor, so once passed in the cursor must not
	 * be used again by the caller. A null or empty cursor leaves all fields null and the cursor
	 * untouched.
	 */
	public ErrorCodeModel(CcbCursor cursor){
		if(null != cursor&& cursor.getCount()!=0){
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.errcode = cursor.getString(cursor.getColumnIndex("ERRCODE"));;
			this.errmsg = cursor.getString(cursor.getColumnIndex("ERRMSG"));
			this.errtype = cursor.getString(cursor.getColumnIndex("ERRTYPE"));;
			this.priv = cursor.getString(cursor.getColumnIndex("PRIV"));
			this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.langage = cursor.getString(cursor.getColumnIndex("LANGAGE"));
			cursor.close();
		}
	}

	/**
	 * Null fields are put as null values, so they become SQL NULL columns rather than "" as in
	 * CityModel.
	 */
	public ContentValues getConvertValues(){

		ContentValues modelValues = new ContentValues();
		modelValues.put("PAGE_ID", this.page_id);
		modelValues.put("ERRCODE", this.errcode);
		modelValues.put("ERRMSG", this.errmsg);
		modelValues.put("ERRTYPE", this.errtype);
		modelValues.put("PRIV", this.priv);
		modelValues.put("STATUS", this.status);
		modelValues.put("UPD_TIMESTAMP", this.upd_timestamp);
		modelValues.put("LANGAGE", this.langage);
		return modelValues;
	}
}
