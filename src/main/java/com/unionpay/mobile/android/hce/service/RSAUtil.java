/*
 * Provides RSA operations with the public key of an X.509 certificate from the app's assets,
 * loading and parsing that certificate again on every call. Two methods recover data encrypted
 * with the matching private key, one as a single block and one in 128-byte chunks. The third
 * encrypts with the public key. Failures are passed to the caller as exceptions.
 */
package com.unionpay.mobile.android.hce.service;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class RSAUtil {


    /**
     * 使用公钥解密恢复数据
     */
    public static byte[] decryptByPublicKey(Context ctx, byte[] data) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream inCer = ctx.getAssets().open("acp_test_verify_sign_new.cer");
        Certificate cer;
        try {
            // The asset stream is closed in finally, even when parsing fails.
            cer = cf.generateCertificate(inCer);
        } finally {
            inCer.close();
        }

        //获得公钥
        PublicKey publicKey = cer.getPublicKey();

        //获得Cipher对象
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
        // 对数据解密
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // A single doFinal handles one RSA block, so longer input fails here; decryptByPublicKey1
        // splits the input instead.
        return cipher.doFinal(data);
    }

    /**
     * 使用公钥分段解密
     */
    public static byte[] decryptByPublicKey1(Context context, byte[] data) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream inCer = context.getAssets().open("acp_test_verify_sign_new.cer");
        Certificate cer;
        try {
            cer = cf.generateCertificate(inCer);
        } finally {
            inCer.close();
        }
        //获得公钥
        PublicKey publicKey = cer.getPublicKey();
        KeyFactory kf = KeyFactory.getInstance("RSA");
        // Uses the default provider, unlike the other two methods, which ask for BC.
        Cipher cipher = Cipher.getInstance(kf.getAlgorithm() + "/ECB/PKCS1Padding");
        // 对数据解密
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // Empty input skips the loop and yields an empty array.
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        //对数据分段解密，每段128字节
        while (inputLen - offSet > 0) {
            // Chunks are 128 bytes, the ciphertext size of a 1024-bit RSA key; 300 bytes of input
            // are decrypted as 128, 128 and then 44.
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(data, offSet, 128);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count; in the 300-byte case it reaches 384
            // after the third chunk, which ends the loop.
            offSet = i * 128;
        }
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }

    /**
     * 公钥加密
     */
    public static byte[] encryptByPublicKey(Context context, byte[] data) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream inCer = context.getAssets().open("acp_test_verify_sign_new.cer");
        Certificate cer;
        try {
            cer = cf.generateCertificate(inCer);
        } finally {
            inCer.close();
        }
        //获得公钥
        PublicKey publicKey = cer.getPublicKey();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
        // 对数据加密
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Encrypts as one block, so the data must fit within the key size minus the 11 bytes of
        // PKCS#1 padding.
        return cipher.doFinal(data);
    }
}
