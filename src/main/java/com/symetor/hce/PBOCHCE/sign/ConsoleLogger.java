/*
 * Static logging helpers controlled by public flags. isPrintST decides whether the logException
 * overloads print a stack trace to System.out, and isSave decides whether saveBinary and
 * saveReaded write bytes to a file. isDebug makes most of the other methods return at once. Apart
 * from init, each method that gets past its flag checks first resets the shared now to the current
 * time and formats it with the shared format.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class ConsoleLogger {
	/**
	 * When false, logBinary, every logString overload, logArray and logMap return before doing any
	 * work; logStringForce and the logException overloads do not check it.
	 */
	public static boolean isDebug = true;

	/**
	 * Defaults to false, so nothing is written to disk until a caller sets it.
	 */
	public static boolean isSave = false;

	public static boolean isPrintST = true;

	/**
	 * One Date reused by every method: each call moves it to the current time before formatting
	 * instead of allocating a new one.
	 */
	private static Date now = new Date();

	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Never assigned here, so it keeps the default 0; with 0, logString(note, project) lets only
	 * project 0 through.
	 */
	private static int projectID;

	public static void init() {
	}

	/**
	 * The path argument is not read; this behaves the same as the one-argument overload.
	 */
	public static void logException(Throwable t, String path) {
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
		if (isPrintST) {
			t.printStackTrace(System.out);
		}
	}

	public static void logException(Throwable t) {
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
		if (isPrintST) {
			t.printStackTrace(System.out);
		}
	}

	public static void logBinary(String note, byte[] data) {
		if (!isDebug)
			return;
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);

		if (data != null) {
			int i = 0;
			for (byte b : data) {
				i++;
				if (i % 32 == 0) {
				} else {
				}
			}
		}
	}

	/**
	 * FileOutputStream(path) replaces any existing file content with data. Open or write failures
	 * go to logException instead of being thrown.
	 */
	public static void saveBinary(String path, byte[] data) {
		if (isSave) {
			now.setTime(System.currentTimeMillis());
			format.format(now);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				fos.write(data);
				fos.flush();
			} catch (Exception ex) {
				ConsoleLogger.logException(ex);
			} finally {
				// close quietly, errors on close are ignored
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ex2) {
						ex2 = null;
					}
					fos = null;
				}
			}
		}
	}

	/**
	 * The file holds one rKeyTag byte, then head, then data; a 4-byte head gives a 5-byte prefix
	 * before data. A null head throws inside the try, so it is logged rather than propagated.
	 */
	public static void saveReaded(String path, byte[] data, byte[] head,
			byte rKeyTag) {
		if (isSave) {
			now.setTime(System.currentTimeMillis());
			format.format(now);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				byte[] d = new byte[head.length + 1];
				d[0] = rKeyTag;
				System.arraycopy(head, 0, d, 1, head.length);
				fos.write(d);
				fos.write(data);
				fos.flush();
			} catch (Exception ex) {
				ConsoleLogger.logException(ex);
			} finally {
				// close quietly, errors on close are ignored
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ex2) {
						ex2 = null;
					}
					fos = null;
				}
			}
		}
	}

	/**
	 * Builds the same framed block as logString(String), with the time in the header line, but
	 * without the isDebug check.
	 */
	public static void logStringForce(String note) {
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("---------------NetSign(");
		sb.append(tmp);
		sb.append(")----------------\n");
		sb.append(note);
		sb.append("\n");
		sb.append("----------------------------------------------------------\n");
	}

	public static void logString(byte[] b) {
		if (!isDebug)
			return;
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("---------------NetSign(");
		sb.append(tmp);
		sb.append(")----------------\n");
		// The bytes are turned into text with the platform default charset.
		sb.append(new String(b));
		sb.append("\n");
		sb.append("----------------------------------------------------------\n");
	}

	public static void logString(String note) {
		if (!isDebug)
			return;
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("---------------NetSign(");
		sb.append(tmp);
		sb.append(")----------------\n");
		sb.append(note);
		sb.append("\n");
		sb.append("----------------------------------------------------------\n");
	}

	public static void logString(String note, int project) {
		if (!isDebug)
			return;
		// Passes when project equals projectID, or for any project when projectID is negative;
		// with projectID 0, project 3 returns here.
		if (project != projectID && projectID >= 0)
			return; // 不显示
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
	}

	public static void logArray(Object[] note) {
		if (!isDebug) {
			return;
		}
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// A null array, or a null element at toString, throws NullPointerException.
		int l = note.length;
		for (int i = 0; i < l; i++) {
			sb.append(" ");
			sb.append("\"");
			sb.append(note[i].toString());
			sb.append("\"");
		}
		sb.append("]");
	}

	public static void logMap(Map note) {
		if (!isDebug) {
			return;
		}
		now.setTime(System.currentTimeMillis());
		String tmp = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// A key mapped to null throws NullPointerException at the value's toString.
		Iterator it = note.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			sb.append(" ");
			sb.append("\"");
			sb.append(key.toString());
			sb.append("=");
			sb.append(note.get(key).toString());
			sb.append("\"");
		}
		sb.append("]");
	}
}
