/*
 * Builds an X.509 certificate and a CRL with this package's DER generators and parses both with
 * the JDK CertificateFactory. Each generator first gives its to-be-signed bytes
 * (generateTBSCertificate, generateTBSCRL). These are signed with SHA256withRSA outside it and
 * passed back with setSignature before generateCertificate or generateCRL assembles the final DER.
 * Verifying with the public key and reading each field back shows the encoding matches the
 * parameters.
 */
package com.symetor.hce.PBOCHCE.sign;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Issue 17, job 2: a certificate and a CRL are encoded as DER that the X.509 factory reads back. */
public class CertificateGeneraterTest {

    /**
     * The well-known OID of sha256WithRSAEncryption; it must match the SHA256withRSA used in
     * sign(), or verify() fails.
     */
    private static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
    private static final String DN = "CN=HCE Card,O=Bank,C=CN";
    /**
     * Both values are whole seconds (multiples of 1000 ms). X.509 times carry no milliseconds, so
     * exact Date equality holds after the round trip.
     */
    private static final Date FROM = new Date(1767225600000L);
    private static final Date TO = new Date(1798761600000L);

    @Test
    public void certificateAndCrlReadBackWithTheirValues() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");

        Certificate para = new Certificate();
        para.setSerailNumber(BigInteger.valueOf(20261219));
        para.setIssuer(DN);
        para.setSubject(DN);
        para.setNotBefore(FROM);
        para.setNotAfter(TO);
        para.setSignatureAlgOid(SHA256_WITH_RSA);
        PublicKey publicKey = new PublicKey();
        // The well-known rsaEncryption OID, which makes the factory rebuild an RSA public key.
        publicKey.setKeyAlgOid("1.2.840.113549.1.1.1");
        // The generator takes only the BIT STRING content, not the whole SubjectPublicKeyInfo.
        publicKey.setKey(bitStringContent(keys.getPublic().getEncoded()));
        para.setSubjectKeyInfo(publicKey);
        CertificateGenerater certGen = new CertificateGenerater(para);
        certGen.setSignature(sign(certGen.generateTBSCertificate(), keys));

        X509Certificate cert = (X509Certificate) factory.generateCertificate(
                new ByteArrayInputStream(certGen.generateCertificate()));
        cert.verify(keys.getPublic());
        // Version 3 shows the generator writes a v3 certificate.
        assertEquals(3, cert.getVersion());
        assertEquals(BigInteger.valueOf(20261219), cert.getSerialNumber());
        // X500Principal.toString puts ", " between the name's parts, so the expected text differs
        // from DN only in spacing.
        assertEquals("CN=HCE Card, O=Bank, C=CN", cert.getSubjectX500Principal().toString());
        assertEquals(FROM, cert.getNotBefore());
        assertEquals(TO, cert.getNotAfter());
        assertEquals(keys.getPublic(), cert.getPublicKey());

        CRLParameters crlPara = new CRLParameters();
        crlPara.setSignatureAlgOid(SHA256_WITH_RSA);
        crlPara.setIssuer(DN);
        crlPara.setThisUpdate(FROM);
        crlPara.setNextUpdate(TO);
        ArrayList revoked = new ArrayList();
        revoked.add(revoked(7, FROM));
        revoked.add(revoked(300, TO));
        crlPara.setRevokedCertificates(revoked);
        CRLGenerater crlGen = new CRLGenerater(crlPara);
        crlGen.setSignature(sign(crlGen.generateTBSCRL(), keys));

        X509CRL crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(crlGen.generateCRL()));
        crl.verify(keys.getPublic());
        // Both objects are built from DN, so the CRL's issuer must equal the certificate's issuer.
        assertEquals(cert.getIssuerX500Principal(), crl.getIssuerX500Principal());
        assertEquals(TO, crl.getNextUpdate());
        assertEquals(2, crl.getRevokedCertificates().size());
        // Entries are found by serial number, and each keeps its own revocation time.
        assertEquals(TO, crl.getRevokedCertificate(BigInteger.valueOf(300)).getRevocationDate());
        assertEquals(FROM, crl.getRevokedCertificate(BigInteger.valueOf(7)).getRevocationDate());
    }

    private static RevokedCertificate revoked(long serial, Date time) {
        RevokedCertificate entry = new RevokedCertificate();
        entry.setRevokedSerialNumber(BigInteger.valueOf(serial));
        entry.setRevokedTime(time);
        return entry;
    }

    private static byte[] sign(byte[] tbs, KeyPair keys) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(tbs);
        return signature.sign();
    }

    /** The BIT STRING content (unused-bits byte and key) of a SubjectPublicKeyInfo. */
    private static byte[] bitStringContent(byte[] spki) {
        // A SubjectPublicKeyInfo is a SEQUENCE holding an AlgorithmIdentifier SEQUENCE and a BIT
        // STRING. Skipping the outer head reaches the algorithm, and skipping the algorithm's head
        // and content reaches the bit string. For a 2048-bit key: the outer head is 4 bytes, the
        // algorithm sits at 4 with a 2-byte head and 13 bytes of content, so the bit string is at
        // 19. Its head is 4 bytes, so 271 content bytes are copied from offset 23, ending at 294.
        DERHead outer = DERUtil.parseDERHead(spki, 0);
        int algorithm = outer.getLengthOfHead();
        DERHead algorithmHead = DERUtil.parseDERHead(spki, algorithm);
        int bitString = algorithm + algorithmHead.getLengthOfHead() + algorithmHead.getLengthInt();
        DERHead bitStringHead = DERUtil.parseDERHead(spki, bitString);
        int from = bitString + bitStringHead.getLengthOfHead();
        return Arrays.copyOfRange(spki, from, from + bitStringHead.getLengthInt());
    }
}
