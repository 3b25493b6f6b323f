/*
 * Implements the AES form of the message transmitter. A request travels as the Base64 of the
 * merchant ID, a '|', then AES ciphertext, while a response is bare ciphertext. signRequest and
 * parseRequest undo each other, as do signResponse and parseResponse, and all four use the
 * merchant's encryption key from YqtMerchantPaySecurityInfo. Failures are logged and rethrown as
 * PayException with an error code.
 */
package com.ixrovex.yqt.pay.security.data.transmitor;

import com.ixrovex.yqt.pay.exception.PayException;
import com.ixrovex.yqt.pay.paramstore.pojo.YqtMerchantPaySecurityInfo;
import com.ixrovex.yqt.pay.security.support.AesTools;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataTransmitor4AES extends DataTransmitor {
    private final static Logger log = LoggerFactory.getLogger(DataTransmitor4AES.class);


    @Override
    public String parseRequest(String datatxt, YqtMerchantPaySecurityInfo securityData) {

        try {
            //分割收到的请求体，获取第一部分的UID和第二部分的密文
            String[] strings = datatxt.split("\\|");

            //对UID进行解密, 并校验
            String transid = new String(new Base64().decode(strings[0]));

            // Rejects a body whose decoded prefix differs from the configured merchant ID; for
            // example, a prefix decoding to 123 against an ID of 456 gives ERR_00005.
            if (!StringUtils.equals(transid, securityData.getYqtMerchantId())) {
                throw new PayException("ERR_00005", "无效的银企通商户编号(" + transid + ")");
            }

            //进行AES解密
            String datatxt_tmp = AesTools.decrypt(strings[1], securityData.getEncryptKey());
            // AesTools reports failure by returning null rather than throwing, so that null is
            // passed back here without reaching the catch.
            return datatxt_tmp;
        } catch (Exception e) {
            log.error("[parseRequest] => 解密失败  => ", e);
            // A PayException such as the merchant mismatch is rethrown unchanged so its own code
            // survives; any other exception becomes ERR_00003.
            if (e instanceof PayException) {
                throw e;
            }
            throw new PayException("ERR_00003", "无法解密请求数据");
        }


    }

    @Override
    public String signResponse(String datatxt, String sign, YqtMerchantPaySecurityInfo securityData) {

        try {
            //sign字段不处理
            String encryptStr = AesTools.encrypt(datatxt, securityData.getEncryptKey());


            return encryptStr;
        } catch (Exception e) {
            log.error("[signResponse] => 生成响应报文(datatxt:{})失败  => ", datatxt, e);
            throw new PayException("ERR_00004", "无法加密响应数据");
        }
    }

    @Override
    public String signRequest(String datatxt, YqtMerchantPaySecurityInfo securityData) {
        try {
            //报文加密
            String encryptStr = AesTools.encrypt(datatxt, securityData.getEncryptKey());
            // Builds Base64(merchant ID) + '|' + ciphertext, the layout parseRequest splits apart;
            // the ID's bytes use the platform default charset.
            String requestBody = new Base64().encodeToString(securityData.getYqtMerchantId().getBytes()) + "|" + encryptStr;

            return requestBody;
        } catch (Exception e) {
            log.error("[signRequest] => 加密请求报文(datatxt:{})失败  => ", datatxt, e);
            throw new PayException("ERR_00004", "无法加密请求数据");
        }

    }

    @Override
    public String parseResponse(String datatxt, YqtMerchantPaySecurityInfo securityData) {
        // Unlike parseRequest, the response body carries no merchant prefix and is decrypted
        // whole.
        try {


            //进行AES解密
            String datatxt_tmp = AesTools.decrypt(datatxt, securityData.getEncryptKey());
            return datatxt_tmp;
        } catch (Exception e) {
            log.error("[parseResponse] => 解密响应报文(datatxt:{})失败  => ", datatxt, e);
            throw new PayException("ERR_00003", "无法解密响应数据");
        }
    }
}
