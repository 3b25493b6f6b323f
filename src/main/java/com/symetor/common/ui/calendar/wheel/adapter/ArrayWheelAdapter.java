/*
 * Supplies the text for each row of a wheel picker from a list; it keeps the caller's list itself,
 * so later changes to that list show through.
 */
package com.symetor.common.ui.calendar.wheel.adapter;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private List<T> items;
    
    /**
     * Constructor
     * 
     * @param context
     *			the current context
     * @param items
     *          the items
     */
    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        
        this.items = items;
    }
        
    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null; CharSequence items are returned unchanged so styled text
        // survives, and other items use toString.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
