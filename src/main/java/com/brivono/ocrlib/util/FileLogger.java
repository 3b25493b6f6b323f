/*
 * Writes each message to logcat and, while the static debug flag is on, also appends it with a
 * timestamp to a file of the given name in the app's files directory. The writer opens on the
 * first debug write and stays open until close. close resets the writer so that a later write
 * reopens the file in append mode. Both methods lock the instance.
 */
package com.brivono.ocrlib.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：写到logcat，调试时同时写到应用目录下的文件
 */
public class FileLogger {
    /**
     * Shared by every logger and read on each call, so a change takes effect with the next
     * message.
     */
    public static boolean debug = false;
    private final String fileName;
    private Writer writer;

    public FileLogger(String file) {
        this.fileName = file;
    }

    public synchronized void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
        if (!debug) {
            return;
        }
        try {
            if (writer == null) {
                writer = new FileWriter(new File(OcrUtil.getAppContext().getFilesDir(), fileName), true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            // Each line holds the time, the numeric level (3 for debug), the tag and the message.
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            // Flushed after each line, so entries reach the file even if close is never called.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void close() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
}
