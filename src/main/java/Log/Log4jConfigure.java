/*
 * Sets up log4j to write a per-day file inside a folder on external storage, then trims that
 * folder and keeps a logger. The four level methods forward to that logger. configure() must run
 * first: until then mLogger is null and each forwarding method throws NullPointerException.
 */
package Log;

import Utils.FileComparator;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class Log4jConfigure {
	private static Logger mLogger;
	private static String MYLOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();// 获取到sdcard的路径
	private static String LOGS_SD_URL = "Bracelet Download Card Log";// 定义文件保存的目录
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

	public static void configure() {
		LogConfigurator logConfigurator = new LogConfigurator();
		File mPath = new File(MYLOG_PATH_SDCARD_DIR + "/" + LOGS_SD_URL);
		if (!mPath.exists()) {
			mPath.mkdirs();
		}
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The day's date text forms the file name, so every run on the same day writes to one file
		// named "<yyyy-MM-dd>-MobilePay_Log.txt".
		String str = logfile.format(curDate);
		logConfigurator.setFileName(MYLOG_PATH_SDCARD_DIR + "/" + LOGS_SD_URL + File.separator + str
				+ "-MobilePay_Log.txt"); 
		logConfigurator.setRootLevel(Level.ALL);  
		logConfigurator.setLevel("org.apache", Level.ALL); 
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n"); 
		// 1024 * 1024 * 10 = 10,485,760 bytes per file.
		logConfigurator.setMaxFileSize(1024 * 1024 * 10);//file's max size
		// Each event is flushed as it is logged, so the file stays current if the process ends
		// suddenly.
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
		if(mPath.isDirectory()){
			File[] files = mPath.listFiles();
			// Pruning runs only when the folder has six or more entries, subdirectories included.
			// After sorting with FileComparator, entries from index 5 onward are deleted, so the
			// first five in that order remain.
			if(files.length > 5){
				List fileList = Arrays.asList(files);
				Collections.sort(fileList, new FileComparator());
				for(int i=fileList.size()-1;i>=5;i--){
					File file = (File) fileList.get(i);
					file.delete();
				}
			}
		}

		mLogger = Logger.getLogger("MobilePay");
	}

	public static void debug(String msg) {
		mLogger.debug(msg);
	}
	
	public static void info(String msg) {
		mLogger.info(msg);
	}

	public static void warn(String msg) {
		mLogger.warn(msg);
	}

	public static void error(String msg) {
		mLogger.error(msg);
	}

}
