/*
 * Immutable name and code pair, the base type of Province and City.
 */
package com.symetor.framework.ui.component.area;

/**
 * 地区：名称和代码
 */
public class Area {

    private final String name;

    private final String code;

    public Area(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns only the name, so text display of an Area shows its name and not its code.
     */
    @Override
    public String toString() {
        return name;
    }
}
