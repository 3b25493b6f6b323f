/*
 * Holds the service endpoints the client uses as static strings, most read through a static getter
 * and some replaceable through a setter. Non-final fields can be repointed at run time, and each
 * later getter call sees the new value; final ones stay fixed. A few strings are bare paths that
 * need a host in front. Some URLs are built once from a base field when the class is initialised,
 * and getString turns the int arrays into text by lowering each value by one.
 */
package com.symetor.framework.config;

public class CcbAddress {

	/**
	 * Public and also returned by getZdContractContentUrl; being final, it cannot be changed at
	 * run time.
	 */
	public static final String ZD_CONTRACT_CONTENT_URL = "https://mobile.bank.example";

    private static final String VOICE_NAVIGATION = "http://vchat.bank.example:8090";

    private static final String ONLINE_APPRAISE = "http://vchat.bank.example:8080/online/survey4mobile";

    private static final String UPLOAD_IMG = "http://sns.bank.example/msg_adapter/uploadplatformservlet";

    /**
     * Holds the .json ending that RECOMMEND_BRANCH_HOT_APP_URL lacks; that prefix stops at an
     * underscore, unlike RECOMMEND_APP_URL, which already ends in .json.
     */
    public static final String RECOMMEND_BRANCH_HOT_APP_URL_SUFFIX = ".json";

    //金融智能 信鸽推送
    private static final String HOST_WENDA = "http://vchat.bank.example:8090";

    private static final String HOST_DATA_COLLECTION = "https://mobile.bank.example/dataacq/DataAcqMain";

    private static final String HOST_DETAIL_CCBSTORE = "http://group.bank.example";

    private static final String HOST_UPDATE_CCBSTORE = "http://store.bank.example";

    private static final String FUND_HOT_FUND_URL = "http://fund.bank.example/fund/flash/flashdata.xml";

    /**
     * Relative path with a query string and no host, so it is a full URL only once a host is put
     * in front; any added parameter must start with an ampersand, because the question mark is
     * already present.
     */
    private static final String FOREIGN_BUSINESS_NEWS_URL = "/mbs_web/invest_information_list.do?catidType=05";

    private static final String FOREIGN_BUSINESS_DETAILS_KLINE_URL = "/mbs_web/invest_metal_marketTrendInfo8.do";

    /**
     * Stores character codes that are each one above the wanted value; pass the array to getString
     * to get the text. Final fixes only the reference, and every reader shares the same array, so
     * its elements must not be written.
     */
    public static final int[] MBSBANKURL = new int[]{
            48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48, 100, 100, 99, 79, 102, 120, 68, 109, 106, 102, 111, 117
    };

    /**
     * Same encoding as MBSBANKURL and two values longer; read it through getString.
     */
    public static final int[] MBSBANKNEWURL = new int[]{
            48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48, 100, 100, 99, 79, 102, 120, 86, 74, 68, 109, 106, 102, 111, 117
    };

    /**
     * Holds the same values as MBSBANKURL, but it is a separate array, so writing into one does
     * not change the other.
     */
    public static final int[] MBSBANKOLDWURL = new int[]{
            48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48, 100, 100, 99, 79, 102, 120, 68, 109, 106, 102, 111, 117
    };

    /**
     * Non-final host fields like this one are replaced through their setters; the getters read the
     * field on every call, so a change applies to every later caller in the process.
     */
    private static String HOST_MBS_PRODUCT = "http://wap.bank.example";

    private static String HOST_MBS = "https://mobile.bank.example";

    private static String HOST_EBS = "http://203.0.113.1:8302";

    //E贷首页请求吧啦Server
    private static String HOST_CCBCOM = "http://203.0.113.2:7001";

    private static String HOST_CCBCOM2 = "http://life.bank.example";

    /**
     * Final with a getter only, so it cannot be repointed at run time; its explicit port is part
     * of the string.
     */
    private static final String HOST_CCBCOM_CREDITCARD = "http://creditcard.bank.example:80";

    private static final String HOST_CCBCOM_INSURANCE = "http://insurance.bank.example";

    private static String HOST_CCBCOM_IMAGECDN = "http://image3.bank.example";

