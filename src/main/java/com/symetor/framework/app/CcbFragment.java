package com.symetor.framework.app;

import android.app.Fragment;

/**
 * 框架的 Fragment 基类：带一个标题
 */
public class CcbFragment extends Fragment {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
