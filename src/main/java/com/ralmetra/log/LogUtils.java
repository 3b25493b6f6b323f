/*
 * Static logging helpers: each public method forwards its tag, message and optional throwable to
 * JniLib1577327913.cV with its own number, while printChunked splits long text into 5000-character
 * pieces written through android.util.Log.
 */
package com.ralmetra.log;

import android.util.Log;

import com.bangcle.andJni.JniLib1577327913;

public class LogUtils {
    /**
     * Public mutable switch, false until some caller sets it.
     */
    public static boolean enabled = false;

    // Writes the message in chunks of 5000 characters at the given level.
    private static void printChunked(int level, String tag, String msg) {
        int index = 0;
        // The loop runs msg.length()/5000 + 1 times; for 12000 characters that gives three pieces,
        // 0–5000, 5000–10000 and 10000–12000, the last end clamped to the length.
        while (index <= msg.length() / 5000) {
            int start = index * 5000;
            index++;
            int end = index * 5000;
            // A length that is an exact multiple, such as 10000, ends with an empty piece because
            // start and clamped end are both 10000; an empty message logs one empty piece.
            if (end > msg.length()) {
                end = msg.length();
            }
            // Levels 1 to 5 map to error, debug, warn, info and verbose; any other level writes
            // nothing.
            switch (level) {
                case 1:
                    Log.e(tag, msg.substring(start, end));
                    break;
                case 2:
                    Log.d(tag, msg.substring(start, end));
                    break;
                case 3:
                    Log.w(tag, msg.substring(start, end));
                    break;
                case 4:
                    Log.i(tag, msg.substring(start, end));
                    break;
                case 5:
                    Log.v(tag, msg.substring(start, end));
                    break;
                default:
                    break;
            }
        }
    }

    public static void logError(String tag, String msg) {
        JniLib1577327913.cV(tag, msg, 145);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        JniLib1577327913.cV(tag, msg, tr, 146);
    }

    public static void logWarn(String tag, String msg) {
        JniLib1577327913.cV(tag, msg, 147);
    }

    public static void logWarn(String tag, String msg, Throwable tr) {
        JniLib1577327913.cV(tag, msg, tr, 148);
    }

    public static void logInfo(String tag, String msg) {
        JniLib1577327913.cV(tag, msg, 149);
    }

    public static void logDebug(String tag, String msg) {
        JniLib1577327913.cV(tag, msg, 150);
    }

    public static void logVerbose(String tag, String msg) {
        JniLib1577327913.cV(tag, msg, 151);
    }
}
