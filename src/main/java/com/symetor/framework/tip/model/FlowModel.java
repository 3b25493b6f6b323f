/*
 * Maps a page id to a class name, together with a state, timestamp and description. It converts
 * between a JSON object, the first row of a cursor and ContentValues under matching upper-case
 * column names.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 
 *@description	业务流程信息
 */
@SuppressWarnings("unused")
public class FlowModel {
	private String page_id;//页面id
	/**
	 * Stored only as text; nothing in this model loads or checks it as a class.
	 */
	private String class_name;//类名
	private String state;//状态
	private String upd_timestamp;//最新维护时间戳
	private String description;//描述

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUpd_timestamp() {
		return upd_timestamp;
	}

	public void setUpd_timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FlowModel(){

	}

	/**
	 * Takes the first row and then closes the cursor, so the caller must not reuse it. A null or
	 * empty cursor leaves every field null and the cursor open.
	 */
	public FlowModel(CcbCursor cursor){
		if(null != cursor&& cursor.getCount()!=0){
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.class_name = cursor.getString(cursor.getColumnIndex("CLASS_NAME"));;
			this.state = cursor.getString(cursor.getColumnIndex("STATE"));;
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));;
			this.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
			cursor.close();
		}
	}

	/**
	 * Missing keys become "" through optString, and a null JSONObj throws NullPointerException.
	 */
	public FlowModel(JSONObject JSONObj){
		this.page_id = JSONObj.optString("PAGE_ID");
		this.class_name = JSONObj.optString("CLASS_NAME");
		this.state = JSONObj.optString("STATE");
		this.upd_timestamp = JSONObj.optString("UPD_TIMESTAMP");
		this.description = JSONObj.optString("DESCRIPTION");
	}

	/**
	 * Uses the same keys the cursor constructor reads; null fields go in as null, giving SQL NULL
	 * columns.
	 */
	public ContentValues getConvertValues(){

		ContentValues modelValues = new ContentValues();
		modelValues.put("PAGE_ID", this.page_id);
		modelValues.put("CLASS_NAME", this.class_name);
		modelValues.put("STATE", this.state);
		modelValues.put("UPD_TIMESTAMP", this.upd_timestamp);
		modelValues.put("DESCRIPTION", this.description);
		return modelValues;
	}
}
