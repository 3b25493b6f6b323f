/*
 * Builds a three-level province, city and district tree from the framework's city model list.
 * loadChildren fetches every model on a new thread and passes them with the parent to children,
 * which filters by the parent's type and code. The listener then gets either the list or the
 * thrown exception, never both.
 */
package com.symetor.framework.ui.component.area;

import com.symetor.framework.async.ResultListener;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.CityModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按框架的城市数据（CcbTipManager 的城市表）加载地区：
 * 省份为各城市的所属省，城市为所属省下的地市（C_LEVEL 2），区县为所属城市下的县市（C_LEVEL 6）。
 */
public class CityAreaLoader implements AreaLoader {

    private static final String LEVEL_CITY = "2";

    private static final String LEVEL_DISTRICT = "6";

    @Override
    public void loadChildren(final Area parent, final ResultListener<List<Area>> listener) {
        // The listener is called on this new thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Area> result;
                try {
                    result = children(parent, CcbTipManager.getInstance().getAllCityModels());
                } catch (Exception e) {
                    // Any exception from the model query or the filtering ends here with a null
                    // list.
                    listener.onExecuted(null, e);
                    return;
                }
                listener.onExecuted(result, null);
            }
        }).start();
    }

    /**
     * A LinkedHashMap keyed by code keeps first-seen order and drops duplicate codes. For
     * provinces the first record wins; for cities and districts a later record replaces the value
     * but keeps its earlier position. A parent that is neither a Province nor a City yields an
     * empty list.
     */
    static List<Area> children(Area parent, List<CityModel> models) {
        Map<String, Area> areas = new LinkedHashMap<String, Area>();
        for (CityModel model : models) {
            if (parent == null) {
                if (model.getP_CODE() != null && !areas.containsKey(model.getP_CODE())) {
                    areas.put(model.getP_CODE(), new Province(model.getP_NAME(), model.getP_CODE()));
                }
            } else if (parent instanceof Province) {
                if (LEVEL_CITY.equals(model.getC_LEVEL()) && parent.getCode().equals(model.getP_CODE())) {
                    areas.put(model.getC_CODE(), new City(model.getC_NAME(), model.getC_CODE()));
                }
            } else if (parent instanceof City) {
                if (LEVEL_DISTRICT.equals(model.getC_LEVEL()) && parent.getCode().equals(model.getC_CODE())) {
                    District district = new District(model.getXIAN_NAME(), model.getXIAN_CODE());
                    district.setCity((City) parent);
                    areas.put(model.getXIAN_CODE(), district);
                }
            }
        }
        return new ArrayList<Area>(areas.values());
    }
}
