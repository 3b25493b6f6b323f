/*
 * Lists four HTTP request verbs as enum constants.
 */
package com.ixrovex.yqt.pay.http;

public enum HttpMethod {

	GET, POST, PUT, DELETE;
	
}
