package com.symetor.hce.PBOCHCE.bean;

/**
 * 1001交易的响应
 */
public class Response1001 extends CommandResponse {
}
