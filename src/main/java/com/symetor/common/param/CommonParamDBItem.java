/*
 * One row of the common parameter table, mapped to columns by LiteOrm's field scheme with
 * ParamName as the primary key.
 */
package com.symetor.common.param;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 通用参数表的一行：时间戳|@|应用名|@|参数名|@|参数值
 */
public class CommonParamDBItem {
    public String TimeStamp;
    public String AppName;
    @PrimaryKey
    public String ParamName;
    public String ParamValue;
}
