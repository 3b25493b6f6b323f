package com.symetor.hce.PBOCHCE.bean;

/**
 * 1002交易的响应
 */
public class Response1002 extends CommandResponse {
}
