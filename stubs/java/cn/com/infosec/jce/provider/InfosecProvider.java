/*
 * Stand-in for the security vendor's JCE provider "INFOSEC" (not served by any registry). It offers
 * the certificate factories the code asks it for, "X.509" and "X.509FX", and hands both on to the
 * platform's X.509 factory. MyApplication registers it at start, where the vendor library is set up.
 */
package cn.com.infosec.jce.provider;

import java.io.InputStream;
import java.security.Provider;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

public final class InfosecProvider extends Provider {

    public InfosecProvider() {
        super("INFOSEC", "1.0", "INFOSEC stand-in: X.509 over the platform factory");
        put("CertificateFactory.X.509", X509.class.getName());
        put("CertificateFactory.X.509FX", X509.class.getName());
    }

    public static final class X509 extends CertificateFactorySpi {

        private final CertificateFactory platform;

        public X509() throws CertificateException {
            platform = CertificateFactory.getInstance("X.509");
        }

        @Override
        public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
            return platform.generateCertificate(in);
        }

        @Override
        public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
            return platform.generateCertificates(in);
        }

        @Override
        public CRL engineGenerateCRL(InputStream in) throws CRLException {
            return platform.generateCRL(in);
        }

        @Override
        public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
            return platform.generateCRLs(in);
        }
    }
}
