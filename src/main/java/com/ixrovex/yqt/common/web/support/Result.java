/*
 * Generic response wrapper; Lombok's @Data generates getters, setters, equals, hashCode and
 * toString for the code and the payload.
 */
package com.ixrovex.yqt.common.web.support;

import lombok.Data;

/**
 * 接口统一返回：响应码（SUCCESS 为成功）及数据
 */
@Data
public class Result<T> {

	private String responseCode;

	private T data;

}
