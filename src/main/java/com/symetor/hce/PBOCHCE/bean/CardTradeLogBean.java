/*
 * Mutable bean for a trade-detail query. It has string fields for the time range, fields named
 * inm_iti_id, inm_page_sta_key, inm_page_end_key, inm_msg_status and inm_page_up_down, page
 * counts, opm_page_no_data, an int count and a list of groups. Accessors only read and write the
 * fields, with no checks; strings and groups start null and count starts at 0.
 */
package com.symetor.hce.PBOCHCE.bean;

import java.util.List;

/**
 * 交易明细查询：查询条件、翻页信息及返回的明细
 */
public class CardTradeLogBean {
	private String startTime;
	private String endTime;
	private String inm_iti_id;
	private String inm_page_sta_key;
	private String inm_page_end_key;
	private String inm_msg_status;
	private String inm_page_up_down;
	/**
	 * Page counts are held as strings, so numeric use needs parsing by the caller.
	 */
	private String curr_total_page;
	private String total_page;
	private String opm_page_no_data;
	private int count;
	/**
	 * Stored as given by setGroups, so later changes to that list show through getGroups.
	 */
	private List<String> groups;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getInm_iti_id() {
		return inm_iti_id;
	}

	public void setInm_iti_id(String inm_iti_id) {
		this.inm_iti_id = inm_iti_id;
	}

	public String getInm_page_sta_key() {
		return inm_page_sta_key;
	}

	public void setInm_page_sta_key(String inm_page_sta_key) {
		this.inm_page_sta_key = inm_page_sta_key;
	}

	public String getInm_page_end_key() {
		return inm_page_end_key;
	}

	public void setInm_page_end_key(String inm_page_end_key) {
		this.inm_page_end_key = inm_page_end_key;
	}

	public String getInm_msg_status() {
		return inm_msg_status;
	}

	public void setInm_msg_status(String inm_msg_status) {
		this.inm_msg_status = inm_msg_status;
	}

	public String getInm_page_up_down() {
		return inm_page_up_down;
	}

	public void setInm_page_up_down(String inm_page_up_down) {
		this.inm_page_up_down = inm_page_up_down;
	}

	/**
	 * These accessors use lowercase names such as getcurr_total_page and settotal_page, unlike the
	 * rest, and callers must match them exactly.
	 */
	public String getcurr_total_page() {
		return curr_total_page;
	}

	public void setcurr_total_page(String curr_total_page) {
		this.curr_total_page = curr_total_page;
	}

	public String gettotal_page() {
		return total_page;
	}

	public void settotal_page(String total_page) {
		this.total_page = total_page;
	}

	public String getOpm_page_no_data() {
		return opm_page_no_data;
	}

	public void setOpm_page_no_data(String opm_page_no_data) {
		this.opm_page_no_data = opm_page_no_data;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}
}
