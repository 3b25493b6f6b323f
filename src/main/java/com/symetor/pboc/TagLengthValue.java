package com.symetor.pboc;

/**
 * 
 * Tag值类，封装Tag对应的L、V信息
 * <br/>
 * 
 *
 */
public class TagLengthValue {

	private String Length = ""; // Tag对应的长度
	private String Value = ""; // Tag对应的值
	private String dataType = ""; // Tag对应的数据类型
	
	/**
	 * 构造函数，用于初始化Tag对应的长度、值
	 * @param length tag对应的数据长度（字节为单位）
	 * @param value tag对应的数据
	 * @param datatype tag对应的数据类型
	 */
	public TagLengthValue(String length, String value, String datatype){
		this.Length = length;
		this.Value = value;
		this.dataType = datatype;
	}

	/**
	 * 获取tag对应的数据类型
	 * @return tag对应的数据类型
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * 获取Tag对应的长度
	 * @return Tag对应的长度
	 */
	public String getLength() {
		return Length;
	}

	/**
	 * 获取Tag对应的值
	 * @return Tag对应的值
	 */
	public String getValue() {
		return Value;
	}

	/**
	 * 设置Tag对应的长度
	 * @param length Tag对应的长度
	 */
	public void setLength(String length) {
		this.Length = length;
	}

	/**
	 * 设置Tag对应的值
	 * @param value Tag对应的值
	 */
	public void setValue(String value) {
		this.Value = value;
	}

	/**
	 * 设置Tag对应的数据类型
	 * @param datatype 数据类型
	 */
	public void setDataType(String datatype) {
		this.dataType = datatype;
	}

	
}
