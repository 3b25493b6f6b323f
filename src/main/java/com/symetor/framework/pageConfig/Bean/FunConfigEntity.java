/*
 * Row entity for one function entry, with FUNC_ID as its single primary key. Every column is a
 * String, including the timestamp and CLASS_NAME, so any parsing happens in callers. toString
 * lists all nine fields.
 */
package com.symetor.framework.pageConfig.Bean;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 功能配置(表FunConfigEntity)
 */
public class FunConfigEntity {
    @PrimaryKey
    public String FUNC_ID;
    public String FUNC_NAME;
    public String FUNC_FLAG;
    public String FUNC_STATUS;
    public String FUNC_KEYWORD;
    public String FUNC_ICON;
    public String UPD_TIMESTAMP;
    public String CLASS_NAME;
    public String FUNC_DISP_NAME;

    @Override
    public String toString() {
        return "FunConfigEntity{FUNC_ID=" + FUNC_ID + ", FUNC_NAME=" + FUNC_NAME + ", FUNC_FLAG=" + FUNC_FLAG
                + ", FUNC_STATUS=" + FUNC_STATUS + ", FUNC_KEYWORD=" + FUNC_KEYWORD + ", FUNC_ICON=" + FUNC_ICON
                + ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + ", CLASS_NAME=" + CLASS_NAME + ", FUNC_DISP_NAME=" + FUNC_DISP_NAME + "}";
    }
}
