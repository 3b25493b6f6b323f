/*
 * Top-level Area; CityAreaLoader builds these when the parent is null.
 */
package com.symetor.framework.ui.component.area;

/**
 * 省份
 */
public class Province extends Area {

    public Province(String name, String code) {
        super(name, code);
    }
}
