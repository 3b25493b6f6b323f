/*
 * Checks the crypto helpers on the plain JVM. RSA keys must sign, verify and encrypt data longer
 * than one block and make self-signed certificates. The tests also cover Base64 digests and HMAC,
 * a Base64 codec that must match java.util.Base64 and give null on bad input, and lowercase random
 * strings.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Random;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void rsaKeysSignEncryptAndSelfSignedCertificate() throws Exception {
        KeyPair keyPair = RsaUtil.generateKeyPair();
        KeyPair other = RsaUtil.generateKeyPair();
        byte[] data = new byte[600];
        // The fixed seed gives the same 600 bytes on every run, and 600 bytes is more than a
        // single RSA block can carry.
        new Random(7).nextBytes(data);

        // The private key makes a round trip through Base64Util and loadPrivateKey, so loading an
        // encoded key is tested along with signing.
        String sign = RsaUtil.sign(data, RsaUtil.loadPrivateKey(Base64Util.encode(keyPair.getPrivate().getEncoded())));
        assertTrue(RsaUtil.verifySignature(data, keyPair.getPublic(), sign));
        assertFalse(RsaUtil.verifySignature(data, other.getPublic(), sign));

        byte[] encrypted = RsaUtil.encryptRsa(data, RsaUtil.loadPublicKey(Base64Util.encode(keyPair.getPublic().getEncoded())));
        // Three cipher blocks of 256 bytes each means the input is encrypted in chunks whose
        // blocks are joined; the "short" case below covers a single chunk.
        assertEquals(3 * 256, encrypted.length);
        assertArrayEquals(data, RsaUtil.decryptRsa(encrypted, keyPair.getPrivate()));
        byte[] small = "short".getBytes();
        assertArrayEquals(small, RsaUtil.decryptRsa(RsaUtil.encryptRsa(small, keyPair.getPublic()), keyPair.getPrivate()));

        X509Certificate certificate = (X509Certificate) RsaUtil.parseCertificate(
                RsaUtil.createSelfSignedCertificate("CN=merchant,O=yqt", keyPair));
        assertEquals(new X500Principal("CN=merchant,O=yqt"), certificate.getSubjectX500Principal());
        assertEquals(certificate.getSubjectX500Principal(), certificate.getIssuerX500Principal());
        certificate.verify(keyPair.getPublic());
    }

    @Test
    public void digestsHmacBase64AndRandomStrings() throws Exception {
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", DigestUtil.digest("abc", DigestUtil.SHA256));
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", DigestUtil.digest("abc", DigestUtil.MD5));
        try {
            DigestUtil.digest("abc", "SHA384");
            // The AssertionError is reached only if no NoSuchAlgorithmException came, so
            // DigestUtil must refuse SHA384 rather than pass it through.
            throw new AssertionError("SHA384 is not offered");
        } catch (NoSuchAlgorithmException expected) {
        }
        assertEquals("97yD9DBThCSxMpjmqm+xQ+9NWaFJRhdZl0edvC0aPNg=",
                HmacUtil.hmac("key".getBytes(), "The quick brown fox jumps over the lazy dog".getBytes(), HmacUtil.HMAC_SHA256));

        Random random = new Random(3);
        // Lengths 0 to 6 cover the empty array and every remainder mod 3, so output with no "=",
        // one "=" and two "=" is each compared with the JDK encoder.
        for (int length = 0; length < 7; length++) {
            byte[] bytes = new byte[length];
            random.nextBytes(bytes);
            String encoded = Base64Util.encode(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
            assertArrayEquals(bytes, Base64Util.decode(encoded));
        }
        // "abc" is not a multiple of four characters and "ab$=" holds a character outside the
        // alphabet; both must give null, not an exception.
        assertNull(Base64Util.decode("abc"));
        assertNull(Base64Util.decode("ab$="));

        String text = RandomStringUtil.randomString(32);
        assertTrue(text.matches("[a-z0-9]{32}"));
    }
}
