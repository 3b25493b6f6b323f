/*
 * Describes how an error code on a page is handled: a handling type plus the function id, index
 * and level of a bottom button, with status and timestamp. Like the other models it converts
 * between JSON, the first cursor row and ContentValues with identical upper-case keys. toString
 * prints all eight fields.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 
 *@description	错误按钮组件对照
 */
@SuppressWarnings("unused")
public class NavigationModel {
	private String page_id;//页面ID
	private String errcode;//错误码
	private String navtype;//处理方式
	private String buttonFuncid;//下一级页面功能ID
	private String buttonIndex;//底部主页面 - 功能按钮标识
	private String buttonType;//底部按钮级别  -   进入下一级功能所在按钮位置
	private String upd_Timestamp;//最新维护时间戳
	private String status;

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

	public String getNavtype() {
		return navtype;
	}

	public void setNavtype(String navtype) {
		this.navtype = navtype;
	}

	public String getButtonFuncid() {
		return buttonFuncid;
	}

	public void setButtonFuncid(String buttonFuncid) {
		this.buttonFuncid = buttonFuncid;
	}

	public String getButtonIndex() {
		return buttonIndex;
	}

	public void setButtonIndex(String buttonIndex) {
		this.buttonIndex = buttonIndex;
	}

	public String getButtonType() {
		return buttonType;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	public String getUpd_Timestamp() {
		return upd_Timestamp;
	}

	public void setUpd_Timestamp(String upd_Timestamp) {
		this.upd_Timestamp = upd_Timestamp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public NavigationModel(){

	}

	/**
	 * Reads the first row and then closes the cursor, so the caller must not reuse it; a null or
	 * empty cursor leaves all fields null. Column names drop the camel case, for example
	 * buttonFuncid comes from BUTTONFUNCID.
	 */
	public NavigationModel(CcbCursor cursor){
		if(null != cursor&& cursor.getCount()!=0){
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.errcode = cursor.getString(cursor.getColumnIndex("ERRCODE"));;
			this.navtype = cursor.getString(cursor.getColumnIndex("NAVTYPE"));
			this.buttonFuncid = cursor.getString(cursor.getColumnIndex("BUTTONFUNCID"));;
			this.buttonIndex = cursor.getString(cursor.getColumnIndex("BUTTONINDEX"));
			this.buttonType = cursor.getString(cursor.getColumnIndex("BUTTONTYPE"));
			this.upd_Timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
			cursor.close();
		}
	}

	/**
	 * optString turns each missing key into "". A null JSONObj throws NullPointerException.
	 */
	public NavigationModel(JSONObject JSONObj){
		this.page_id = JSONObj.optString("PAGE_ID");
		this.errcode = JSONObj.optString("ERRCODE");
		this.navtype = JSONObj.optString("NAVTYPE");
		this.buttonFuncid = JSONObj.optString("BUTTONFUNCID");
		this.buttonIndex = JSONObj.optString("BUTTONINDEX");
		this.buttonType = JSONObj.optString("BUTTONTYPE");
		this.upd_Timestamp = JSONObj.optString("UPD_TIMESTAMP");
		this.status = JSONObj.optString("STATUS");
	}

	/**
	 * Keys match the columns the cursor constructor reads, so a stored row reloads into the same
	 * fields. Null fields stay null in the map.
	 */
	public ContentValues getConvertValues(){

		ContentValues modelValues = new ContentValues();
		modelValues.put("PAGE_ID", this.page_id);
		modelValues.put("ERRCODE", this.errcode);
		modelValues.put("NAVTYPE", this.navtype);
		modelValues.put("BUTTONFUNCID", this.buttonFuncid);
		modelValues.put("BUTTONINDEX", this.buttonIndex);
		modelValues.put("BUTTONTYPE", this.buttonType);
		modelValues.put("UPD_TIMESTAMP", this.upd_Timestamp);
		modelValues.put("STATUS", this.status);
		return modelValues;
	}

	/**
	 * An unset field prints as 'null' inside the quotes while an empty one prints as '', so the
	 * two cases can be told apart in the output.
	 */
	@Override
	public String toString() {
		return "NavigationModel{" +
				"page_id='" + page_id + '\'' +
				", errcode='" + errcode + '\'' +
				", navtype='" + navtype + '\'' +
				", buttonFuncid='" + buttonFuncid + '\'' +
				", buttonIndex='" + buttonIndex + '\'' +
				", buttonType='" + buttonType + '\'' +
				", upd_Timestamp='" + upd_Timestamp + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
