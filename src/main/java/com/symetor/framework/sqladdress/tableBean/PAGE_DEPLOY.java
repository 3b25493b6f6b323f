/*
 * Row bean for the PAGE_DEPLOY table. The cursor constructor reads its five columns by name.
 * toFlowModel hands the values to a new FlowModel through its setters instead of direct field
 * access.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.tip.model.FlowModel;

/**
 * 应急库表PAGE_DEPLOY：楼层配置
 */
public class PAGE_DEPLOY {
    /**
     * PAGE_ID together with CLASS_NAME form the key, so one page id may appear with several class
     * names.
     */
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String CLASS_NAME;
    public String STATE;
    public String DESCRIPTION;
    public String UPD_TIMESTAMP;

    public PAGE_DEPLOY() {
    }

    /**
     * 读取游标当前行
     */
    public PAGE_DEPLOY(CcbCursor cursor) {
        // The cursor must already be positioned on a row; only that row is read.
        PAGE_ID = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        CLASS_NAME = cursor.getString(cursor.getColumnIndex("CLASS_NAME"));
        STATE = cursor.getString(cursor.getColumnIndex("STATE"));
        DESCRIPTION = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    /**
     * Each column maps to the setter of the matching lower-case property, for example STATE to
     * setState.
     */
    public FlowModel toFlowModel() {
        FlowModel model = new FlowModel();
        model.setPage_id(PAGE_ID);
        model.setClass_name(CLASS_NAME);
        model.setState(STATE);
        model.setDescription(DESCRIPTION);
        model.setUpd_timestamp(UPD_TIMESTAMP);
        return model;
    }

    @Override
    public String toString() {
        return "PAGE_DEPLOY{" +
                "PAGE_ID=" + PAGE_ID +
                ", CLASS_NAME=" + CLASS_NAME +
                ", STATE=" + STATE +
                ", DESCRIPTION=" + DESCRIPTION +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
