/*
 * Subclass of BaseWebViewActivity whose single override, onCreate, forwards this and the saved
 * state to JniLib1577327913.cV.
 */
package com.ralmetra.ui.activity;

import android.os.Bundle;

import com.bangcle.andJni.JniLib1577327913;

public class CCBBaseWebViewActivity extends BaseWebViewActivity {
    public CCBBaseWebViewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JniLib1577327913.cV(this, savedInstanceState, 166);
    }
}
