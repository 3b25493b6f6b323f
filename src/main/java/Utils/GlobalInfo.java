/*
 * Keeps process-wide state for the mobile payment app: configuration values, message codes, flags
 * and per-flow data for QR-code, face and voiceprint cash withdrawal, all held in public static
 * fields that any class reads and writes. A few methods add behaviour on top. The default card
 * application ID is cached, and is read from or written to a PBOCBSP handle that is disconnected
 * after each such card call. getTMLOG builds a six-character tag from the clock and a random
 * number. The NFC selection flag is persisted in SharedPreferences, which is reached through
 * appContext, so that field must be set before those methods run.
 */
package Utils;

import Log.BTCLogManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;

import com.symetor.bean.CardInfo;
import com.symetor.pboc.PBOCBSP;
import com.symetor.pboc.PBOCDEVICE;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class GlobalInfo {
	public static final boolean db_encry = true;
	public static final boolean keyboard_encry = false;
	
	public static String ATR="";
			
	public static final String APP_NAME = "com.symetor.atms.mobilepay_forsd";
	
	public static String SEID="";
	
	public static final String SEC_VERSION="1.4.2";
	public static final String SYS_CODE="0130";
	
	
	public static  boolean has_network=true;
	public static  boolean has_sdcard=false;
	
		
	public static  boolean supportNFC=false;
	public static String nonNFCPhoneHCE1 = "您的手机可使用刷脸取款、声纹取款、转账、线上支付等功能。";
	public static String nonNFCPhoneHCE2 = "您的手机不具备NFC功能，所以不支持刷手机消费。";

	public static boolean isNFCSelectDefault=false;
	public static boolean isAndroid44=false;
	public static boolean homeFlag = false;
	public static boolean isLight = false;
	public static boolean isSDNFCOpen = false;
	public static boolean testReply = false;
	
	/**
	 * This is a final zero-length array: the reference never changes, so every class that uses it
	 * gets the same object.
	 */
	public static final byte[] sd_lock = new byte[0];
	
	public static boolean sdcard_certificate_normal=false;
	/**
	 * Created once at class load with the argument 0 and shared by all callers.
	 */
	public static PBOCDEVICE sddev = new PBOCDEVICE(0);
	/**
	 * These fields stay null until some other code assigns them.
	 */
	public static PowerManager mPowerManager=null;
	public static PowerManager.WakeLock mWakeLock=null;
	
	public static String appId = "";
	 
	public static final String VOICE_SHOUCIKAITONG="1";
	public static final String VOICE_SHOUCIQUKUAN="2";
	public static final String VOICE_ZHENGCHANGQUKUAN="3";
	
	public static final String STORAGE_MEDIA_TYPE_CARD="1";
	public static final String STORAGE_MEDIA_TYPE_BRACELET="6";
	public static final String STORAGE_MEDIA_TYPE_HCE="4";
	
	/** 二维码对象 */
	public static CardInfo erweimaCardInfo = null;
	public static CardInfo erweimaCardInfo_normal = null;
	/** 二维码取款金额 */
	public static String erweimaJiner = "0";
	public static String erweimaJiner_nomal = "0";
	public static String preWrite_erweimaJiner = "0";
	/** 二维码取款交易时间 */
	public static String erweima_jysjs = null;
	
	/** 二维码 fpan */
	public static String erweimaFpan ="";
	public static String erweimaFpan_normal ="";
	// 二维码atm控制标志
	public static Boolean erweima_atm_drive_flag = false;
	// 二维码交易成功，状态异常标志
	public static Boolean erweima_atm_drive_exp_flag = false;
	// 二维码atm先写入金额
	public static Boolean erweima_preWrite_jiner_flag = false;
	// 二维码取款标志位
	public static String ERWEIMA_FLAG = "erweimaflag";
	
	// 是否需要启动定时器
	public static boolean ErWerMaTime = false;
	
	// 定时器，计算二维码取款倒计时
		public static boolean erweima_isFirstGetTime = true;
		public static boolean erweima_isNeedResetTime = false;
		/**
		 * This start time, like voice_startTime and startTime further down, is taken when the
		 * class loads, not when a withdrawal begins, unless code later reassigns it.
		 */
		public static Date erweima_startTime = new Date();
		
		public static int UPDATESTATE = -1;
		public static String erweima_qukuan_limit = "5000";
		
		public static Boolean cal_55field_new = true;
		
		//红包系列
		public static boolean hongbao=false;
		public static boolean firstdownloadcardpage = false;
		public static int currentCertificate = -1;
		
		/**
		 * Read once at class load, so it holds the release string of the device the app is running
		 * on.
		 */
		public static String androidVersion= Build.VERSION.RELEASE;
		
		public static String HCE_POS_NO="0201000000000A62";
		//是否已经下载过hce证书
		public static boolean isDragonPayDownHCE = false;
		
		//刷脸取款的记录标志
		public static Boolean scanFace_atm_drive_flag = false;
		//刷脸取款状态
		public static int scanFaceState = 2;
		//刷脸取款-二维码取款信息存储
		public static String erweimaInfo = "";
		
		//Cst_No
		public static final HashMap<String, String> Cst_IDHashMap = new HashMap<String, String>();
		//自助刷脸注册中使用的假手机号码
		public static String randomCellNo = "13800000000";
		
		public static int FACE_AUDIT = 0;
		
		//是否已查询刷脸取款账户
		public static boolean isQuaried = false;
		
		//刷脸取款 卡号状态
		public static final HashMap<String, Boolean> scanfaceCardStatusMap = new HashMap<String, Boolean>();
		
			/**
			 * The face-withdrawal state starts cleared; the total time declared below, 1800000 ms,
			 * works out to 30 minutes.
			 */
			public static Boolean shualian_atm_drive_flag = false;
			public static CardInfo shualianCardInfo = null;
			/** 刷脸取款金额 */
			public static String shualianJiner = "0";
			
			// 刷脸取款总时长，毫秒
			public static long shualianTotalTime = 1800000;
			
			//刷脸取款卡账户查询
			public static String SCANFACE_CARDNO = "scanfaceCard";
			
			// 定时器，计算刷脸取款倒计时
			public static boolean isFirstGetTime = true;
			public static boolean isNeedResetTime = false;
			public static Date startTime = new Date();

			public static String SCANFACE_FLAG = "scanfaceflag";
			public static String SCANFACE_ATM_DRIVE_FLAG = "scanfaceatmdriveflag";
			
			public static boolean scanfaceTime = false;
			//刷脸取款按钮名称
			public static String SCANFACE_BUTTON_NAME = "龙支付取款";
			//用于区分刷脸取款时候的卡
			public static String SCANFACE_CARD_FLAG = "SF";
			
			//声纹取款
			public static String VOICE_ERWEIMA_INFO = null;
			//声纹取款的记录标志
			public static Boolean voiceprint_atm_drive_flag = false;
			
			//声纹取款 卡号状态
			public static final HashMap<String, Boolean> VoicePrintCardStatusMap = new HashMap<String, Boolean>();
			
			public static String VOICEPRINT_CARD_FLAG = "VP";
			public static String codewords = "";
			public static String SCORESTRING = "";
			
			//声纹取款VOICE_SETTING
			public static Boolean VOICE_SETTING = false;
			
			//声纹取款 二维码取款信息
			public static CardInfo voice_erweimaCardInfo = null;
			/**
			 * The voiceprint flow keeps its own card and amount fields, separate from the QR-code
			 * fields above, so resetting one flow leaves the other flow's values untouched.
			 */
			public static CardInfo voice_erweimaCardInfo_abnormal = null;
			public static CardInfo voice_erweimaCardInfo_normal = null;
			
			public static String voice_erweimaJiner = "0";
			public static String voice_erweimaJiner_normal = "0";
			public static String voice_preWrite_erweimaJiner = "0";
			public static String voice_preWrite_erweimaJiner_normal = "0";
		
			//声纹取款状态标志
			public static String VOICEPRINT_FLAG = "voiceprintflag";
			public static boolean voicePrintTime = false;
			public static String VOICEPRINT_CODEWORD_FLAG = "voiceprintcodewordflag";
			public static String VOICEPRINT_SCORE_FLAG = "voiceprintscoreflag";
			
			// 定时器，计算声纹取款倒计时
			public static boolean voice_isFirstGetTime = true;
			public static boolean voice_isNeedResetTime = false;	
			public static Date voice_startTime = new Date();
			
			public static String voice_rzxx = "";
			public static String voice_score = "";
				
			public static String voice_score_limit = "";
			
			public static boolean StartFromCCBMB = false;
			
			//刷脸存钱标志
			public static String shualianjiachao_flag = "ATMUNLOCK";
			
			/**
			 * Three request stages; ordinal() gives 0, 1 and 2 in declared order, so reordering
			 * the constants changes any ordinal that is stored or compared.
			 */
			public static enum g_deal_no {
				deal_init, deal_query, deal_confirm
			}
			
	//定长连接tsm
	public static final String IP_TSM = "203.0.113.241";
	public static final int PORT_TSM = 21009;	
	//定长连接posph
	public static final String IP_POSPH = "203.0.113.35";
	public static final int PORT_POSPH = 12335;
	
	//是否是推广
	private static boolean isForMarketing=true;  
	/**
	 * These URLs are not final, so other code can replace them at run time.
	 */
	public static String EBS_URL = "http://203.0.113.2:8001/app/InternetPosServlet";   // 转发
	public static String MP_URL = "http://203.0.113.2:8001/app/ICClientServlet";       // 转发
	
	public static String CCB_IBSVersion="V5";  //主域名配置(V5/S1)
	public static String CHNANELID="88#";
	public static String POS_NO="1201010000000003"; //POS编号
	
	public static String CCB_SMS_NO="95533"; 
	
	public static final String INTENTTAG="intentTag";
	public static final String INTENTCONTENT="intentContent";
	
	public static final int EXCEPTION_MSG = 1005;
	public static String RECENTCARD="recentcard";
	public static String RECENTDEVICE="recentdevice";

	/**
	 * Status codes are two-character strings, so compare them with equals rather than ==.
	 */
	public static final String UNLINED = "03";
	public static final String SUSPEND = "02";
	public static final String NN="99";

	public static final String INITIAL="00";

	public static final String LINED="01";

	/**
	 * Twelve characters, the same width as DEFAULT_JINE.
	 */
	public static final String SUCCESS="000000000000";

	public static final int QUARY_CARD_STATUS=88;
	public static final int  QUARY_CARD_STATUS_VOICE_PRINT=89;
		
	public static final int UPDATE_NORMAL = 3;
	public static final int UPDATE_MUST = 2;
	public static final int UPDATE_FAILED = 1;

	// 升级的msg
	public static final int FETCH_UPDATEINFO_OK = 0;

	//交易类型
	public static final String ATMVH_JYLX_CLOSEALLSWITCH="05";
	public static final String ATMVH_JYLX_ATMSCANFACEDRAW="06";
	public static final String ATMVH_JYLX_MOBILEPAYSCANFACEDRAW="07";
	public static final String ATMVH_JYLX_MOBILEPAYVOICEPRINTDRAW = "09";

	//交易子类型
	public static final String ATMVH_JYZLX_CANCLE = "02";
	public static final String ATMVH_JYZLX_QUARY = "04";
	public static final String ATMVH_JYZLX_CANCLEMORE = "05";
		
	public static final String DEFAULT_JINE = "000000000000";
			
	public static boolean isTestDownCert = true;
		
	//判断是请求哪一步
	public static String tradeCode_init="801003";
	public static String tradeCode_query="801004";
	public static String tradeCode_confirm="801005";
	public static String tradeCode_jiachao="801007";
				
	//判断卡类型
	public static final String CARD_TYPE_NOTYPE = "0";
	/**
	 * These are the strings "1" and "2", while GlobalConstants has Integer constants with similar
	 * names and different values, so card-type codes from the two classes cannot be mixed.
	 */
	public static final String CARD_TYPE_DEBIT = "1";
	public static final String CARD_TYPE_CREDIT = "2";
		
	public static final int WAITFORUPDATE = -1;
	//首次开通
	public static final int SHOUCIKAITONG = 1;
	//首次取款
	public static final int SHOUCIQUKUAN = 2;
	//正常取款
	public static final int ZHENGCHANGQUKUAN = 3;
	
	/**
	 * These reuse 1 to 3, the same values as SHOUCIKAITONG through ZHENGCHANGQUKUAN, so a handler
	 * must know which set a value came from.
	 */
	public static final int ZHUANGTAICHAXUNSHIBAI = 1;
	public static final int WEIKAITONGSHUALIANQUKUAN = 2;
	public static final int YIKAITONGSHUALIANQUKUAN = 3;
		
	//展示所有卡对应的label
	public static final boolean SHOWALL = true;
		
	// 对话框是否可以被cancel
	public static final boolean DIALOG_CANCELABLE = false;  

	public static final boolean HAVE_PPSE = true;
		
	public static final int LOOKUPAPPVERSION = 60;
	public static final int LOOKUPAPPVERSIONFAIL = 61;
	public static final int UPDATEAPPREC = 62;
	public static final int UPDATEAPPFAIL = 63;
			 
	// 厅堂刷脸
	public static final String FACE_1COMPARE1_CODE="FI0042";
	/**
	 * Each face flow pairs a string code with its own int message number: 99, 98, 100 and 101.
	 */
	public static final int FACE_1COMPARE1_MSG=99;
				
	// 自助刷脸
	public static final String FACE_1COMPAREN_CODE="FI0043";
	public static final int FACE_1COMPAREN_MSG=98;
			 
	// 注册刷脸
	public static final String FACE_REGISTER_CODE="FI0041";
	public static final int FACE_REGISTER_MSG=100;
	public static final int FACE_REGISTER_MSG_FOR_STATE_TWO=101;
			
	/**
	 * The certificate-download message numbers sit between 50 and 57, apart from the network
	 * errors in the 40s and the update messages from 60 to 63.
	 */
	public static final int NOTIFYDOWNCERTSTATE = 50;
	public static final int KEYUPDATEBEGIN = 51;
	public static final int DOWNP10BEGIN = 52;
	public static final int GET_CERTIFICATE_SIGN_FAILED = 53;
	public static final int DOWNP10OK = 54;
	public static final int DOWNCERTOK = 56;
	public static final int DOWNCONFIRM = 57;
	
	public static final int NETACCESSERROR = 40;
	public static final int NETWORKRETURNULL = 43;
	public static final String NETWORKERROR = "Network Error!";
	public static final int RUNSCRIPTFAIL = 39321;
			
			/**
			 * Cache for getDefaultAID; it starts empty and is filled either by a card query in
			 * getDefaultAID or by setDefaultAID.
			 */
			private static String defaultAID = "";

			/**
			 * Returns the cached ID without touching pboc when it is longer than two characters.
			 * Otherwise it asks the card through getDefaultApp, stores the answer and disconnects.
			 * Errors are logged rather than thrown, so a failed query returns whatever the cache
			 * held, such as the initial empty string. A cached value of two characters or fewer
			 * counts as missing, so the card is queried again on each call.
			 */
			public static String getDefaultAID(PBOCBSP pboc) {
				if (defaultAID.length()>2)
					return defaultAID;
				else {
					try {
						defaultAID = pboc.getDefaultApp();
					}catch(Exception e) {
						BTCLogManager.logI(e.toString());
					}finally {
						try {
							// This runs in finally, so it happens even when getDefaultApp throws;
							// a failed disconnect is logged on its own and does not change the
							// returned value.
							pboc.Disconnect();
						}catch(Exception e) {
							BTCLogManager.logI(e.toString());
						}
					}
				}
				return defaultAID;
			}
		    
		    /**
		     * The cache is updated only after SetDefaultCard returns normally, so a failed write
		     * keeps the old value; pboc is disconnected in either case.
		     */
		    public static void setDefaultAID(String aid, PBOCBSP pboc) {
		    	try{
		    		pboc.SetDefaultCard(aid);
		    		defaultAID = aid;
		    	}catch(Exception e) {
		    		BTCLogManager.logI(e.toString());
		    	}finally {
		    		try {
		    			pboc.Disconnect();
		    		}catch(Exception e) {
		    			BTCLogManager.logI(e.toString());
		    		}
		    	}
		    }
		    
		    public static String getTMLOG(){	
				 // Taking the remainder by 1000 keeps the value within three decimal digits.
				 int randomInt = Math.abs(new Random().nextInt())%1000;

				 String ran1 = randomInt + ""; 
				 //随机数补足三位
				 if(ran1.length() == 1){
					 ran1 = "00" + ran1;
				 }
				 else if(ran1.length() == 2)
					 ran1 = "0" + ran1;
				 
				 SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");
				 String strTime = dateFormat.format(new Date()) + ran1;
				 // The joined string is nine characters, six of time and three random, so keeping
				 // the last six drops the hour and the first minute digit. At 14:30:52 with 007
				 // the string is 143052007, and the result is 052007.
				 return strTime.substring(strTime.length() - 6);
			}
		    
		    // 读取NFC默认选择方式
		    public static boolean getNFCSelect() {
		    	SharedPreferences settings = appContext.getSharedPreferences("defaultCard", Context.MODE_PRIVATE);
				isNFCSelectDefault = settings.getBoolean("nfc", false);
				BTCLogManager.logI("NFC 默认选择方式为" + isNFCSelectDefault);
				return isNFCSelectDefault;
			}
		    
			// 保存NFC默认选择方式
			public static void setNFCSelect(boolean flag) {
				SharedPreferences settings = appContext.getSharedPreferences("defaultCard", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("nfc", flag);
				// commit writes synchronously, so the preference is stored before the cached field
				// changes below.
				editor.commit();

				isNFCSelectDefault=flag;
				BTCLogManager.logI("NFC 默认选择方式为" + isNFCSelectDefault);
			}
			
			/**
			 * appContext must be set before getNFCSelect or setNFCSelect runs, because both
			 * dereference it.
			 */
			public static Context appContext = null;
			public static Context uiActivity = null;
}
