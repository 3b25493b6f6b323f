package com.symetor.framework.pageConfig.Bean;

/**
 * 参数键名.
 */

public class FunParam {
    //业务参数键
    public static String BUSINESS_PARAM="business_param";
    //fund_id参数键
    public static String FUND_ID="fund_id";
}
