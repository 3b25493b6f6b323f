/*
 * Keeps one lazily created OcrlibInterface from OcrLibImpl.getInstance and stores the latest
 * context in sContext on every call.
 */
package com.brivono.ocrlib.impl;

import android.content.Context;

public class IBank {
    static OcrlibInterface instance;
    public static Context sContext;

    public static OcrlibInterface getInstance(Context context) {
        sContext = context;
        if (instance == null) {
            instance = OcrLibImpl.getInstance(context);
        }
        return instance;
    }

}
