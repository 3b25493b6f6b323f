/*
 * Row bean for the PT_NAVIGATION table. The cursor constructor reads eight columns of the current
 * row by name. toNavigationModel passes them to a new NavigationModel through its setters, and
 * toString prints them all.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.tip.model.NavigationModel;

/**
 * 应急库表PT_NAVIGATION：错误导航
 */
public class PT_NAVIGATION {
    /**
     * PAGE_ID and BUTTONFUNCID together form the key.
     */
    @PrimaryKey
    public String PAGE_ID;
    /**
     * ERRCODE is not part of the key, so rows are told apart by page and button function id.
     */
    @PrimaryKey
    public String BUTTONFUNCID;
    public String ERRCODE;
    public String NAVTYPE;
    public String BUTTONINDEX;
    public String BUTTONTYPE;
    public String UPD_TIMESTAMP;
    public String STATUS;

    public PT_NAVIGATION() {
    }

    /**
     * 读取游标当前行
     */
    public PT_NAVIGATION(CcbCursor cursor) {
        // Column order in the query does not matter because each index is looked up by name.
        PAGE_ID = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        BUTTONFUNCID = cursor.getString(cursor.getColumnIndex("BUTTONFUNCID"));
        ERRCODE = cursor.getString(cursor.getColumnIndex("ERRCODE"));
        NAVTYPE = cursor.getString(cursor.getColumnIndex("NAVTYPE"));
        BUTTONINDEX = cursor.getString(cursor.getColumnIndex("BUTTONINDEX"));
        BUTTONTYPE = cursor.getString(cursor.getColumnIndex("BUTTONTYPE"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
    }

    /**
     * Setters are called in a different order from the fields, which changes nothing because each
     * setter takes one independent value.
     */
    public NavigationModel toNavigationModel() {
        NavigationModel model = new NavigationModel();
        model.setPage_id(PAGE_ID);
        model.setErrcode(ERRCODE);
        model.setNavtype(NAVTYPE);
        // BUTTONFUNCID goes to setButtonFuncid; the setter names differ in case from the column
        // names and must be matched when fields are added.
        model.setButtonFuncid(BUTTONFUNCID);
        model.setButtonIndex(BUTTONINDEX);
        model.setButtonType(BUTTONTYPE);
        model.setUpd_Timestamp(UPD_TIMESTAMP);
        model.setStatus(STATUS);
        return model;
    }

    @Override
    public String toString() {
        return "PT_NAVIGATION{" +
                "PAGE_ID=" + PAGE_ID +
                ", BUTTONFUNCID=" + BUTTONFUNCID +
                ", ERRCODE=" + ERRCODE +
                ", NAVTYPE=" + NAVTYPE +
                ", BUTTONINDEX=" + BUTTONINDEX +
                ", BUTTONTYPE=" + BUTTONTYPE +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP +
                ", STATUS=" + STATUS + "}";
    }
}
