/*
 * Records the last maintenance timestamp for a named table, read from JSON or the first cursor row
 * and written back as ContentValues.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 
 *@description	更新时公共字段操作类
 */
@SuppressWarnings("unused")
public class UpdateTimeModel {
	private String table_name;//表名
	private String upd_timestamp;//最新维护时间戳

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getUpd_timestamp() {
		return upd_timestamp;
	}

	public void setUpd_timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	public UpdateTimeModel() {
	}

	/**
	 * Reads the first row and then closes the cursor; a null or empty cursor leaves both fields
	 * null.
	 */
	public UpdateTimeModel(CcbCursor cursor) {
		if (null != cursor && cursor.getCount() != 0) {
			cursor.moveToFirst();
			this.table_name = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			cursor.close();
		}
	}

	/**
	 * The JSON key is "TABLENAME", while the cursor and ContentValues use "TABLE_NAME", so each
	 * source must keep its own spelling for the value to reach table_name.
	 */
	public UpdateTimeModel(JSONObject JSONObj) {
		this.table_name = JSONObj.optString("TABLENAME");
		this.upd_timestamp = JSONObj.optString("UPD_TIMESTAMP");
	}

	public ContentValues getConvertValues() {

		ContentValues modelValues = new ContentValues();
		modelValues.put("TABLE_NAME", this.table_name);
		modelValues.put("UPD_TIMESTAMP", this.upd_timestamp);
		return modelValues;
	}


}
