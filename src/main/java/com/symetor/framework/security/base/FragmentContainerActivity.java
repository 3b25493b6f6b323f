/*
 * Base screen whose content is one layout that hosts fragments. onCreate reads the launch Intent
 * first, then sets the layout, then asks the subclass to show its main fragment. Subclasses can
 * use intent data when picking that fragment, and can swap the layout or container id by
 * overriding the getters.
 */
package com.symetor.framework.security.base;

import android.content.Intent;
import android.os.Bundle;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

public abstract class FragmentContainerActivity extends SimpleTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MbsLogManager.logD("onCreate()");

        mContext = this;
        // Runs before setContentView, so an override cannot reach any view of the layout yet.
        handleIntent(getIntent());

        setContentView(getLayoutId());

        showMainFrag();
    }

    protected abstract void showMainFrag();

    protected int getLayoutId() {
        return R.layout.frament_container_activity;
    }

    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    protected void handleIntent(Intent intent) {
    }
}
