/*
 * Holds one transaction definition as read from the SYS_TXATTR table, plus the two package lists
 * that DBUtil.iniSys_txattrs attaches by matching package ids. getRequestUrl builds a request URL
 * by appending one URL-encoded name=value pair for each entry in snpaks, taking each value from a
 * caller-supplied map keyed by tag id. encodeParam does the encoding. The other members are plain
 * accessors and a toString for logging.
 */
package com.symetor.mobile.platform.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SYS_TXATTR {
	private String txcode;
	private String txName;
	private String channelType;
	private String submitType;
	private String characterEncoding;
	private String pakageType;
	private String url;
	/**
	 * Package ids kept as text. DBUtil.iniSys_txattrs compares them with each package's PAK_ID to
	 * fill snpaks and revpaks.
	 */
	private String snPakid;
	private String revPakid;
	
	/**
	 * These stay null until iniSys_txattrs runs, and they stay null when both package ids are
	 * null.
	 */
	private List<SYS_PACKAGE> snpaks;
	private List<SYS_PACKAGE> revpaks;
	
	private String actionBefore;
	private String actionAfter;
	
	
	public String getTxcode() {
		return txcode;
	}
	public void setTxcode(String txcode) {
		this.txcode = txcode;
	}
	public String getTxName() {
		return txName;
	}
	public void setTxName(String txName) {
		this.txName = txName;
	}
	public String getChannelType() {
		return channelType;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public String getSubmitType() {
		return submitType;
	}
	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}
	public String getCharacterEncoding() {
		return characterEncoding;
	}
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}
	public String getPakageType() {
		return pakageType;
	}
	public void setPakageType(String pakageType) {
		this.pakageType = pakageType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSnPakid() {
		return snPakid;
	}
	public void setSnPakid(String snPakid) {
		this.snPakid = snPakid;
	}
	public String getRevPakid() {
		return revPakid;
	}
	public void setRevPakid(String revPakid) {
		this.revPakid = revPakid;
	}
	public List<SYS_PACKAGE> getSnpaks() {
		return snpaks;
	}
	public void setSnpaks(List<SYS_PACKAGE> snpaks) {
		this.snpaks = snpaks;
	}
	public List<SYS_PACKAGE> getRevpaks() {
		return revpaks;
	}
	public void setRevpaks(List<SYS_PACKAGE> revpaks) {
		this.revpaks = revpaks;
	}
	public String getActionBefore() {
		return actionBefore;
	}
	public void setActionBefore(String actionBefore) {
		this.actionBefore = actionBefore;
	}
	public String getActionAfter() {
		return actionAfter;
	}
	public void setActionAfter(String actionAfter) {
		this.actionAfter = actionAfter;
	}
	
	/**
	 * The url parameter, not the url field, is the base. Example: url "q?a=1", snpaks with tags
	 * NAME and AGE, and params {NAME="J D"} give "q?a=1&NAME=J+D&AGE="; a missing value becomes
	 * empty.
	 */
	public String getRequestUrl(String url,HashMap<String, String> params){
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		if(null == snpaks || snpaks.isEmpty()){
			return sb.toString();
		}
		if(url != null){
			for(SYS_PACKAGE pk : snpaks){
				// Every pair, the first one included, is prefixed with &, and no ? is ever added
				// to the base.
				sb.append("&");
				sb.append(pk.getTagId());
				sb.append("=");
				sb.append(encodeParam(params.get(pk.getTagId())));
			}
		}
		return sb.toString();
	}
	/**
	 * Form-encodes with UTF-8, so a space becomes +. Null becomes an empty string, and if UTF-8
	 * were unsupported the raw value would be returned.
	 */
	private static String encodeParam(String value){
		if(value == null){
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	@Override
	public String toString() {
		return "SYS_TXATTR [txcode=" + txcode + ", txName=" + txName
				+ ", channelType=" + channelType + ", submitType=" + submitType
				+ ", characterEncoding=" + characterEncoding + ", pakageType="
				+ pakageType + ", url=" + url + ", snPakid=" + snPakid
				+ ", revPakid=" + revPakid + ", snpaks=" + snpaks
				+ ", revpaks=" + revpaks + ", actionBefore=" + actionBefore
				+ ", actionAfter=" + actionAfter + "]";
	}
	
}
