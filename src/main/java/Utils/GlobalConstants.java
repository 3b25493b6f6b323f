/*
 * Holds shared constants for the card payment flow: integer codes for results and transaction
 * outcomes, EMV-style offline authentication and cryptogram codes, POS entry and PIN mode strings,
 * pieces of an XML envelope, and a few mutable static fields that any class can read or overwrite.
 * Many integer codes are chained aliases of earlier ones, so several names resolve to the same
 * value of 0, 1 or 2.
 */
package Utils;

public class GlobalConstants {
	public static final Integer CONNECTION_GETDATA_SUCCESS = 200;
	public static final Integer CONNECTION_GETDATA_SUCCESS_1 = 201;
	public static final Integer CONNECTION_GETDATA_SUCCESS_2 = 202;
	public static final Integer CONNECTION_GETDATA_FAILE = 500;
	
	/**
	 * These fields are mutable and shared by every reader, so each holds whatever value the last
	 * writer stored.
	 */
	public static boolean NETWORK_FLAG = false;
	public static boolean TIME_DIFFER_STATE = false;
	public static long SERVER_TIME_DIFFER = -1;
	
	public static final Integer CARD_TYPE_DEBIT = 0;
	public static final Integer CARD_TYPE_CREIT = 1;
	
	/**
	 * ONLINE_SUCCESS, VERIFY, FIRST, AUTHORIZEONLINE, ISSUEDBANKVERIFY, UNNEEDISSUEDVEFIRY and
	 * CREDIT all trace back to CARD_TYPE_DEBIT, so each equals 0; the parallel chain from
	 * CARD_TYPE_CREIT gives 1.
	 */
	public static final Integer ONLINE_SUCCESS = CARD_TYPE_DEBIT;
	public static final Integer ONLINE_FAILED = CARD_TYPE_CREIT;
	
	public static final Integer VERIFY = ONLINE_SUCCESS;
	public static final Integer UNVEFIFY = ONLINE_FAILED;
	
	public static final Integer FIRST = VERIFY;
	public static final Integer SECOND = UNVEFIFY;
	
	public static final Integer AUTHORIZEONLINE = FIRST;
	public static final Integer SUSPENDTRANSACTION = SECOND;
	
	/**
	 * ENDTRANSACTION is the only literal 2 in this chain, and ISSUEDVEFIRYFAIL takes its value
	 * from it.
	 */
	public static final Integer ENDTRANSACTION = 2;
	
	public static final Integer ISSUEDBANKVERIFY = AUTHORIZEONLINE;
	public static final Integer UNNEEDISSUEDVEFIRY = ISSUEDBANKVERIFY;
	
	public static final Integer ISSUEDVEFIRYSUCC = SUSPENDTRANSACTION;
	public static final Integer ISSUEDVEFIRYFAIL = ENDTRANSACTION;
	
	/**
	 * Traced through the chain, DEBIT is 1 and CREDIT is 0, the reverse of CARD_TYPE_DEBIT and
	 * CARD_TYPE_CREIT, so REJECT is 0 and AUTHORIZE is 1; changing any early link shifts every
	 * alias that follows it.
	 */
	public static final Integer DEBIT = ISSUEDVEFIRYSUCC;
	public static final Integer CREDIT = UNNEEDISSUEDVEFIRY;
	//拒绝
	public static final Integer REJECT = CREDIT;
	//授权
	public static final Integer AUTHORIZE = DEBIT;
	
	public static final Integer ECASH = 6;

	//支持SDA - 0 DDA - 2 CDA - 1
	public static final int SDA = 0;
	public static final int CDA = 1;
	public static final int DDA = 2;
	public static final String CDOLVALUE = "CdolValue";
	public static final String OFF_LINEAUTHENTYPE = "off_lineauthen";
	public static final String FORMATACRESDATA = "formatACRes";
	public static final String GENERATEACSEQ = "ACSEQUENCE";
	/**
	 * These are two-hex-digit cryptogram type codes as used with the EMV GENERATE AC command.
	 */
	public static final String ARQC = "80";
	public static final String AAC = "00";
	public static final String TC = "40";
	/**
	 * PWDBACK through APPCHIPER number five kinds of data from 0 to 4; ISSUEDBANKCERT below also
	 * equals 0, so it cannot be told apart from PWDBACK by value alone.
	 */
	public static final int PWDBACK = 0;
	public static final int ICCardCERT = 1;
	public static final int DANAMICAPPDATA = 2;
	public static final int STATICAPPDATA = 3;
	public static final int APPCHIPER = 4;
	//银行的公钥证书
	public static final int ISSUEDBANKCERT = 0;
	
