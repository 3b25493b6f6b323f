/*
 * Names the columns an update should write, optionally with values matched to them by index.
 * hasValues tells callers whether getValue may be used.
 */
package com.symetor.framework.database.liteormsource.db.model;

/**
 * 按列更新：只写columns中的列，值取自values，未给values时取实体的字段值.
 */
public class ColumnsValue {
    public String[] columns;
    private Object[] values;

    public ColumnsValue(String[] columns) {
        this.columns = columns;
    }

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public boolean hasValues() {
        return values != null;
    }

    public Object getValue(int index) {
        return values[index];
    }
}
