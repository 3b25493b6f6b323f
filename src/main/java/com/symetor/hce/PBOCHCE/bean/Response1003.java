package com.symetor.hce.PBOCHCE.bean;

/**
 * 1003交易的响应
 */
public class Response1003 extends CommandResponse {
}
