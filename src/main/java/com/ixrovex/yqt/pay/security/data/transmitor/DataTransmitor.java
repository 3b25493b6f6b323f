package com.ixrovex.yqt.pay.security.data.transmitor;

import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPaySecurityInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * 报文加密及解密
 */
public abstract class DataTransmitor {


    /**
     * 解析字符到指定长度
     *
     * @param str
     * @param offset
     * @param size
     * @return
     */
    public static String subStringToLength(String str, int offset, int size) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        if (size >= str.length()) {
            return str.substring(offset);
        }
        int to = offset + size;
        to = to > str.length() ? str.length() : to;
        return str.substring(offset, to);
    }






    /**
     * 生成请求报文
     *
     * @param datatxt
     * @param securityData
     * @return
     */
    public abstract String signRequest(String datatxt, YqtMerchantPaySecurityInfo securityData);

    /**
     * 解析请求报文
     * @param datatxt
     * @param securityData
     * @return
     */
    public abstract String parseRequest(String datatxt, YqtMerchantPaySecurityInfo securityData);


    /**
     * 生成响应报文
     *
     * @param datatxt
     * @param sign
     * @param securityData
     * @return
     */
    public abstract String signResponse(String datatxt, String sign, YqtMerchantPaySecurityInfo securityData);

    /**
     * 解析响应报文
     *
     * @param datatxt
     * @param securityData
     * @return
     */
    public abstract String parseResponse(String datatxt, YqtMerchantPaySecurityInfo securityData);
}