	/**
	 * Read as hex bytes, "50" is TC "40" plus 0x10 and "90" is ARQC "80" plus 0x10, the bit that
	 * EMV uses to request CDA in GENERATE AC.
	 */
	public static final String TCANDCDA = "50";
	public static final String ARQCANDCDA = "90";
	
	public static final String PIN_UNKONWN = "0";
	public static final String PIN_CONTAIN = "1";
	public static final String PIN_NOT_CONTAIN = "2";
	public static final String PIN_OTHER = "3";
	
	public static final String PAN_UNKNOWN = "00";
	public static final String PAN_HAND_WRITE = "01";
	public static final String PAN_CONTACT_MAGNETIC = "02";
	public static final String PAN_CONTACT_IC = "05";
	public static final String PAN_CONTACT_IC_FAKE = "95";
	public static final String PAN_NONCONTACT_IC = "07";
	public static final String PAN_CONTACT_MAGNETIC_2 = "90";
	public static final String PAN_NONCONTACT_IC_PBOC = "98";
	public static final String PAN_NONCONTACT_IC_MSD = "91";
	
	public static final String OPREATER_CODE_CMCC = "00";//中国移动
	public static final String OPREATER_CODE_CUCC = "01";//中国联通
	public static final String OPREATER_CODE_CMCC_2 = "02";
	public static final String OPREATER_CODE_CT = "03";//中国电信
	
	public static final String BALANCEINQUERY = "31";
	public static final String CARDHOLDERTRANSFER ="40";
	public static final String EWALLETRECHARGER = "60";
	
	/**
	 * This is the start of an XML message: the declaration, the tsm root start tag and fixed
	 * header fields. The root is left open so callers can append further elements before TMSEND
	 * closes it.
	 */
	public static final String TMSBEGIN = "<?xml version='1.0' encoding='utf-8'?><tsm>" +
			"<person_payment_envtype>102</person_payment_envtype>" +
			"<terminalID>13888888888</terminalID>" +
			"<safety_equipment>4444444444444</safety_equipment>" +
			"<payment_carrier>92837491873</payment_carrier>" +
			"<senderID>3000000000</senderID>" +
			"<receiverID>1FFFFF</receiverID>" +
			"<receiverWorktype>1</receiverWorktype>" +
			"<interfaceVersion>01.01.00</interfaceVersion>" +
			"<transTimeSource>20130916332002</transTimeSource>" +
			"<transTimeDestination />" +
			"<transNoSource>0000</transNoSource>" +
			
			"<transNoDestination />" +
			"<transType>0024</transType>";
			
	
	public static final String TMSEND = "</tsm>";
	//6A选应用应返回的AID标签
	public static final String ApidForDebitCard = "a000000333010101";
	public static final String ApidForSE = "D1560001010001600000000100000000";
	public static final String PWD_ADDRESS = "http://203.0.113.31:8001/app/V5/CN/STY2/FAK0000.jsp";
	public static final String V5_ADDRESS = "http://203.0.113.31:8001/app/B2CMainB1L1?CCB_IBSVersion=V5&SERVLET_NAME=B2CMainB1L1&PT_STYLE=2&";
	
	public static final String SCRIPTRET = "script";
	
	/**
	 * The literal 00 is an octal zero, so CARD_TYPE starts at 0.
	 */
	public static int CARD_TYPE = 00;
		
	/**
	 * These fields start as empty strings and keep that value until other code assigns them.
	 */
	public static String DEVICEID ="";
	public static String APPVERSION ="";

	public static String MOBILE_NUM="";
	
	public static String SE_ID = "";
	
	public static String AID = "";
}
