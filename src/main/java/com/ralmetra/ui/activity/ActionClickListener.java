/*
 * Click listener bound to one BaseWebViewActivity; onClick hands itself and the clicked view to
 * JniLib1577327913.cV, so the activity reference travels with it.
 */
package com.ralmetra.ui.activity;

import android.view.View;

import com.bangcle.andJni.JniLib1577327913;

class ActionClickListener implements View.OnClickListener {
    final BaseWebViewActivity activity;

    ActionClickListener(BaseWebViewActivity baseWebViewActivity) {
        this.activity = baseWebViewActivity;
    }

    @Override
    public void onClick(View view) {
        JniLib1577327913.cV(this, view, 169);
    }
}
