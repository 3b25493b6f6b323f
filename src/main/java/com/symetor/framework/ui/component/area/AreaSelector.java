package com.symetor.framework.ui.component.area;

import android.content.Context;
import android.content.Intent;

/**
 * 区域选择控件。<br>
 * 目前支持3级地区选择。如需只选择省和城市，将最后一个AreaLoader设为null。<br>
 * <p>
 * 使用示例：
 *
 * <pre>
 * AreaSelector selector = new AreaSelector(provinceLoader, cityLoader, districtLoader);
 * selector.start(context, this);
 *
 * &#64;Override
 * public void onAreaSelected(Area area) {
 *     // do your logic here...
 * }
 *
 * </pre>
 *
 */
public class AreaSelector
{

    AreaLoader provinceLoader;

    AreaLoader cityLoader;

    AreaLoader districtLoader;
    
    int currentLevel = 1;

    static AreaSelector current;

    private OnAreaSelectedListener listener;

    /**
     * Construct a AreaSelector
     * 
     * @param provinceLoader
     *            省
     * @param cityLoader
     *            城市
     * @param districtLoader
     *            区县
     */
    public AreaSelector(AreaLoader provinceLoader, AreaLoader cityLoader, AreaLoader districtLoader)
    {
        this.provinceLoader = provinceLoader;
        this.cityLoader = cityLoader;
        this.districtLoader = districtLoader;

        synchronized (AreaSelector.class)
        {
            current = this;
        }
    }

    /**
     * Construct a AreaSelector
     * 
     * @param provinceLoader
     *            省
     */
    public AreaSelector(AreaLoader provinceLoader)
    {
        this(provinceLoader, null);
    }

    /**
     * Construct a AreaSelector
     * 
     * @param provinceLoader
     *            省
     * @param cityLoader
     *            城市
     */
    public AreaSelector(AreaLoader provinceLoader, AreaLoader cityLoader)
    {
        this(provinceLoader, cityLoader, null);
    }

    void onAreaSelected(Area result)
    {
        if (listener != null)
        {
            listener.onAreaSelected(result);
        }
    }

    /**
     * Sets the on area selected listener.
     * 
     * @param listener
     *            the new listener
     */
    public void setListener(OnAreaSelectedListener listener)
    {
        this.listener = listener;
    }

    public void start(Context context, OnAreaSelectedListener listener)
    {
        this.listener = listener;
        Intent intent = new Intent(context, AreaSelectorActivity.class);
        context.startActivity(intent);
    }

}
