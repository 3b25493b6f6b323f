/*
 * Holds the app-wide constants and a few mutable static fields shared by the framework. They cover
 * request codes and intent values for the camera, album and crop flow, JSON key names for reading
 * server responses and security challenges, local error codes with their format messages,
 * home-style preference keys, and version strings. The build variant is fixed by CCB_VERSION_TYPE
 * and tested through the three isCcbVersionTypeEquals methods. Version strings are derived during
 * class initialization, so their declaration order matters. Non-final fields such as categoryJson,
 * LOCAL_CHECK_URL and CURRENT_VERSION_NAME are global state that any caller may overwrite.
 */
package com.symetor.framework.config;

import android.os.Environment;

public class CcbGlobal {
	/**
	 * 请求码
	 */
	public static final int CCB_REQUEST_CODE_OPEN_CAMERA = 0xFF05;	//打开摄像头 
	
	/**
	 * The album and clip codes follow the camera code so a result handler can tell the three
	 * results apart by request code; any new code must not reuse one of these values.
	 */
	public static final int CCB_REQUEST_CODE_ALBUM = 0xFF06;	//打开系统相册
	public static final int CCB_REQUEST_CODE_CLIP= 0xFF07;	//打开图片裁剪
	
	 /**
     * 参数：intent  表示启动裁剪时的意图 
     * 1、CROP_TYPE_CAMERA 表示从拍照选择的照片裁剪
     * 2、CROP_TYPE_GALLERY 表示从相册中选择照片裁剪
     */
    public static final String CROP_INTENT_TYPE = "crop_type";
    /**
     * Values carried under CROP_INTENT_TYPE to tell the crop step whether the image came from the
     * camera or the album; receivers compare the strings, so these exact values must match on both
     * sides.
     */
    public static final String CROP_TYPE_CAMERA = "crop_camera";
    public static final String CROP_TYPE_GALLERY = "crop_gallery";
    /**
     * 裁剪图片路径
     */
    public static final String IMAGE_FILE_LOCATION = "file://"+ Environment.getExternalStorageDirectory().getPath()+"/tmp.png";//图片路径
	/**
	 * Error codes paired with the two messages below: the repeat-send code goes with
	 * LOCAL_ERROR_MSG_REPEAT_SEND and the check-failed code goes with
	 * LOCAL_ERROR_MSG_PARAMS_CHECK_FAILED.
	 */
	public static final String LOCAL_ERROR_CODE_REPEAT_SEND = "010001";
	public static final String LOCAL_ERROR_CODE_PARAMS_CHECK_FAILED = "010002";
	/**
	 * Format template with one %s, filled with the ignored transaction, for example
	 * String.format(LOCAL_ERROR_MSG_REPEAT_SEND, txCode).
	 */
	public static final String LOCAL_ERROR_MSG_REPEAT_SEND = "已自动忽略一笔网络抖动产生的重发交易%s,您可以继续正常使用。";
	/**
	 * Takes two %s arguments in order: first the failing parameter, then the transaction; passing
	 * only one makes String.format throw MissingFormatArgumentException.
	 */
	public static final String LOCAL_ERROR_MSG_PARAMS_CHECK_FAILED = "因参数%s检查不通过没有发起交易%s,请稍后再试或联系400-000-0000。";
	/**
	 * Compile-time boolean constants, so javac inlines them into every class that reads them;
	 * changing one means recompiling those readers, not only this class.
	 */
	public static final boolean FUNC_CONFDEPLOY_ReadLocal = true;
	public static final boolean PAGE_COMMONDEPLOY_ReadLocal = true;
	public static final boolean PT_NAVIGATION_ReadLocal = true ;
	public static final boolean PT_TIP_ReadLocal = true ;
	public static final boolean PT_ERRCODE_ReadLocal = true;
	public static final boolean PAGE_DEPLOY_ReadLocal = true;
	
	/**
	 * TYPE_CALL_CAMERA and TYPE_CALL_GALLERY name the same two sources as CROP_TYPE_CAMERA and
	 * CROP_TYPE_GALLERY but use different strings, so the two sets are not interchangeable.
	 */
	public static final String AA_COLLECTION = "aa_collection";
	public static final String TYPE_CALL_CAMERA="call_camera";
	public static final String TYPE_CALL_GALLERY="call_gallery";
	
	/**
	 * Key names for the parts of an outgoing request: preassociated data, params, id and version.
	 */
	public static final String REQUEST_PREASSOCIATED = "preassociated";
	public static final String REQUEST_PARAMS = "params";
	public static final String REQUEST_ID = "id";
	public static final String REQUEST_VERSION = "version";
	
