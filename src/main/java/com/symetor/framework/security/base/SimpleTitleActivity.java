/*
 * Wraps each content view a subclass sets inside a shared layout that puts a title bar above a
 * frame container, so subclasses call setContentView as usual and get the title bar. The layout-id
 * and plain-view overloads both lead into the two-argument form, which does the wrapping. The
 * title helpers below rely on the title view found there, so they work only after content has been
 * set.
 */
package com.symetor.framework.security.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ui.widget.CcbRelativeLayout;

public abstract class SimpleTitleActivity extends CcbActivity {
    protected Context mContext;

    private CcbRelativeLayout mLayoutTitle;

    protected final String TAG = getClass().getSimpleName();

    public SimpleTitleActivity() {
        // Set in the constructor, before onCreate, so setContentView has a context to inflate with
        // even if a subclass never assigns it.
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResId) {
        View contentView = View.inflate(mContext, layoutResId, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Inflated anew on each call, so setting content a second time builds a fresh title layout
        // and replaces mLayoutTitle.
        View layout = View.inflate(mContext, R.layout.simple_title_activity, null);

        mLayoutTitle = (CcbRelativeLayout) layout.findViewById(R.id.title);
        FrameLayout layoutContainer = (FrameLayout) layout.findViewById(R.id.layout_container);

        // With no params given, the content fills the container in both directions.
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }

        layoutContainer.addView(view, params);

        // The same params object also sizes the outer layout, so a call without params makes both
        // match-parent.
        super.setContentView(layout, params);
    }

    protected void setDefaultTitleVisible(boolean isVisible) {
        // Throws a NullPointerException if called before any setContentView, since mLayoutTitle is
        // only assigned there.
        mLayoutTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void useDefaultTitleLeftBackRightAssis(String title) {
        useDefaultTitle(title, false, true, false, true, 0, 3);
    }

    protected void useDefaultTitleLeftBack(String title) {
        useDefaultTitle(title, false, true, false, false, 0, 0);
    }

    protected void useDefaultTitleRightAssis(String title) {
        useDefaultTitle(title, false, false, false, true, 0, 3);
    }
}
