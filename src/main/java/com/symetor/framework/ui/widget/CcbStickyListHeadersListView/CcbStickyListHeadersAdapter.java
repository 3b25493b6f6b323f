package com.symetor.framework.ui.widget.CcbStickyListHeadersListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 分组吸顶列表的适配器：每项有所属分组的标题视图和分组 id
 */
public interface CcbStickyListHeadersAdapter extends StickyListHeadersAdapter {
}