	public static final String INIT_VERSION = "1.00";
	public static final String PARAM_SECURITY_FILE = "keychain";
	public static final String PVERSION_FILE = "pversion";
	public static final String DEFAULT_FILE = "cmw";
	
	/**
	 * Charset and format names kept as strings; JSON holds the same value as MBS_JSON.
	 */
	public static final String GBK = "GBK";
	public static final String JSON = "JSON";
	public static final String ISO_8859_1 = "ISO-8859_1";
	public static final String DEFAULT_ADDRESS_JUMP_WEBSITE = "http://www.bank.example/cn/jump/mobileV3.html";// 地址样式跳转地址
	public static final String MBSURL_BANK_HOST="HOST";
	/**
	 * Read once when the class is first initialized, so a later change of the external storage
	 * path is not seen here; IMAGE_FILE_LOCATION is built from the same call with a file scheme
	 * prefix.
	 */
	public static final String SDCARD_PATH= Environment.getExternalStorageDirectory().getPath();

	public static final String UTF_8 = "UTF-8";
	
	public static final String LEFT_SLASH = "/";
	
	public static final String DECRYPT = "Decrypt";
	
	/**
	 * 本地校验网络URL
	 */
	public static String LOCAL_CHECK_URL = "https://mobile.bank.example/success.jsp" ;
	
	/**
	 * Not final, so any code may replace it at run time; unlike LOCAL_CHECK_URL it holds a page
	 * name rather than a full URL.
	 */
	public static String COMMON_LOCAL_CHECK_URL = "mbsConnectivityTestPage";
	/**
	 * 是否进行本地参数校验
	 */
	public static boolean LOCAL_PARAMS_CHECK = !isCcbVersionTypeEqualsPRO();
	
	/**
	 * 本地校验不通过时是否显示引导弹出框
	 */
	public static boolean LOCAL_PARAMS_CHECK_SHOW_DIALOG = LOCAL_PARAMS_CHECK;
	
	public static final String SHOWPASSWORD = "showPassword";
	
	/**
	 * Compile-time false, so readers get the value inlined and a change needs them recompiled.
	 */
	public static final boolean USE_LOCAL_KEYBOARD_PASSWORD = false;
	
	public static final String TXCODES = "TXCODES";
	
	public static final String SIGN = "SIGN";
	/**
	 * 首页风格定制SP key
	 */
	public static final String HOME_STYLE_SP = "home_style";
	/**
	 * Key and allowed values for the home style kept under HOME_STYLE_SP; readers compare the
	 * stored string to these six values, so renaming one leaves previously saved choices
	 * unmatched.
	 */
	public static final String HOME_STYLE_KEY = "style";
	public static final String HOME_STYLE_CLASSICAL = "classical";
	public static final String HOME_STYLE_FESTIVAL = "festival";
	public static final String HOME_STYLE_FRESH = "fresh";
	public static final String HOME_STYLE_STAR = "star";
	public static final String HOME_STYLE_BIG_SIZE = "big_size";
	public static final String HOME_STYLE_ENGLISH = "english";
	/**
	 * 首页顶部参数
	 */
	public static final String KEY_TAB_HOME_INDEX = "tab_home_index";
	public static final String KEY_NEWS = "news";
	public static final String KEY_AWARDMSG = "awardMsg";
	public static final String KEY_FUNCID = "funcId";
	/**
	 * 版本参数
	 */
	public static final String CCB_PVERSION = "2.00";
	public static final String CCB_DEFAULT_DEVICE = "00000000000000";
	/**
	 * The drawer string is the input that getVersion reformats into CCB_MBC_VERSION.
	 */
	public static final String CCB_MBC_VERSION_CODE = "235";
	public static final String CCB_MBC_VERSION_DRAWER = "4.0.9";
	/**
	 * Not a compile-time constant, because it calls getVersion during class initialization:
	 * "4.0.9" becomes "4.09".
	 */
	public static final String CCB_MBC_VERSION= getVersion();
	public static final String CCB_MBC_VERSION_TEC = "001";
	/**
	 * Static initializers run in textual order, so this must stay after CCB_MBC_VERSION; with the
	 * current values it yields "4.09" + "001" = "4.09001".
	 */
	public static final String CCB_MBC_TECHNIQUVERSION =CCB_MBC_VERSION + CCB_MBC_VERSION_TEC;  // 版本号

	/**
	 * 是否进行版本检查，仅用于测试
	 */
	public static final boolean IS_VERIFY_VERSION = false;
	
	public static final String COPYRIGHT_TIME = "2010-2017";
	
