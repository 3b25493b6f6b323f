package com.symetor.framework.ui.skin;

/**
 * 可换肤的控件：换肤时由 CcbSkinColorTool.changeSkin 回调 onSkinChange
 */
public interface ICcbGeneralSkin {

    /** 是否需要换肤 */
    boolean isGeneralSkin();

    /** 按当前皮肤色重新着色 */
    void onSkinChange();
}
