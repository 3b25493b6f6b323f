/*
 * Row entity keyed by PAGE_ID together with PAGE_TYPE that holds the raw PAGE_CFG JSON. Unlike
 * CommonPageCfg it has no PAGE_STATUS column, and toString prints only its four stored columns.
 */
package com.symetor.framework.pageConfig.Bean;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 用户页面/楼层配置(表UserPageCfg)，PAGE_CFG为JSON
 */
public class UserPageCfg {
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String UPD_TIMESTAMP;

    /** PAGE_CFG解析结果，不入库 */
    public transient UserPageEntity userPageEntity;
    public transient UserFloorEntity userFloorEntity;

    @Override
    public String toString() {
        return "UserPageCfg{PAGE_ID=" + PAGE_ID + ", PAGE_TYPE=" + PAGE_TYPE + ", PAGE_CFG=" + PAGE_CFG + ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