	/**
	 * CCB版本：
	 * 
	 * - 行内测试版建议使用UAT
	 * - 需要使用行内生产或行内预生产时，请改为PRO_INNER
	 * - 外网请改为PRO
	 */
	public final static CcbVersionType CCB_VERSION_TYPE = CcbVersionType.UAT;

	/**
	 * Each check compares the enum by identity against CCB_VERSION_TYPE; with UAT set above, this
	 * one returns true and the PRO_INNER and PRO checks return false.
	 */
	public static boolean isCcbVersionTypeEqualsUAT() {
		return CCB_VERSION_TYPE == CcbVersionType.UAT;
	}

	public static boolean isCcbVersionTypeEqualsPRO_INNER() {
		return CCB_VERSION_TYPE == CcbVersionType.PRO_INNER;
	}

	public static boolean isCcbVersionTypeEqualsPRO() {
		return CCB_VERSION_TYPE == CcbVersionType.PRO;
	}

	/**
	 * 色彩标志
	 */
	public static final String MCCCB = "MBCCB";
	
	public static final String MCCCB_SEPERATOR = "/*/";
	
	/**
	 * 用于保存从MBS返回的信息
	 */
	public static String categoryJson = "";
	
	/**
	 * 安全工具秘钥Token
	 */
	public static final String KEYCHAIN_USERTOKEN = "UserToken";
	/**
	 * MBS错误码
	 */
	public static final String MBS_ERRORCODE_XHWP1MBS0001 = "XHWP1MBS0001";
	
	/**
	 * MBS错误信息
	 */
	public static final String MBS_ERRORMSG = "errMessage";
	
	/**
	 * 错误码
	 */
	public static final String MBS_ERRORCODE = "errCode";
	
	/**
	 * MBS错误
	 */
	public static final String MBS_ERROR = "error";
	
	/**
	 * EBS请求成功标志
	 */
	public static final String EBS_SUCCESS = "SUCCESS";
	
	/**
	 * EBS请求状态码
	 */
	public static final String EBS_STATUS = "status";
	
	/**
	 * EBS请求错误码
	 */
	public static final String EBS_ERRORCODE = "ERRORCODE";
	
	/**
	 * EBS请求错误码
	 */
	public static final String EBS_ERRORCODE_8006 = "0130Z1108006";	
	/**
	 * EBS请求错误码
	 */
	public static final String EBS_ERRORCODE_8007 = "0130Z1108007";	
	/**
	 * EBS请求错误码
	 */
	public static final String EBS_ERRORCODE_8912 = "0130Z1108912";	
	
	/**
	 * EBS错误信息
	 */
	public static final String EBS_ERRORMSG = "ERRORMSG";
	
	/**
	 * MBS请求状态码
	 */
	public static final String MBS_STATUS = "status";
	
	/**
	 * 安全机制
	 */
	public static final String MBS_SECURITY = "safe";
	
	/**
	 * 安全机制错误码
	 */
	public static final String MBS_SECURITY_ERROR_CODE = "errorCode";
	/**
     * 只验证密码的Key
     */
	public static final String MBS_SECURITY_KEY_VERIFY_FIRST = "verifyPassword";
	/**
	 * _A_SIGN_E
	 */
	public static final String MBS_SECURITY_AUDIO_ERROR_CODE = "_A_SIGN_E";
	/**
	 * _A_SIGN_M
	 */
	public static final String MBS_SECURITY_AUDIO_ERROR_MSG = "_A_SIGN_M";
	/**
	 * _A_SIGN_T
	 */
	public static final String MBS_SECURITY_AUDIO_LINK_ORG = "_A_SIGN_T";
	/**
	 * 安全机制错误信息
	 */
	public static final String MBS_SECURITY_ERROR_MSG = "errorMsg";
	
	/**
	 * 安全机制code
	 */
	public static final String MBS_SECURITY_CODE = "safeCode";
	
	/**
	 * 音频签到
	 */
	public static final String MBS_SECURITY_CODE_AUDIO_SIGN = "AUDIO_SIGN";
	
	/**
     * 只验证密码
     */
	public static final String MBS_SECURITY_CODE_VERIFY_FIRST = "VERIFY_FIRST";
	/**
	 * 优先级，0：短信；1：金融平台工具（目前包括：动态口令、人脸）
	 */
	public static final String MBS_SECURITY_VERIFY_PRIORITY = "PRIORITY";
	
	/**
	 * 验证工具
	 */
	public static final String MBS_SECURITY_VERIFY_TOOLS = "VerifyTools";
	
	/**
	 * 安全机制数据
	 */
	public static final String MBS_SECURITY_DATA = "safeData";
	
	/**
	 * 交易列表
	 */
	public static final String TXCODE_MBS = "txCode";	
	
