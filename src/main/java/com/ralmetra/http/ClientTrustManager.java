/*
 * Trust manager that HttpRequestClient.applySecureHeaders uses to initialise each TLS context. All
 * three methods forward to JniLib1577327913. The check methods declare no checked exception, so a
 * chain can only be rejected by an unchecked exception from that call. getAcceptedIssuers returns
 * whatever array the call yields.
 */
package com.ralmetra.http;

import com.bangcle.andJni.JniLib1577327913;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class ClientTrustManager implements X509TrustManager {
		final HttpRequestClient client;

		ClientTrustManager(HttpRequestClient client) {
			this.client = client;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
			JniLib1577327913.cV(this, chain, authType, 51);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
			JniLib1577327913.cV(this, chain, authType, 52);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return (X509Certificate[]) JniLib1577327913.cL(this, 53);
		}
	};
