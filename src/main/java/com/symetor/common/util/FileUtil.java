/*
 * Creates a timestamped .jpeg file under destDir and returns it. It uses external storage when
 * that is mounted, and the app's internal files directory otherwise, creating any missing
 * directories first.
 */
package com.symetor.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

	/**
	 * 在外部存储（不可用时为应用私有目录）的 destDir 下创建以 fileName 加时间戳命名的 jpeg 文件
	 * @return 创建失败时返回 null
	 */
	public static File getFile(Context ctx,String destDir,String fileName){

	    File mediaStorageDir;
		// Only the mounted state selects the external root; any other state, including read-only,
		// falls back to ctx.getFilesDir().
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
		    String path = Environment.getExternalStorageDirectory().getPath() + "/" + destDir;
		    mediaStorageDir = new File(path);
		}else{
		    mediaStorageDir = new File(ctx.getFilesDir(), destDir);
		}
		if (!mediaStorageDir.exists()) {
		    // mkdirs creates every missing parent, so a nested destDir such as "a/b" works.
		    mediaStorageDir.mkdirs();
		}

		// 文件将被保存在这里
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		File mediaFile = null;
		StringBuilder builder = new StringBuilder();
		// The name is fileName, then 14 timestamp digits, then ".jpeg", so two calls within the
		// same second build the same path.
		builder.append(mediaStorageDir.getAbsolutePath()).append("/").append(fileName).append(sdf.format(date)).append(".jpeg");
		try {
		    mediaFile = new File(builder.toString());
		    // A file that already exists at this path is returned as it is.
		    if (!mediaFile.exists()) {
		        mediaFile.createNewFile();
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    // Any exception here, such as an IOException from createNewFile, makes the method
		    // return null instead of a File.
		    return null;
		}

		return mediaFile;

	}
}
