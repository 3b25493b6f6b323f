/*
 * Holds one tip message, keyed by page id and tip id, with its status and language. It converts
 * between JSON, the first cursor row and ContentValues under the same upper-case names. It has no
 * no-argument constructor, so each instance starts from a cursor or a JSON object.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 
 *@description	交易要素信息
 */
@SuppressWarnings("unused")
public class TipModel {
	private String page_id;//页面ID
	private String tips_id;//标签id
	private String tipmsg;//标签信息
	private String upd_timestamp;//最新维护时间戳
	private String status;
	private String langage;

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public String getTips_id() {
		return tips_id;
	}

	public void setTips_id(String tips_id) {
		this.tips_id = tips_id;
	}

	public String getTipmsg() {
		return tipmsg;
	}

	public void setTipmsg(String tipmsg) {
		this.tipmsg = tipmsg;
	};

	public String getUpd_timestamp() {
		return upd_timestamp;
	}

	public void setUpd_timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLangage() {
		return langage;
	}

	public void setLangage(String langage) {
		this.langage = langage;
	};

	/**
	 * Reads the first row and then closes the cursor, so the caller must not reuse it. A null or
	 * empty cursor is accepted and yields an object with every field null.
	 */
	public TipModel(CcbCursor cursor) {
		if(null != cursor&& cursor.getCount()!=0){
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.tips_id = cursor.getString(cursor.getColumnIndex("TIPS_ID"));;
			this.tipmsg = cursor.getString(cursor.getColumnIndex("TIPMSG"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.status = cursor.getString(cursor.getColumnIndex("STATUS"));;
			this.langage = cursor.getString(cursor.getColumnIndex("LANGAGE"));
			cursor.close();
		}
	}
	/**
	 * Absent keys become "" through optString, and a null JSONObj throws NullPointerException.
	 */
	public TipModel(JSONObject JSONObj){
		this.page_id = JSONObj.optString("PAGE_ID");
		this.tips_id = JSONObj.optString("TIPS_ID");
		this.tipmsg = JSONObj.optString("TIPMSG");
		this.upd_timestamp = JSONObj.optString("UPD_TIMESTAMP");
		this.status = JSONObj.optString("STATUS");
		this.langage = JSONObj.optString("LANGAGE");
	}

	/**
	 * Keys match what the cursor constructor reads, and null fields remain null. The method name
	 * differs from getConvertValues in the other models, so callers must use this spelling.
	 */
	public ContentValues getConvertVaules() {

		ContentValues modelValues = new ContentValues();
		modelValues.put("PAGE_ID", this.page_id);
		modelValues.put("TIPS_ID", this.tips_id);
		modelValues.put("TIPMSG", this.tipmsg);
		modelValues.put("UPD_TIMESTAMP", this.upd_timestamp);
		modelValues.put("STATUS", this.status);
		modelValues.put("LANGAGE", this.langage);
		return modelValues;
	}
}
