/*
 * Per-transaction scratch buffers of fixed size, all public and zero-filled when created, so each
 * new instance gives a cleared set. The sizes follow the data element lengths, for example 6 bytes
 * for the amount and 4 for the unpredictable number.
 */
package com.symetor.hce.PBOCHCE.trade;

/**
 * 一次交易的临时数据（卡片的瞬态RAM）
 */
public class TransientArray {
	public byte[] byteRam = new byte[32];
	public short[] shortRam = new short[16];
	/** 终端交易属性 */
	public byte[] Log_TrmTrnsQlf = new byte[4];
	/** 授权金额 */
	public byte[] Log_AuthFunds = new byte[6];
	/** 交易货币代码 */
	public byte[] Log_TrMoneyCode = new byte[2];
	/** 不可预知数 */
	public byte[] Log_Random = new byte[4];
	public byte[] Log_TransFlag = new byte[1];
	/** GPO中的PDOL数据 */
	public byte[] PDOL_EC = new byte[256];
	public byte[] Temp_CVR = new byte[4];
	public byte[] Trans_CTP = new byte[2];
	/** 应用密文 */
	public byte[] appCrypt = new byte[8];
	public byte[] IDD_MAC_RESULT = new byte[8];
	public byte[] rtnAOSL = new byte[6];
}
