/*
 * Shows a layout with a default title bar and one clickable row. A tap on that row asks the shared
 * activity manager to start the screen registered under code "09010000", with this activity as the
 * starting context.
 */
package com.symetor.framework.funhide;

import android.os.Bundle;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.ui.widget.CcbRelativeLayout;

public class FunHideHomeAct extends CcbActivity implements View.OnClickListener {
    private final String TAG = FunHideHomeAct.class.getSimpleName();
    private CcbRelativeLayout rl_pri_funhide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_funhide_act);
        // initView must run after setContentView, because before that findViewById returns null
        // and setting the listener would throw.
        initView();
    }

    private void initView() {
        super.useDefaultTitle("\u9690\u85cf\u529f\u80fd", false, true, false, false, -1, -1);
        rl_pri_funhide = (CcbRelativeLayout) findViewById(R.id.rl_pri_funhide);
        rl_pri_funhide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only a click on the row starts anything; any other view passed here is ignored.
        if (view.equals(rl_pri_funhide)) {
            CcbActivityManager.getInstance().startCcbActivity(this, "09010000");
        }
    }
}
