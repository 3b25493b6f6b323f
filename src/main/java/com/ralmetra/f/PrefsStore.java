/*
 * Process-wide wrapper around the SharedPreferences file named cobp_sp__info. The first
 * getInstance call opens the file and a single Editor, both kept in static fields. Every read and
 * write method hands its arguments to native code, along with this instance.
 */
package com.ralmetra.f;

import android.content.Context;
import android.content.SharedPreferences;

import com.bangcle.andJni.JniLib1577327913;

public class PrefsStore {

    /**
     * These are static, so all callers share the prefs and the one editor opened by the
     * constructor. Edits made through an Editor stay pending until they are committed or applied.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static final String PREFS_NAME = "cobp_sp__info";


    private static PrefsStore instance;

    private PrefsStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(
                PREFS_NAME, 0);
        editor = prefs.edit();
    }

    /**
     * Uses double-checked locking. Only the first call's context opens the store and later
     * contexts are ignored, so pass a long-lived one such as the application context.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }


    /**
     * apply, the put methods, contains, getString, remove and discard each call a numbered native
     * entry, 126 to 132 in order, passing this instance.
     */
    public void apply() {
        JniLib1577327913.cV(this, 126);
    }

    public void putString(String key, String value) {
        JniLib1577327913.cV(this, key, value, 127);
    }

    public void putBoolean(String key, boolean value) {
        JniLib1577327913.cV(this, key, value, 128);
    }

    public boolean contains(String key) {
        return JniLib1577327913.cZ(this, key, 129);
    }

    public String getString(String key) {
        return (String) JniLib1577327913.cL(this, key, 130);
    }

    public void remove(final String k) {
        JniLib1577327913.cV(this, k, 131);
    }

    public void discard(String str) {
        JniLib1577327913.cV(this, str, 132);
    }
}
