/*
 * Downloads an image by appending the PIC_URL parameter to the base address, issuing a GET and
 * decoding the bytes into a Bitmap. It keeps one shared instance and no cache.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.mobile.platform.exception.NetworkException;

import java.util.HashMap;

import org.apache.http.util.EntityUtils;

/**
 * 图片下载：地址加参数PIC_URL
 */
public class PICSystem extends BaseSystem<Object> {

	private static PICSystem picSystem;

	public PICSystem(Context context) {
		super(context);
	}

	public static PICSystem getPicSystem(Context context, HashMap<String, String> paramsMap) {
		if (picSystem == null) {
			picSystem = new PICSystem(context);
		}
		return picSystem;
	}

	@Override
	public Bitmap request_Bitmap(String httpConUrl, HashMap<String, String> paramsMaps) {
		try {
			// The parameter is appended with no separator, and a missing PIC_URL appends the text
			// "null". Any failure becomes NetworkException "01", while undecodable bytes yield a
			// null Bitmap instead.
			byte[] data = getHttpClient(null).get(httpConUrl + paramsMaps.get("PIC_URL")).asBytes();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			throw new NetworkException("01");
		}
	}

	@Override
	protected Object fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}

	public static String getCookies() {
		return "";
	}
}
