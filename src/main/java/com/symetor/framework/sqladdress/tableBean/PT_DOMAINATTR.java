/*
 * Row bean for the PT_DOMAINATTR table, built empty or from the cursor's current row by column
 * name, with a toString that prints all four fields.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PT_DOMAINATTR：域名属性
 */
public class PT_DOMAINATTR {
    /**
     * DOMAIN_ID alone is the primary key.
     */
    @PrimaryKey
    public String DOMAIN_ID;
    public String DOMAIN;
    public String STATUS;
    public String UPD_TIMESTAMP;

    public PT_DOMAINATTR() {
    }

    /**
     * 读取游标当前行
     */
    public PT_DOMAINATTR(CcbCursor cursor) {
        DOMAIN_ID = cursor.getString(cursor.getColumnIndex("DOMAIN_ID"));
        DOMAIN = cursor.getString(cursor.getColumnIndex("DOMAIN"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    @Override
    public String toString() {
        return "PT_DOMAINATTR{" +
                "DOMAIN_ID=" + DOMAIN_ID +
                ", DOMAIN=" + DOMAIN +
                ", STATUS=" + STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
