/*
 * Small POST client. post creates the request, headers merges entries into a map, body stores
 * text, and request opens an HttpURLConnection, sends the headers and the UTF-8 body, and reads
 * the whole response as UTF-8 text. Any IOException becomes an UncheckedIOException naming the
 * method and URL, and the connection is disconnected whether the call succeeds or fails.
 */
package com.ixrovex.yqt.pay.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的http请求：请求头、请求体，返回响应文本
 */
public class Http {

	private final String url;
	private final HttpMethod method;
	private final Map<String, String> headers = new HashMap<String, String>();
	private String body;

	private Http(String url, HttpMethod method) {
		this.url = url;
		this.method = method;
	}

	public static Http post(String url) {
		return new Http(url, HttpMethod.POST);
	}

	/**
	 * putAll merges into this instance's own map, so a repeated key keeps the value from the
	 * latest call.
	 */
	public Http headers(Map<String, String> headers) {
		this.headers.putAll(headers);
		return this;
	}

	public Http body(String body) {
		this.body = body;
		return this;
	}

	/**
	 * 发送请求，返回响应文本；连接失败或非2xx响应抛出 UncheckedIOException
	 */
	public String request() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// setDoOutput must come before getOutputStream; a null body sends no payload.
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// HttpURLConnection throws IOException here for statuses of 400 and above, which the
			// catch below turns into the unchecked error.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads in 4 KB chunks until -1 marks the end of the stream; bytes are decoded
				// only once at the end, so multi-byte UTF-8 characters split across chunks stay
				// intact.
				for (int n; (n = in.read(buffer)) != -1; ) {
					response.write(buffer, 0, n);
				}
				return new String(response.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(method + " " + url + " failed", e);
		} finally {
			// conn is still null when new URL or openConnection threw, for example on a malformed
			// URL.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
