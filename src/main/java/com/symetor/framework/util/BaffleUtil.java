/*
 * Reads text files bundled under a given assets folder as UTF-8 strings, either all of them or one
 * chosen by name. Both methods list the folder through the AssetManager and read each file whole
 * into a buffer sized by available().
 */
package com.symetor.framework.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 获取Assets/localTx中本地报文的工具类
 */
public class BaffleUtil {

	/**
	 * 获取本地集中化报文
	 * @param context
	 * @param foldername
	 * @return
	 */
	public static HashMap<String, String> getLocalTx1(Context context,String foldername) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			String list[] = context.getResources().getAssets().list(foldername);//localTx  本地集中化
			InputStream in = null;
			for (int i = 0; i < list.length; i++) {
				in = context.getResources().getAssets()
						.open(foldername + "/" + list[i]);
				byte[] buff = new byte[in.available()];
				in.read(buff);
				String strFile = new String(
						EncodingUtils.getString(buff, "UTF-8"));
				// Keys are bare file names, without the folder prefix.
				map.put(list[i], strFile);
				in.close();
			}
		} catch (IOException e) {
		}
		// If an IOException occurs, the loop stops and the map holds only the files read before
		// it.
		return map;
	}

	/**
	 *  根据文件名获取本地集中化报文
	 * @param context
	 * @param foldername
	 * @param fileName localTx中的文件名称
	 * @return
	 */
	public static String getLocalTxByFileName(Context context,String foldername,String fileName) {
		String strFile = "";
		try {
			String list[] = context.getResources().getAssets().list(foldername);//localTx  本地集中化
			InputStream in = null;
			for (int i = 0; i < list.length; i++) {
				// The name must match exactly and case-sensitively. If nothing matches, or reading
				// fails, the result stays the empty string.
				if (list[i].equals(fileName)) {
					in = context.getResources().getAssets()
							.open(foldername + "/" + list[i]);
					byte[] buff = new byte[in.available()];
					in.read(buff);
					strFile = new String(EncodingUtils.getString(buff, "UTF-8"));
					in.close();
				}
			}
		} catch (IOException e) {
		}
		return strFile;
	}
}