    private static String HOST_CCBCOM_WWW = "http://203.0.113.3";

    private static String HOST_CCBCOM_M = "http://m.bank.example";

    /**
     * Its non-default HTTPS port is part of the string, so a value passed to setHostSecurity must
     * carry its own port if one is needed.
     */
    private static String HOST_SECURITY = "https://ea.bank.example:442";//双向认证地址

    private static String HOST_CCBCOM_ADV = "http://203.0.113.4/advall";

    private static String HOST_CCBCOM_STAR = "http://www.bank.example/cn/home/news/xjfwml_new_4mobile.html";

    /**
     * Non-final but has no setter; get_XiaoFangKuaiPrefix only reads it.
     */
    private static String HOST_XIAOFANGKUAI_PREFIX = "http://image3.bank.example";

    /**
     * Public and non-final with no accessor, so it is read and assigned directly.
     */
    public static String NOBLE_METAIL_URL = "http://wap.bank.example/mbs_web/invest_metal_marketTrendList.do";

    private static String HOST_CLOUD = "http://payment.cloud.bank.example";

    private static String HOST_B2B = "https://203.0.113.5";

    private static String HOST_YINXIN_TRANSACTION = "http://203.0.113.6:8101/NCCB/MNECV6B2BMainPlat";//硅谷云银信服务器

    /**
     * Starts with the same value as HOST_CCBCOM, but it is final, so setHOST_CCBCOM does not
     * change what getJinianbiUrl returns.
     */
    private static final String JINIANBI_URL = "http://203.0.113.2:7001";//金币充值

    private static final String ONLINE_CHAT = "http://203.0.113.8:6004";//在线客服-微聊

    private static final String ONLINE_RDWT = "http://203.0.113.8:6004";//在线客服-热点问题

    private static final String ONLINE_CJWT = "http://203.0.113.8:6004";//在线客服-常见问题

    private static final String ONLINE_PIC = "http://203.0.113.9:8011";//在线客服-图片

    /**
     * PAPER_GOLD_TIME and PAPER_GOLD_DATA are bare paths with no host, like the foreign-business
     * paths above.
     */
    private static final String PAPER_GOLD_TIME = "/mbs_web/invest_metal_marketTrendInfo.do";

    private static final String PAPER_GOLD_DATA = "/mbs_web/invest_accMetal_marketTrendInfo.do";

    private static final String HOST_M_CCB_COM = "http://m.bank.example";

    private static final String MANAGER_URL_PREFIX = "http://203.0.113.7:8105";

    /**
     * Public, so it can be set directly or through setThousandAdvUrl; both write the same field.
     */
    public static String ThOUSAND_ADV_URL = "http://adv.bank.example/advall";	//协力广告

    /**
     * Starts with the same value as HOST_MBS, but it is final, so setHOST_MBS does not change what
     * getSpecialTransactionHost returns.
     */
    private static final String HOST_SPECIAL_TRANSACTION = "https://mobile.bank.example";

    /**
     * Host without a scheme or port; PRODUCT_IP_PORT has no accessor and is read directly.
     */
    public static String PRODUCT_IP = "203.0.113.10";

    public static int PRODUCT_IP_PORT = 6113;

    /**
     * Static fields are initialised in the order they appear, so the four final URLs below are
     * built from BASE_URL's initial value; assigning BASE_URL later does not change them.
     * DAIBA_INTEGRAL_MALL keeps DaiBa_BASE_URL's initial value in the same way.
     */
    public static String BASE_URL = "http://www.bank.example";

    public static final String RECOMMEND_APP_URL = BASE_URL + "/cn/mobile/applist/recommendAndroid.json";

    public static final String RECOMMEND_BRANCH_HOT_APP_URL = BASE_URL + "/cn/mobile/applist/recommendAndroid_";

    public static final String BLACKLIST_APP_URL = BASE_URL + "/cn/mobile/applist/blacklistAndroid.json";

    public static final String WHITELIST_APP_URL = BASE_URL + "/cn/mobile/applist/whiteAndroid.json";

    public static String DaiBa_BASE_URL = "http://jf.bank.example";


