/*
 * Row bean for the PAGE_COMMONDEPLOY table. The cursor constructor reads the five columns of the
 * current row by name. toCommonPageCfg copies them one for one into a new CommonPageCfg.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;

/**
 * 应急库表PAGE_COMMONDEPLOY：通用页面配置
 */
public class PAGE_COMMONDEPLOY {
    /**
     * PAGE_ID and PAGE_TYPE are both marked as primary key, so a row is identified by the pair,
     * not by PAGE_ID alone.
     */
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String PAGE_STATUS;
    public String UPD_TIMESTAMP;

    public PAGE_COMMONDEPLOY() {
    }

    /**
     * 读取游标当前行
     */
    public PAGE_COMMONDEPLOY(CcbCursor cursor) {
        // Reads by column name from the cursor's current position and never advances the cursor.
        PAGE_ID = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        PAGE_TYPE = cursor.getString(cursor.getColumnIndex("PAGE_TYPE"));
        PAGE_CFG = cursor.getString(cursor.getColumnIndex("PAGE_CFG"));
        PAGE_STATUS = cursor.getString(cursor.getColumnIndex("PAGE_STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    /**
     * Same-named fields are assigned directly, and the String values are shared rather than
     * duplicated.
     */
    public CommonPageCfg toCommonPageCfg() {
        CommonPageCfg entity = new CommonPageCfg();
        entity.PAGE_ID = PAGE_ID;
        entity.PAGE_TYPE = PAGE_TYPE;
        entity.PAGE_CFG = PAGE_CFG;
        entity.PAGE_STATUS = PAGE_STATUS;
        entity.UPD_TIMESTAMP = UPD_TIMESTAMP;
        return entity;
    }

    @Override
    public String toString() {
        return "PAGE_COMMONDEPLOY{" +
                "PAGE_ID=" + PAGE_ID +
                ", PAGE_TYPE=" + PAGE_TYPE +
                ", PAGE_CFG=" + PAGE_CFG +
                ", PAGE_STATUS=" + PAGE_STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
