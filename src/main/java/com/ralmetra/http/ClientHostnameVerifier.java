/*
 * Hostname verifier that HttpRequestClient.applySecureHeaders sets on each HTTPS connection;
 * verify forwards itself, the host name and the session to JniLib1577327913.cZ and returns that
 * boolean as the decision.
 */
package com.ralmetra.http;

import com.bangcle.andJni.JniLib1577327913;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class ClientHostnameVerifier implements HostnameVerifier {
		final HttpRequestClient client;

		ClientHostnameVerifier(HttpRequestClient client) {
			this.client = client;
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return JniLib1577327913.cZ(this, hostname, session, 54);
		}
	};
