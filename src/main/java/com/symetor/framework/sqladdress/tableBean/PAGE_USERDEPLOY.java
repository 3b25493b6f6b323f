/*
 * Row bean for the PAGE_USERDEPLOY table. It has a cursor constructor that reads four columns by
 * name and a toString, but no conversion to another model.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PAGE_USERDEPLOY：用户页面配置
 */
public class PAGE_USERDEPLOY {
    /**
     * The key is the pair PAGE_ID and PAGE_TYPE; both fields carry PrimaryKey.
     */
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String UPD_TIMESTAMP;

    public PAGE_USERDEPLOY() {
    }

    /**
     * 读取游标当前行
     */
    public PAGE_USERDEPLOY(CcbCursor cursor) {
        PAGE_ID = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        PAGE_TYPE = cursor.getString(cursor.getColumnIndex("PAGE_TYPE"));
        PAGE_CFG = cursor.getString(cursor.getColumnIndex("PAGE_CFG"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    @Override
    public String toString() {
        return "PAGE_USERDEPLOY{" +
                "PAGE_ID=" + PAGE_ID +
                ", PAGE_TYPE=" + PAGE_TYPE +
                ", PAGE_CFG=" + PAGE_CFG +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
