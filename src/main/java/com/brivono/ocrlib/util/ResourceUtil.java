/*
 * Loads a Drawable from the app's assets by file name through the shared drawableLoader. The
 * stream is closed after decoding, and a missing or unreadable asset prints the stack trace and
 * returns null.
 */
package com.brivono.ocrlib.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件名从assets加载图片
 */
public class ResourceUtil {
    public static final DrawableLoader drawableLoader = new DrawableLoader();

    public static class DrawableLoader {
        public Drawable load(String name) {
            try (InputStream in = OcrUtil.getAppContext().getAssets().open(name)) {
                return Drawable.createFromStream(in, name);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
