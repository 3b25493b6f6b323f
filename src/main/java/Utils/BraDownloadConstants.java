/*
 * Holds shared constants for wristband card reading and card download: terminal and storage-media
 * codes, server endpoints, and integer codes used as Handler message identifiers. It also holds
 * one mutable production-mode flag, read and written through static accessors.
 */
package Utils;

@SuppressWarnings("unused")
public class BraDownloadConstants {
	
	
	/**
	 * Starts false until setISPRODUCTION is called. It is static and unsynchronized, so every
	 * caller in the process sees the last value written.
	 */
	private static boolean ISPRODUCTION;// 是否是生产环境
	
	public static boolean isISPRODUCTION() {
		return ISPRODUCTION;
	}

	public static void setISPRODUCTION(boolean iSPRODUCTION) {
		ISPRODUCTION = iSPRODUCTION;
	}

	public static final int NETWORK_EXCEPTION = 0x00000300;

	/**
	 * This field and the next three are public and non-final, so any caller can reassign them at
	 * runtime.
	 */
	public static String CCB_IBSVersion = "V5";// 应用版本号

	// 成功
	public static String OK = "00";

	// 终端类型
	public static String POS_NO = "1201010000000003";
	public static String HCE_POS_NO = "0201000000000A62";
	/**
	 * These media-type codes are strings, so callers compare them as text, not as numbers.
	 */
	public static final String STORAGE_MEDIA_TYPE_CARD = "1";
	public static final String STORAGE_MEDIA_TYPE_BRACELET = "6";
	public static final String STORAGE_MEDIA_TYPE_HCE = "4";
	public static final int NETACCESSERROR = 40;
	/**************************************************** TSM服务器 *********************************************************************/
	public static final String IP_TSM = "203.0.113.10";
	public static final int PORT_TSM = 21009;
	public static final String IP_POSPH = "203.0.113.20";
	public static final int PORT_POSPH = 12335;
	// Handler使用的消息定义
	public static final int RUNSCRIPTFAIL = 0x9999;

	/**
	 * All message codes in this class have distinct values, so a Handler can switch on them
	 * without ambiguity. Any new code must keep them unique.
	 */
	public static final int USER_ID_VERIFY_REQUEST = 0x204; // 验证用户身份
	public static final int GET_MESSAGE_VERIFY_CODE = 0x205; // 获取短信验证码
	public static final int COMMIT_MESSAGE_VALIDATE_CODE_AND_APP_APPLY = 0x206;
	
	public static final int TSM_CARD_DOWNLOAD = 0x207; // 卡应用下载开始
	public static final int NOTIFY_TSM_CARD_DOWNLOAD_FINISH = 0x208; // 卡应用下载完毕
	public static final int DELET_CARD = 0x209; //卡删除
	public static final int DELET_CARD_Only=0x211;//卡删除
	
	 public static final int   WRIST_START           =    0x1002;
     public static final int   WRIST_END             =    0x1003;
     /**
      * ReadWristPBOCData sends this code, with obj set to true, once it finds at least one card
      * AID on the band.
      */
     public static final int   WRIST_CARD            =    0x1001;
	
	
	
	public static final int NOTIFY_TSM_CARD_DELETE_FINISH = 0x210; // 卡删除完毕
	public static final int SE_CHECK = 0x0212;

}
