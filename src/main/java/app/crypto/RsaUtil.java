/*
 * Handles RSA for 2048-bit keys. It generates key pairs, builds a self-signed certificate and
 * loads keys and certificates from Base64 text. It also signs and verifies with SHA256WithRSA, and
 * encrypts and decrypts in chunks with PKCS#1 v1.5 padding. Keys, certificates and signatures pass
 * in and out as Base64 strings through Base64Util, while encrypted data stays as raw bytes. The
 * chunk sizes come from KEY_SIZE, so they line up only with 2048-bit keys.
 */
package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import app.security.crypto.cert.X509CertificateBuilder;

public class RsaUtil {

    public static final String RSA_ALGORITHM = "RSA";
    /**
     * This value sets both the generated key length and the chunk sizes. 2048 bits is 256 bytes
     * per RSA block.
     */
    public static final int KEY_SIZE = 2048;
    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String X509_TYPE = "X.509";
    public static final String SIGNATURE_ALGORITHM = "SHA256WithRSA";

    public static String createSelfSignedCertificate(String x500SubjectDn,
                                                     KeyPair keyPair) throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException {
        // The subject DN must be a name X500Principal can parse, such as CN=example; otherwise its
        // constructor throws IllegalArgumentException.
        X509CertificateBuilder x509CertificateBuilder = new X509CertificateBuilder(
                SIGNATURE_ALGORITHM,
                new X500Principal(x500SubjectDn),
                keyPair.getPublic(),
                null,
                keyPair.getPrivate());

        return Base64Util.encode(x509CertificateBuilder.getEncoded());
    }

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(RSA_ALGORITHM);
        keyPairGenerator.initialize(KEY_SIZE);
        return keyPairGenerator.genKeyPair();
    }

    public static Certificate parseCertificate(String encodedCertificate)
            throws CertificateException {
        // Expects Base64 of DER certificate bytes. Base64Util.decode returns null for malformed
        // text.
        byte[] decodedCertificate = Base64Util.decode(encodedCertificate);
        CertificateFactory certificateFactory = CertificateFactory.
                getInstance(X509_TYPE);
        InputStream bis = new ByteArrayInputStream(decodedCertificate);
        return certificateFactory.generateCertificate(bis);
    }

    public static boolean verifySignature(byte[] message, PublicKey publicKey,
                                          String sign) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException {
        byte[] signData = Base64Util.decode(sign);

        // Malformed Base64 is reported as a SignatureException instead of a false verification
        // result.
        if (signData == null) {
            throw new SignatureException("无法解析签名数据");
        }

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(message);
        return signature.verify(signData);
    }

    public static byte[] decryptRsa(byte[] encryptedData, PrivateKey privateKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Each PKCS#1 ciphertext block is exactly 256 bytes, so the input is cut into 256-byte
        // pieces. doFinal resets the cipher to its initialized state, which lets one Cipher
        // decrypt every piece in turn. Example: 512 bytes give two pieces, and their plaintexts
        // are joined in order.
        int segmentSize = KEY_SIZE / 8;

        if (encryptedData.length <= segmentSize) {
            return cipher.doFinal(encryptedData);
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int startIndex = 0;
            int endIndex = segmentSize;

            while (startIndex < encryptedData.length) {
                byte[] temp = Arrays.copyOfRange(encryptedData, startIndex,
                        endIndex);
                byte[] bytes = cipher.doFinal(temp);
                outputStream.write(bytes);
                startIndex += segmentSize;
                endIndex += segmentSize;

                if (endIndex > encryptedData.length) {
                    endIndex = encryptedData.length;
                }

            }

            return outputStream.toByteArray();
        }

    }

    public static byte[] encryptRsa(byte[] data, PublicKey publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding uses 11 bytes of each block, leaving 245 bytes of plaintext per
        // piece. Example: 500 bytes split at 245 and 490 into pieces of 245, 245 and 10 bytes.
        // These give three 256-byte blocks, 768 bytes in all.
        int segmentSize = (KEY_SIZE / 8) - 11;

        if (data.length <= segmentSize) {
            return cipher.doFinal(data);
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int startIndex = 0;
            int endIndex = segmentSize;

            while (startIndex < data.length) {
                byte[] temp = Arrays.copyOfRange(data, startIndex, endIndex);
                byte[] bytes = cipher.doFinal(temp);
                outputStream.write(bytes);
                startIndex += segmentSize;
                endIndex += segmentSize;

                // Clamping keeps the last piece inside the array, and startIndex stops the loop
                // once it passes the end.
                if (endIndex > data.length) {
                    endIndex = data.length;
                }

            }

            return outputStream.toByteArray();
        }
    }

    public static String sign(byte[] data, PrivateKey privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        byte[] signValue = signature.sign();
        // The raw signature is returned as Base64, which is the form verifySignature decodes
        // before checking.
        return Base64Util.encode(signValue);
    }

    public static PrivateKey loadPrivateKey(String encodedPrivateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects Base64 of a PKCS#8 encoded private key.
        byte[] decodedKey = Base64Util.decode(encodedPrivateKey);

        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
                decodedKey);
        KeyFactory kf = KeyFactory.getInstance(RSA_ALGORITHM);

        return kf.generatePrivate(pkcs8EncodedKeySpec);
    }

    public static PublicKey loadPublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects Base64 of an X.509 SubjectPublicKeyInfo encoded public key.
        byte[] decodedKey = Base64Util.decode(encodedPublicKey);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                decodedKey);
        KeyFactory kf = KeyFactory.getInstance(RSA_ALGORITHM);
        return kf.generatePublic(x509EncodedKeySpec);
    }
}
