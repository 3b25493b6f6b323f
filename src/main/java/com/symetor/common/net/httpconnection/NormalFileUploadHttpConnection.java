/*
 * Sends a request's files and form fields as a multipart/form-data POST body over the
 * HttpURLConnection upload path inherited from SNSHttpConnection. The base httpPost calls
 * getHttpPostTargetUrl, resetUrlConn, connect and readFileParams2OutputStream in that order. This
 * class overrides all three steps: it keeps the URL bare, puts the boundary into Content-Type,
 * then writes every file part, every text part and a closing boundary. One random boundary is made
 * per instance and shared by the header and every body line, so the header and body always agree.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传连接,与普通http请求的区别是body格式不一样,格式须严格按照multipart/form-data
 * 定义,否则就上传不上去
 * 
 */
public class NormalFileUploadHttpConnection extends SNSHttpConnection {

	private static final String TAG = NormalFileUploadHttpConnection.class
			.getSimpleName();
	/**
	 * 随机生成
	 */
	private final String mBoundary = UUID.randomUUID().toString();

	/**
	 * 两个横杠
	 */
	private final String twoLine = "--";
	/**
	 * 换行
	 */
	private final String crlf = "\r\n";
	/**
	 * 开始行
	 */
	private final String startLine = twoLine + mBoundary + crlf;
	/**
	 * 结尾行
	 */
	private final String endline = twoLine + mBoundary + twoLine + crlf;

	public NormalFileUploadHttpConnection(Context context) {
		super(context);
	}

	@Override
	protected String getHttpPostTargetUrl(MbsRequest request) {
		// Unlike the base, which appends the params to the URL query, params travel in the body as
		// form fields here, so the URL is used unchanged.
		return request.getUrl();
	}

	@Override
	protected void resetUrlConn(HttpURLConnection conn, MbsRequest aRequest)
			throws Exception {
		// 设置给服务器发送数据的方式为post
		conn.setRequestMethod("POST");
		// 设置连接超时
		conn.setConnectTimeout(aRequest.soTimeOut);
		// 设置读写数据超时
		conn.setReadTimeout(aRequest.readTimeOut);
		// 设置打开数据上传功能
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// 设置缓存
		conn.setUseCaches(false);
		// 设置http必须添加的头部信息
		HashMap<String, String> headers = aRequest.getHeader();
		// Request headers are applied before Content-Type below, so a Content-Type in the header
		// map is overwritten by the multipart one carrying this instance's boundary.
		if (headers != null && headers.size() >= 0) {
			for (String key : headers.keySet()) {
				conn.setRequestProperty(key, headers.get(key));
			}
		}
		// 设置 请求多段格式
		conn.setRequestProperty("Content-Type", "multipart/form-data"
				+ ";boundary=" + mBoundary);
	}

	@Override
	protected void readFileParams2OutputStream(HttpURLConnection conn,
			MbsRequest aRequest, HashMap<String, File> fileParams,
			OutputStream ops) throws IOException {

		// Closing this wrapper at the end also closes the connection's output stream it wraps.
		DataOutputStream ds = new DataOutputStream(ops);

		/**
		 * 写入文件二进制
		 */
		if (fileParams != null) {
			// File parts are written before the plain key-value parts, so the server sees files
			// first in the body.
			writeFileParams(fileParams, ds);
		}

		/**
		 * 写入key－value参数
		 */
		if (aRequest.getParams() != null) {
			writeOtherParams(ds, aRequest);
		}
		// The closing line "--" + boundary + "--" ends the body; it is written even when no part
		// was written.
		ds.write(endline.getBytes());
		ds.flush();
		ops.flush();
		ds.close();
		ops.close();
	}

	/**
	 * 写入文件二进制
	 * 
	 * @param fileParams
	 * @param ds
	 * @throws IOException
	 */
	private void writeFileParams(HashMap<String, File> fileParams,
			DataOutputStream ds) throws IOException {
		Iterator<Map.Entry<String, File>> iterator = fileParams.entrySet()
				.iterator();
		while (iterator.hasNext()) {// 遍历所有的文件列表，通过io流写入请求体
			Map.Entry<String, File> entry = iterator.next();
			String key = entry.getKey();// 获取key
			File files = entry.getValue();
			/**
			 * 写入开始标记
			 */
			StringBuffer buffer = new StringBuffer();
			buffer.append(startLine);
			// The filename sent is File.getName(), the bare name without its directory path.
			buffer.append("Content-Disposition: form-data; name=\"" + key
					+ "\"; filename=\"" + files.getName() + "\"" + crlf);
			// The type is guessed from the file extension, e.g. "a.png" gives image/png; an
			// unknown extension falls back to application/octet-stream.
			String contentType = URLConnection.guessContentTypeFromName(files
					.getName());
			buffer.append("Content-Type:"
					+ (contentType != null ? contentType
							: "application/octet-stream"));
			// 参数头设置完以后需要两个换行，然后才是 上传后的内容
			buffer.append(crlf).append(crlf);
			// getBytes() uses the platform default charset, which matters for non-ASCII keys or
			// file names.
			ds.write(buffer.toString().getBytes());
			MbsLogManager.logI(TAG + " :  stringBuffer = " + buffer + ","); // 打印

			/**
			 * 写入文件内容
			 */
			InputStream is = new FileInputStream(files);
			try {
				// File bytes are copied in chunks of up to 1 MiB each, so large files are never
				// held whole in memory.
				byte[] buf = new byte[1 * 1024 * 1024];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					ds.write(buf, 0, len);
				}
			} finally {
				is.close();
			}
			// The CRLF after the file bytes makes the next boundary line start on its own line, as
			// multipart requires.
			ds.write(crlf.getBytes());
		}
	}

	/**
	 * 写入其他参数
	 * 
	 * @param ds
	 * @param request
	 */
	private void writeOtherParams(DataOutputStream ds, MbsRequest request)
			throws IOException {
		StringBuffer stringBuffer = null;
		Iterator<Map.Entry<String, String>> iterator = request.getParams()
				.entrySet().iterator();
		while (iterator.hasNext()) {// 遍历所有的参数，通过io流写入请求体
			Map.Entry<String, String> emtry = iterator.next();
			String key = emtry.getKey();
			stringBuffer = new StringBuffer();
			stringBuffer.append(startLine);
			stringBuffer.append("Content-Disposition: form-data; name=\""
					+ key + "\"");
			// 参数头设置完以后需要两个换行，然后才是参数内容
			stringBuffer.append(crlf);
			stringBuffer.append(crlf);
			// For key "uid" and value "7" the part is "--B\r\nContent-Disposition: form-data;
			// name=\"uid\"\r\n\r\n7\r\n", where B is the boundary.
			stringBuffer.append(emtry.getValue() + crlf);
			ds.write(stringBuffer.toString().getBytes());
			MbsLogManager.logI(TAG + " :  stringBuffer = " + stringBuffer + ","); //打印
		}
	}

}
