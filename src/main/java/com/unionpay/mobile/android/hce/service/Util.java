/*
 * Checks that a server response is both recent and signed. verifyGetCardInfoSignatureData reads a
 * JSON object whose org field is a yyyyMMddHHmmss timestamp and whose enc field is a hex
 * signature, and rejects timestamps more than five minutes from the device clock. verify then
 * checks enc as a SHA256withRSA signature over org, using the public key of a certificate stored
 * on the device. Any exception along the way makes the result false.
 */
package com.unionpay.mobile.android.hce.service;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.db.NetWorkModel;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.symetor.tsm.crypts.TSMCrypts;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 *
 */
public class Util {


    public static final boolean verifyGetCardInfoSignatureData(Context context, String obf_rsp) {
        try {
            SignatureBean bean = new Gson().fromJson(obf_rsp, SignatureBean.class);
            // A missing or empty field fails at once, before any parsing or crypto work.
            if (TextUtils.isEmpty(bean.org) || TextUtils.isEmpty(bean.enc)) return false;

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

            Date now = new Date();
            Date parse = format.parse(bean.org);
            long nowMilis = now.getTime();
            long parseMilis = parse.getTime();
            // The absolute value bounds both directions: a timestamp 6 minutes ahead gives 360000
            // ms, which is over the 300000 ms limit and returns false. Parsing uses the device's
            // default time zone.
            long timeOffset = Math.abs(nowMilis - parseMilis);
            HCEUnionpayService.log("nowMilis=" + nowMilis + ",parseMilis=" + parseMilis);
            if (timeOffset > 5 * 60 * 1000) { //偏移量为5分钟
                HCEUnionpayService.log("验证时间戳超时");
                return false;
            }
            // The timestamp is all ASCII digits, so getBytes gives the same bytes under any
            // default charset.
            boolean b = verify(context, bean.org.getBytes(), HandleData.HexString2Bytes(bean.enc));
            if (!b) HCEUnionpayService.log("验证时间戳rsa失败");
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 使用证书公钥以SHA256withRSA验证签名
     */
    private static final boolean verify(Context context, byte[] plainText, byte[] signData) throws Exception {
        byte[] certBytes = null;
        Signature signature = null;

        // 获取证书字节数组
        NetWorkModel ccbCert = NetWorkModel.getUnionpayCert(context);
        // The stored certificate text is passed through TSMCheckSHA to get the body that gets
        // wrapped below.
        String org = new String(ccbCert.NetWrokDESKEY);
        HCEUnionpayService.log("读取到证书密文\n" + org);
        org = TSMCrypts.TSMCheckSHA(org);
        HCEUnionpayService.log("解密并验证证书得到明文\n" + org);

        // PEM markers are added around the body so the X.509 factory can read it as a text-encoded
        // certificate.
        org = "-----BEGIN CERTIFICATE-----\n" +
                org +
                "\n-----END CERTIFICATE-----\n";

        certBytes = org.getBytes();
        signature = Signature.getInstance("SHA256withRSA");
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
        Certificate certificate = null;
        InputStream str = new ByteArrayInputStream(certBytes);
        try {
            certificate = certificatefactory.generateCertificate(str);
        } finally {
            // The stream is closed even if certificate parsing throws.
            str.close();
        }
        PublicKey pubKey = certificate.getPublicKey();
        signature.initVerify(pubKey);
        signature.update(plainText);


        return signature.verify(signData);
    }

    /**
     * Field names must match the JSON keys, because Gson maps them by name.
     */
    static final class SignatureBean {
        public String org;
        public String enc;
    }

    static final class CardBean {
        public String type;
        public String num;
        /**
         * These defaults stay in the JSON unless the parsed data supplies other values.
         */
        public String name = "中国建设银行";
        public String instNum = "01050001";
    }

}
