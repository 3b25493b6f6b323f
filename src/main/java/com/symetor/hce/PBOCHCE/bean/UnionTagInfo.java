/*
 * Plain public string fields, one per terminal data tag, each named tag_ followed by the tag in
 * hex.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * 银联客户端送来的终端交易数据（JSON，按标签命名）
 */
public class UnionTagInfo {
	public String tag_9F02;
	public String tag_9F03;
	public String tag_9F1A;
	public String tag_95;
	public String tag_5F2A;
	public String tag_9A;
	public String tag_9C;
	public String tag_9F37;
	public String tag_9F66;
}