	/**
	 * 音频
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_VOICE_PRINT = "voicePrintResult";
	
	/**
	 * 动态口令
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_UKEY = "_A_SIGN_R";
	
	/**
	 * 登录密码
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_LOGIN_PWD = "entry_confir";
	/**
	 * 音频交易密码
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_VERIFY_FIRST = "safeAccPsw";
	
	/**
	 * 交易交易密码
	 */
	public static final String MBS_SECURITY_PARAMS_KEY_OPERATION = "operation";
	/**
	 * EBS交易列表
	 */
	public static final String TXCODE_EBS = "TXCODE";
	
	/**
     * 音频签到标志以|，拼接写入request中的errorCode
     */	
	public static final String VOICEPRINT = "voicePrint";
	
	/**
	 * EBS边界自动签到标志
	 */
	public static final String SIGN_TXCODES = "signTxcodes";
	
	/**
     * 存取款默认需要上送人脸核身标志交易
     */	
	public static final String DEFAULT_SIGN_TXCODES = "Q70021;QU7010;QU7020;S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;NDZH05;SEP003;"
			+ "SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;NPTKH2;NEDZH5;NLPS02;NZN002;NZN003";

	/**
	 * EBS边界自动签到标志
	 */
	public static final String SIGN_TXCODES_LIST = "signTxcodesList";
	
	
	/**
	 * 二要素/三要素/图片验证码验证key
	 */
	public static final String VERIFY_PARAMS_KEY_ADDITION_CODE = "imageCode";
	/**
	 * Key names for the sections of the MBS JSON envelope: header, request, response and result.
	 */
	public static final String MBS_JSON = "JSON";

	public static final String MBS_HEADER = "header";

	public static final String MBS_REQUEST = "request";

	public static final String MBS_RESPONSE = "response";

	public static final String MBS_RESULT = "result";
	/**
	 *ESB 上X-  上送用户信息
	 */
	public static final String USER_INFO = "MBC-User-Info";
	
	/**
	 * ESB 异常码新拉刷
	 */
	public static final String ERRCODE_FLUSH = "0760I3000002";
	/**
	 * ESB文案营销code
	 */
	public static final String ELEMENT_MARKETCODE = "marketCode";
	
	/**
	 * ESB文案营销
	 */
	public static final String ELEMENT_MARKETING = "marketing";
	
	/**
	 * ESB广告位营销
	 */
	public static final String ELEMENT_MARKETDATA = "marketData";
	
	/**
	 * 是否需要显示二要素，三要素登录的验证码
	 */
	public static final String NEEDIMAGEVALIDATE = "needImageValidate";
	
	/**
	 * 是否需要重新拉取我的账户接口，只有切换语言或重新登陆的时候置为true
	 */
	public static final String MY_ACCOUNT_NP0013_FLAG = "isRepalceNewUrl";
	
	/**
	 * 二要素/三要素/图片验证码验证key 参数值
	 */
	public static final String VERIFY_ADDITION_CODE = "IMG";
	
	/**
	 * 增加保密开关参数flag
	 */
	public static final String SAFEPASSWORDFLAG = "!![C#C%B*Ke£y¥B$o&a11r22d]!!::";
	
	/**
	 * 人脸参数key
	 */
	public static final String VERIFY_PARAMS_KEY_FACE = "verifyFace";
	/**
	 * 声纹参数key
	 */
	public static final String VERIFY_VOICE_PRINT= "verifyVoiceprint";
	/**
	 * 人脸参数值
	 */
	public static final String VERIFY_PARAMS_VALUE_FACE = "biologyResult";
	/**
	 * 人脸参数key
	 */
	public static final String VERIFY_FACE = "faceFeature";

	/**
	 * 版本名称
	 */
	public static String CURRENT_VERSION_NAME = "";

	/**
	 * 版本号
	 */
	public static String CURRENT_VERSION_CODE = "";
	
	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	public static String getVersion() {
		// Strips every dot, so "4.0.9" becomes "409"; String.replace matches the literal text, not
		// a regex.
		String version = CCB_MBC_VERSION_DRAWER.replace(".", "");
		// Puts a single dot after the first character, giving "4.09"; a two-digit major such as
		// "10.0.1" would come out as "1.001", and the stripped string needs at least one character
		// or insert throws StringIndexOutOfBoundsException.
		return new StringBuffer(version).insert(1, ".").toString();
	}

	/**
	 * Returns false on every call whatever the build type, which matches IS_VERIFY_VERSION.
	 */
	public static boolean isVerifyVersion() {
		CcbVersionType type = CcbVersionType.PRO;
		return false;
	}
}
