/*
 * Sends each message to one or both sinks chosen by two static switches. IS_PRINT_LOG sends it to
 * logcat under the fixed tag, at the level the method names. IS_WRITE_LOG hands it to LogWriter.
 * With both switches off, every call does nothing. A failed write is only printed as a stack trace
 * and never reaches the caller.
 */
package Log;

import android.util.Log;

import java.io.IOException;

/**
 * 逻辑日志输出管理类
 *
 */
public class BTCLogManager {
	/**
	 * 是否打印Log
	 */
	public static boolean IS_PRINT_LOG;

	/**
	 * 是否写入Log
	 */
	public static boolean IS_WRITE_LOG;

	public static boolean IsLogOpen() {
		// True when either sink is on, so callers can skip building a message that no sink would
		// take.
		return IS_PRINT_LOG || IS_WRITE_LOG;
	}
	/**
	 * Log标签
	 */
	private final static String LOG_TAG = "MobilePay";

	public static void openLog(boolean opened) 
	{
		// Only the print switch changes here; IS_WRITE_LOG keeps its value. The status line below
		// reaches logcat even when opened is false.
		IS_PRINT_LOG = opened;
		Log.i(LOG_TAG, "Log is open=" + opened);
	}
	
	/**
	 * verbose
	 * 
	 * @param sLog
	 *            打印的Log
	 */
	public static void logV(String sLog) {
		if (IS_PRINT_LOG) {
			Log.v(LOG_TAG, sLog);
		}
		if (IS_WRITE_LOG) {
			try {
				// LogWriter gets the same bare text from all five level methods, so the level is
				// not recorded on this path.
				LogWriter.open().print(sLog);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * debug
	 * 
	 * @param sLog
	 *            打印的Log
	 */
	public static void logD(String sLog) {
		if (IS_PRINT_LOG) {
			Log.d(LOG_TAG, sLog);
		}
		if (IS_WRITE_LOG) {
			try {
				LogWriter.open().print(sLog);
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * info
	 * 
	 * @param sLog
	 *            打印的Log
	 */
	public static void logI(String sLog) {
		if (IS_PRINT_LOG) {
			Log.i(LOG_TAG, sLog);
		}

		if (IS_WRITE_LOG) {
			try {
				LogWriter.open().print(sLog);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * warn
	 * 
	 * @param sLog
	 *            打印的Log
	 */
	public static void logW(String sLog) {
		if (IS_PRINT_LOG) {
			Log.w(LOG_TAG, sLog);
		}

		if (IS_WRITE_LOG) {
			try {
				LogWriter.open().print(sLog);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * error
	 * 
	 * @param sLog
	 *            打印的Log
	 */
	public static void logE(String sLog) {
		if (IS_PRINT_LOG) {
			Log.e(LOG_TAG, sLog);
		}

		if (IS_WRITE_LOG) {
			try {
				LogWriter.open().print(sLog);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