    /**
     * Ends with a question mark, so callers append query parameters directly.
     */
    public static final String DAIBA_INTEGRAL_MALL = DaiBa_BASE_URL+ "/exchangecenter/mobilebankLogin.jhtml?";


    public static String getHostMbsProduct() {
        return HOST_MBS_PRODUCT;
    }

    /**
     * The new host is stored as given with no check, so a null or malformed value comes back
     * unchanged from getHostMbsProduct.
     */
    public static void setHostMbsProduct(String host_mbs) {
        HOST_MBS_PRODUCT = host_mbs;
    }

    /**
     * M付产品服务器
     */
    public static String getHOST_MBS() {
        return HOST_MBS;
    }

    public static void setHOST_MBS(String host_mbs) {
        HOST_MBS = host_mbs;
    }

    /**
     * E缴费产品服务器
     */
    public static String getHOST_EBS() {
        return HOST_EBS;
    }

    public static void setHOST_EBS(String host_ebs) {
        HOST_EBS = host_ebs;
    }

    /**
     * E贷首页请求吧啦Server
     */
    public static String getHOST_CCBCOM() {
        return HOST_CCBCOM;
    }

    public static void setHOST_CCBCOM(String host_ccbcom) {
        HOST_CCBCOM = host_ccbcom;
    }

    public static String getHOST_CCBCOM2() {
        return HOST_CCBCOM2;
    }

    public static void setHOST_CCBCOM2(String host_ccbcom2) {
        HOST_CCBCOM2 = host_ccbcom2;
    }

    /**
     * 保险Server
     */
    public static String getHostCcbcomInsurance() {
        return HOST_CCBCOM_INSURANCE;
    }

    public static String getHOST_CCBCOM_IMAGECDN() {
        return HOST_CCBCOM_IMAGECDN;
    }

    public static void setHOST_CCBCOM_IMAGECDN(String host_ccbcom_imagecdn) {
        HOST_CCBCOM_IMAGECDN = host_ccbcom_imagecdn;
    }

    public static String getHOST_CCBCOM_WWW() {
        return HOST_CCBCOM_WWW;
    }

    public static void setHOST_CCBCOM_WWW(String host_ccbcom_www) {
        HOST_CCBCOM_WWW = host_ccbcom_www;
    }

    public static String getHOST_CCBCOM_M() {
        return HOST_CCBCOM_M;
    }

    public static void setHOST_CCBCOM_M(String host_ccbcom_m) {
        HOST_CCBCOM_M = host_ccbcom_m;
    }

    public static String getHostSecurity() {
        return HOST_SECURITY;
    }

    public static void setHostSecurity(String host_ccb) {
        HOST_SECURITY = host_ccb;
    }

    public static String getHOST_CCBCOM_ADV() {
        return HOST_CCBCOM_ADV;
    }

    public static void setHOST_CCBCOM_ADV(String host_ccbcom_adv) {
        HOST_CCBCOM_ADV = host_ccbcom_adv;
    }

    public static String getHOST_CCBCOM_STAR() {
        return HOST_CCBCOM_STAR;
    }

    public static void setHOST_CCBCOM_STAR(String host_ccbcom_star) {
        HOST_CCBCOM_STAR = host_ccbcom_star;
    }

    public static String getSpecialTransactionHost() {
        return HOST_SPECIAL_TRANSACTION;
    }

    public static String getProductIp() {
        return PRODUCT_IP;
    }

    /**
     * Writes the public PRODUCT_IP field, the same one getProductIp returns.
     */
    public static void setProductIp(String ip) {
        PRODUCT_IP = ip;
    }

    public static String getThousandAdvUrl() {
        return ThOUSAND_ADV_URL;
    }

    public static void setThousandAdvUrl(String thousand_adv_url) {
        ThOUSAND_ADV_URL = thousand_adv_url;
    }

    public static String get_XiaoFangKuaiPrefix() {
        return HOST_XIAOFANGKUAI_PREFIX;
    }

