/*
 * Declares a card-processing contract. It covers initialising the terminal, starting an online
 * transaction for an amount and type, and finishing it with the online result and a block55
 * string. It also runs hex APDU scripts and reads card details such as account number, expiry
 * date, balance and track data.
 */
package com.symetor.pboc;

import android.content.Context;

import com.symetor.bean.CardInfo;

/**
 * PBOC命令集接口，由PBOCMSP与PBOC_SD_impl实现
 */
public interface PBOC {

	int onLineTransactionLanchProcedure(String amount, String transactionType) throws Exception;

	int onLineTransactionTerminateProcedure(int onlineResult, String block55) throws Exception;

	boolean customerTerminalInitProcedure() throws Exception;

	boolean shutdown();

	void registerListener(PBOC_Listener listener);

	String RunScript(String apduStrHex) throws Exception;

	CardInfo getCardInfo();

	int getAccountType();

	String getAccountNo();

	String getEletCach();

	String getValidDate();

	String getPersonID();

	String getFiveFive();

	String getAccountSeqNo();

	String getCurFlag();

	String getTwoTrack();

	Context getContext();

	String getTwoTwo();

	String readCardForEwalletBalance();

	boolean initiateCustomerTerminal(PbocImpl pbocImpl) throws Exception;

	String writeCardForEwalletRecharge(String cardBal);
}
