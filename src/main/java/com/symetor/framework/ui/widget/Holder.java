/*
 * Row cache holding one text view and one image view, filled by its callers.
 */
package com.symetor.framework.ui.widget;

/**
 * 列表项视图缓存：文字和选中标记（PopupListAdapter）
 */
class Holder {
    CcbTextView v1;
    CcbImageView img1;
}
