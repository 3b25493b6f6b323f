/*
 * Area subtype for cities; CityAreaLoader creates one per level-2 record.
 */
package com.symetor.framework.ui.component.area;

/**
 * 城市
 */
public class City extends Area {

    public City(String name, String code) {
        super(name, code);
    }
}