    /**
     * 将每个值减一后拼成字符串
     */
    public static String getString(int[] bytes) {
        // Null and empty arrays both give an empty string, never null.
        if (bytes != null && bytes.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int b : bytes) {
                // Each value is lowered by one before it is cast, so 66 becomes code 65; the cast
                // to char keeps only the low 16 bits.
                b = b - 1;
                sb.append((char) b);
            }
            return sb.toString();
        }
        return "";
    }

    public static String getZdContractContentUrl() {
        return ZD_CONTRACT_CONTENT_URL;
    }

    /**
     * 获取数据采集hostURL
     */
    public static String getDataCollectionHost() {
        return HOST_DATA_COLLECTION;
    }

    /**
     * 获取在线客服图片Url
     */
    public static String getOnlinePicUrl() {
        return ONLINE_PIC;
    }

    /**
     * 获取云闪付Host
     */
    public static String getHostCloud() {
        return HOST_CLOUD;
    }

    public static void setHostCloud(String host_cloud) {
        HOST_CLOUD = host_cloud;
    }

    /**
     * 获取B2B Host
     */
    public static String getHostB2b() {
        return HOST_B2B;
    }

    /**
     * Its name differs from the getter getHostB2b, but both use HOST_B2B.
     */
    public static void setHost_CCBB2B(String host_b2b) {
        HOST_B2B = host_b2b;
    }

    /***
     * 获取银信host
     */
    public static String getYinXinTransactionHost() {
        return HOST_YINXIN_TRANSACTION;
    }

    public static void setYinXinTransactionHost(String host_yinxin_transaction) {
        HOST_YINXIN_TRANSACTION = host_yinxin_transaction;
    }

    /***
     * 金币充值
     */
    public static String getJinianbiUrl() {
        return JINIANBI_URL;
    }

    /**
     * 获取在线客服微聊url
     */
    public static String getOnlineChatUrl() {
        return ONLINE_CHAT;
    }

    /**
     * 获取在线客服热点问题url
     */
    public static String getOnlineRDWTUrl() {
        return ONLINE_RDWT;
    }

    /**
     * 获取在线客服常见问题url
     */
    public static String getOnlineCJWTUrl() {
        return ONLINE_CJWT;
    }

    /**
     * 获取纸黄金图e表走势
     */
    public static String getPaperGoldTime() {
        return PAPER_GOLD_TIME;
    }

    /**
     * 获取纸黄金涨幅数据
     */
    public static String getPaperGoldData() {
        return PAPER_GOLD_DATA;
    }

    /**
     * 吧啦积分商城url
     */
    public static String getDaibaIntegralMall() {
        return DAIBA_INTEGRAL_MALL;
    }

    /**
     * 在线客服问题评价SERVLET地址
     */
    public static String getOnlineAppraiseUrl() {
        return ONLINE_APPRAISE;
    }

    /**
     * 理财产品收藏夹http协议域名
     */
    public static String getMCcbComHost() {
        return HOST_M_CCB_COM;
    }

    /**
     * 理财产品收藏夹域名
     */
    public static String getManagerUrlPrefix() {
        return MANAGER_URL_PREFIX;
    }

    /**
     * 信鸽推送金融智能域名（诊断引擎首页地址、诊断引擎对话地址）
     */
    public static String getWendaHost() {
        // getWendaHost and getVOICENAVIGATION return separate final fields that hold the same
        // string.
        return HOST_WENDA;
    }


    public static String getCcbStoreDetailHost() {
        return HOST_DETAIL_CCBSTORE;
    }

    public static String getCcbStoreUpdateHost() {
        return HOST_UPDATE_CCBSTORE;
    }

    /**
     * Returns UPLOAD_IMG, which has no setter.
     */
    public static String getUploadIDCARDHost() {
        return UPLOAD_IMG;
    }


    public static String getVOICENAVIGATION() {
        return VOICE_NAVIGATION;
    }

    public static String getFundHotUrl() {
        return FUND_HOT_FUND_URL;
    }

    public static String getHostCcbcomCreditcard() {
        return HOST_CCBCOM_CREDITCARD;
    }

    public static String getForeignBusinessNewsUrl() {
        return FOREIGN_BUSINESS_NEWS_URL;
    }

    public static String getForeignBusinessDetailsKlineUrl() {
        return FOREIGN_BUSINESS_DETAILS_KLINE_URL;
    }
}
