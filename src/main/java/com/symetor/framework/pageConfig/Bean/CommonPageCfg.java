/*
 * Row entity whose composite key is PAGE_ID plus PAGE_TYPE, so two rows may share a PAGE_ID when
 * their types differ. toString prints only the five stored columns, not the transient parsed
 * objects.
 */
package com.symetor.framework.pageConfig.Bean;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 通用页面/楼层配置(表CommonPageCfg)，PAGE_CFG为JSON
 */
public class CommonPageCfg {
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String PAGE_STATUS;
    public String UPD_TIMESTAMP;

    /** PAGE_CFG解析结果，不入库 */
    public transient ComPageEntity comPageEntity;
    public transient ComFloorEntity comFloorEntity;

    @Override
    public String toString() {
        return "CommonPageCfg{PAGE_ID=" + PAGE_ID + ", PAGE_TYPE=" + PAGE_TYPE + ", PAGE_CFG=" + PAGE_CFG + ", PAGE_STATUS=" + PAGE_STATUS + ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
