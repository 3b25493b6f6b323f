/*
 * Mutable holder for one row of the package definition table, with a getter and setter pair for
 * each column, all kept as strings.
 */
package com.symetor.mobile.platform.bean;

/**
 * 报文定义表SYS_PACKAGE的一行
 */
public class SYS_PACKAGE {
	private String pakId;
	private String tagId;
	private String tagDes;
	private String repList;
	private String mustIn;
	private String tagLength;

	public String getPakId() {
		return pakId;
	}

	public void setPakId(String pakId) {
		this.pakId = pakId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagDes() {
		return tagDes;
	}

	public void setTagDes(String tagDes) {
		this.tagDes = tagDes;
	}

	public String getRepList() {
		return repList;
	}

	public void setRepList(String repList) {
		this.repList = repList;
	}

	public String getMustIn() {
		return mustIn;
	}

	public void setMustIn(String mustIn) {
		this.mustIn = mustIn;
	}

	public String getTagLength() {
		return tagLength;
	}

	public void setTagLength(String tagLength) {
		this.tagLength = tagLength;
	}

	@Override
	public String toString() {
		// Only the package and tag identifiers are printed, so two rows with equal ids but
		// different descriptions, lengths or flags print the same text.
		return "SYS_PACKAGE [pakId=" + pakId + ", tagId=" + tagId + "]";
	}
}
