/*
 * Appends timestamped log lines to a per-day text file in a fixed folder on external storage.
 * open() must run before print or close, because the writer and time format are static fields set
 * only there. Each open picks today's file, deletes the folder's files when today's file is new,
 * and wraps the file in a fresh appending buffered writer that close() shuts.
 */
package Log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {

	private static Writer mWriter;
	private static LogWriter mLogWriter;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
	private static SimpleDateFormat timeFormat;

	private final static String LOG_DIRS = "HCE_CCB";
	static File mFile = null;

	private static SimpleDateFormat braDateFormat = new SimpleDateFormat("yy-MM-dd");
	static File BraFile = null;

	public static LogWriter open() throws IOException {
		if (mLogWriter == null) {
			mLogWriter = new LogWriter();
		}

		// The path is rebuilt when no file is chosen yet or when its name lacks today's yy-MM-dd
		// text, so a long-running process moves to a new file once the date changes.
		if (mFile == null || !mFile.getAbsolutePath().contains(dateFormat.format(new Date()))) {

			File udirs = new File(Environment.getExternalStorageDirectory(), LOG_DIRS);
			if (!udirs.exists()) {
				udirs.mkdirs();
			}

			mFile = new File(udirs, dateFormat.format(new Date()) + ".txt");
			// 新的一天的日志文件不存在时，清空旧日志
			if (!mFile.exists()) {
				File[] files = udirs.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		}
		// Append mode keeps the day's earlier lines, since callers may open once per message.
		mWriter = new BufferedWriter(new FileWriter(mFile, true), 2048);

		timeFormat = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]:");
		return mLogWriter;
	}

	public void close() throws IOException {
		mWriter.close();
	}

	public void print(String content) throws IOException {
		mWriter.append("\n" + timeFormat.format(new Date()));
		mWriter.append(content);
		mWriter.append("\n");
		mWriter.flush();
	}

	public void print(Class<?> cls, String methodName, String content) throws Exception {
		mWriter.append(timeFormat.format(new Date()) + "\n");
		mWriter.append(cls.getSimpleName() + "." + methodName + ":" + "\n" + content + "\n");
		mWriter.flush();
	}

}
