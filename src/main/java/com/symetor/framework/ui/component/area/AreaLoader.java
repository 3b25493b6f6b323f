/*
 * Asynchronous source of child areas; results and errors come back through the listener.
 */
package com.symetor.framework.ui.component.area;

import com.symetor.framework.async.ResultListener;

import java.util.List;

/**
 * 地区加载器：加载某地区的下级地区，parent 为 null 时加载省份
 */
public interface AreaLoader {

    void loadChildren(Area parent, ResultListener<List<Area>> listener);
}
