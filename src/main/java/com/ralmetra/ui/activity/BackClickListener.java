/*
 * Second click listener tied to one BaseWebViewActivity; its onClick passes itself and the view to
 * JniLib1577327913.cV under a different number than ActionClickListener.
 */
package com.ralmetra.ui.activity;

import android.view.View;

import com.bangcle.andJni.JniLib1577327913;

class BackClickListener implements View.OnClickListener {
    final BaseWebViewActivity activity;

    BackClickListener(BaseWebViewActivity baseWebViewActivity) {
        this.activity = baseWebViewActivity;
    }

    @Override
    public void onClick(View view) {
        JniLib1577327913.cV(this, view, 168);
    }
}
