/*
 * Supplies TLS sockets for Apache HttpClient, checking server certificates against a caller-chosen
 * trust store. The constructor builds a private TLS context, and both socket-creating overrides
 * take their sockets from it.
 */
package com.symetor.common.net.httpconnection;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MbsSSLSocketFactory extends SSLSocketFactory
{
    /**
     * Created in a field initializer, which runs after super(truststore) but before the
     * constructor body; the NoSuchAlgorithmException it can throw is why the constructor declares
     * it.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public MbsSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);
        // Validate server certificates against the given trust store (system default when null)
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        trustManagerFactory.init(truststore);

        // Null key managers mean no client certificate is offered; null randomness lets the
        // provider use its default source.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException
    {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
}
