/*
 * Row bean for the FUNC_CONFDEPLOY table. The cursor constructor copies every named column of the
 * current row into a public String field. toFUNC_CONFDEPLOY copies the same nine values into a new
 * FunConfigEntity, and toString prints them all.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;

/**
 * 应急库表FUNC_CONFDEPLOY：功能配置
 */
public class FUNC_CONFDEPLOY {
    /**
     * FUNC_ID is the only field marked as the primary key for this table.
     */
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

    /**
     * The empty constructor leaves every field null, for callers that fill the fields themselves.
     */
    public FUNC_CONFDEPLOY() {
    }

    /**
     * 读取游标当前行
     */
    public FUNC_CONFDEPLOY(CcbCursor cursor) {
        // Columns are found by name, so their order in the query does not matter. The cursor must
        // already sit on a row, because this constructor never moves it.
        FUNC_ID = cursor.getString(cursor.getColumnIndex("FUNC_ID"));
        FUNC_NAME = cursor.getString(cursor.getColumnIndex("FUNC_NAME"));
        FUNC_FLAG = cursor.getString(cursor.getColumnIndex("FUNC_FLAG"));
        FUNC_STATUS = cursor.getString(cursor.getColumnIndex("FUNC_STATUS"));
        FUNC_KEYWORD = cursor.getString(cursor.getColumnIndex("FUNC_KEYWORD"));
        FUNC_ICON = cursor.getString(cursor.getColumnIndex("FUNC_ICON"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        CLASS_NAME = cursor.getString(cursor.getColumnIndex("CLASS_NAME"));
        FUNC_DISP_NAME = cursor.getString(cursor.getColumnIndex("FUNC_DISP_NAME"));
    }

    /**
     * Despite its name, this returns a FunConfigEntity, not a FUNC_CONFDEPLOY. Each field is
     * copied to the same-named field, so the two objects share the same String references.
     */
    public FunConfigEntity toFUNC_CONFDEPLOY() {
        FunConfigEntity entity = new FunConfigEntity();
        entity.FUNC_ID = FUNC_ID;
        entity.FUNC_NAME = FUNC_NAME;
        entity.FUNC_FLAG = FUNC_FLAG;
        entity.FUNC_STATUS = FUNC_STATUS;
        entity.FUNC_KEYWORD = FUNC_KEYWORD;
        entity.FUNC_ICON = FUNC_ICON;
        entity.UPD_TIMESTAMP = UPD_TIMESTAMP;
        entity.CLASS_NAME = CLASS_NAME;
        entity.FUNC_DISP_NAME = FUNC_DISP_NAME;
        return entity;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, for example FUNC_ID=null.
        return "FUNC_CONFDEPLOY{" +
                "FUNC_ID=" + FUNC_ID +
                ", FUNC_NAME=" + FUNC_NAME +
                ", FUNC_FLAG=" + FUNC_FLAG +
                ", FUNC_STATUS=" + FUNC_STATUS +
                ", FUNC_KEYWORD=" + FUNC_KEYWORD +
                ", FUNC_ICON=" + FUNC_ICON +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP +
                ", CLASS_NAME=" + CLASS_NAME +
                ", FUNC_DISP_NAME=" + FUNC_DISP_NAME + "}";
    }
}
