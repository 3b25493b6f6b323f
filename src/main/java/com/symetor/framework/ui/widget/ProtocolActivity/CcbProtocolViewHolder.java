/*
 * Finds the row's text view once, when the holder is built, so rebinding a recycled row needs no
 * new lookup.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbTextView;

/**
 * 协议选择列表项的视图缓存
 */
class CcbProtocolViewHolder {

    final CcbTextView procotolItemTv;

    CcbProtocolViewHolder(View convertView) {
        procotolItemTv = (CcbTextView) convertView.findViewById(R.id.tv_protocol_expand_item);
    }
}
