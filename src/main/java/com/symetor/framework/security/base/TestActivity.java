/*
 * Builds a scrollable vertical column as the screen content and hands it to the subclass to fill.
 * onCreate calls getSimpleLinearLayout, which places a ScrollView under the parent class's title
 * bar and then calls addViews, so subclasses add their widgets inside addViews. The helper methods
 * create a view, style it, append it to the given parent and return it. The three progress-bar
 * helpers differ only in their drawable and in whether and when the general skin flag is set.
 */
package com.symetor.framework.security.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbButton;
import com.symetor.framework.ui.widget.CcbProgressBar;

public abstract class TestActivity extends SimpleTitleActivity {
    /**
     * Assigned in getSimpleLinearLayout just before addViews runs, so it is null before that
     * point.
     */
    protected LinearLayout mContentView;

    protected abstract void addViews(LinearLayout contentView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSimpleLinearLayout();
    }

    protected void getSimpleLinearLayout() {
        ScrollView scrollView = new ScrollView(this);
        // -1 is MATCH_PARENT for both width and height.
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        // Goes through the parent class's override, so the scroll view sits under the title bar.
        setContentView(scrollView);

        mContentView = new LinearLayout(this);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A ScrollView can hold only one direct child, so every widget goes into this column
        // rather than into the scroll view.
        scrollView.addView(mContentView);

        addViews(mContentView);
    }

    /**
     * Each helper adds the new view to parentView before returning it; callers keep the return
     * value only to change the view later.
     */
    protected CcbButton getButton(ViewGroup parentView, String btn_name, View.OnClickListener listener) {
        CcbButton ccbButton = new CcbButton(this);
        ccbButton.setGeneralSkin(true);
        ccbButton.setBackgroundResource(R.drawable.ccb_button_major_tint_style_40radius);
        ccbButton.setText(btn_name);
        ccbButton.setOnClickListener(listener);

        // Full width and a fixed height taken from a dimension resource, with margins on the left
        // and top only.
        LinearLayout.MarginLayoutParams lParams = new LinearLayout.MarginLayoutParams
                (ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.y120));
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_horizontal_maring_padding);
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_middle_margin_vertical);
        lParams.setMargins(leftMargin, topMargin, 0, 0);
        ccbButton.setLayoutParams(lParams);

        parentView.addView(ccbButton);

        return ccbButton;
    }

    protected TextView getTextview(ViewGroup parentView, String textContent) {
        TextView tv = new TextView(this);
        tv.setText(textContent);
        parentView.addView(tv);

        return tv;
    }

    protected ImageView getImageView(ViewGroup parentView) {
        ImageView iv = new ImageView(this);
        parentView.addView(iv);

        return iv;
    }

    protected EditText getEditText(ViewGroup parentView, String hintText) {
        EditText et = new EditText(this);
        et.setHint(hintText);
        // Black is set only for the typed text; the hint keeps its default colour.
        et.setTextColor(Color.BLACK);
        parentView.addView(et);

        return et;
    }

    protected CcbProgressBar getCcbProgressBar(ViewGroup container) {
        CcbProgressBar progressBar = new CcbProgressBar(this, null, R.style.generalSkin_progressbar);
        progressBar.setGeneralSkin(true);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ccb_progressbar_green_small));
        // Progress is set before max; ProgressBar's default max is already 100, so the bar shows
        // half full either way.
        progressBar.setProgress(50);
        progressBar.setMax(100);
        container.addView(progressBar, new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x360),
                getResources().getDimensionPixelSize(R.dimen.x50)
        ));

        return progressBar;
    }

    protected CcbProgressBar getCcbProgressBar2(ViewGroup container) {
        CcbProgressBar progressBar = new CcbProgressBar(this, null, R.style.generalSkin_progressbar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_voiceprint));
        // Same as getCcbProgressBar except for the drawable, and here the drawable is applied
        // before the skin flag.
        progressBar.setGeneralSkin(true);
        progressBar.setProgress(50);
        progressBar.setMax(100);
        container.addView(progressBar, new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x360),
                getResources().getDimensionPixelSize(R.dimen.x50)
        ));

        return progressBar;
    }

    protected CcbProgressBar getCcbProgressBar3(ViewGroup container) {
        CcbProgressBar progressBar = new CcbProgressBar(this, null, R.style.generalSkin_progressbar);
        // Unlike the other two variants, this one never sets the general skin flag.
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_voiceprint));
        progressBar.setProgress(50);
        progressBar.setMax(100);
        container.addView(progressBar, new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x360),
                getResources().getDimensionPixelSize(R.dimen.x50)
        ));

        return progressBar;
    }
}
