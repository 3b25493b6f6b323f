/*
 * Produces a DER-encoded X.509 v3 certificate for the given subject and public key through Bouncy
 * Castle's JCA builders. The issuer name is the issuer certificate's subject, or the subject
 * itself when no issuer certificate is given. The certificate is always signed with
 * issuerPrivateKey using signatureAlgorithm. Each getEncoded call makes a new certificate, valid
 * from the current time.
 */
package app.security.crypto.cert;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Builds an X.509 v3 certificate for a public key, signed with the issuer's private key.
 * Without an issuer certificate the subject is its own issuer (self-signed).
 */
public class X509CertificateBuilder {

    /**
     * Length of validity added to the issue time.
     */
    private static final long VALIDITY_DAYS = 365;

    private final String signatureAlgorithm;
    private final X500Principal subject;
    private final PublicKey publicKey;
    private final X509Certificate issuerCertificate;
    private final PrivateKey issuerPrivateKey;

    /**
     * issuerCertificate may be null for a self-signed certificate, and issuerPrivateKey must then
     * match publicKey for the signature to verify against the certificate's own key.
     */
    public X509CertificateBuilder(String signatureAlgorithm, X500Principal subject, PublicKey publicKey,
                                  X509Certificate issuerCertificate, PrivateKey issuerPrivateKey) {
        this.signatureAlgorithm = signatureAlgorithm;
        this.subject = subject;
        this.publicKey = publicKey;
        this.issuerCertificate = issuerCertificate;
        this.issuerPrivateKey = issuerPrivateKey;
    }

    /** DER encoding of the signed certificate */
    public byte[] getEncoded() throws SignatureException {
        X500Principal issuer = issuerCertificate == null ? subject : issuerCertificate.getSubjectX500Principal();
        // One millisecond timestamp serves as both serial number and start of validity; now = 1000
        // gives serial 1000 and an end of 1000 + 31,536,000,000 ms.
        long now = System.currentTimeMillis();
        try {
            return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now),
                    new Date(now), new Date(now + TimeUnit.DAYS.toMillis(VALIDITY_DAYS)), subject, publicKey)
                    .build(new JcaContentSignerBuilder(signatureAlgorithm).build(issuerPrivateKey))
                    .getEncoded();
        } catch (OperatorCreationException | IOException e) {
            // Signer-creation and encoding failures are rethrown as one checked SignatureException
            // that keeps the original cause.
            throw new SignatureException("无法生成证书", e);
        }
    }
}
