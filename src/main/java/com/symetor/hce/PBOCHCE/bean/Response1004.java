package com.symetor.hce.PBOCHCE.bean;

/**
 * 1004交易的响应
 */
public class Response1004 extends CommandResponse {
}
