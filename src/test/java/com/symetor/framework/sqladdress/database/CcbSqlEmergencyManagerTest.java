/*
 * Checks that rows read from an emergency database reach the function and page configuration
 * lookups. The test builds a source database holding three table schemas and fills two of them,
 * each with one row of status "1" and one of status "0". SqlEmergencyUtils.query reads those rows
 * into beans, and CcbSqlEmergencyManager stores them. FunConfigController and PageCfgUtils are
 * then expected to find only the status "1" rows.
 */
package com.symetor.framework.sqladdress.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_TXATTR;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcbSqlEmergencyManagerTest {

    @Test
    public void emergencyTablesFeedFunctionAndPageConfiguration() {
        // an emergency source database, read table by table into beans
        CcbSQLiteDatabase source = new CcbSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "emergency_source.db", null, 1) {
            @Override
            public void onCreate(CcbSQLiteDatabase db) {
                db.execSQL(CcbSqlTableConstants.FUNC_CONFDEPLOY_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PAGE_COMMONDEPLOY_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_TXATTR_CREATE_SQL);
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        ContentValues fun = new ContentValues();
        fun.put("FUNC_ID", "06001001");
        fun.put("FUNC_STATUS", "1");
        fun.put("CLASS_NAME", "com.example.Transfer");
        source.insert("FUNC_CONFDEPLOY", null, fun);
        // The same ContentValues is reused, so the second function row keeps CLASS_NAME and
        // differs only in id and status.
        fun.put("FUNC_ID", "06001002");
        fun.put("FUNC_STATUS", "0");
        source.insert("FUNC_CONFDEPLOY", null, fun);
        ContentValues page = new ContentValues();
        page.put("PAGE_ID", "020000000001");
        page.put("PAGE_TYPE", "0");
        page.put("PAGE_STATUS", "1");
        page.put("PAGE_CFG", "{}");
        source.insert("PAGE_COMMONDEPLOY", null, page);
        // Likewise the second page row keeps PAGE_TYPE and PAGE_CFG, changing only id and status.
        page.put("PAGE_ID", "020000000002");
        page.put("PAGE_STATUS", "0");
        source.insert("PAGE_COMMONDEPLOY", null, page);

        List<FUNC_CONFDEPLOY> funcs = SqlEmergencyUtils.query(source, "FUNC_CONFDEPLOY", FUNC_CONFDEPLOY.class);
        assertEquals(2, funcs.size());
        // PT_TXATTR exists but has no rows, and query is expected to give null for it rather than
        // an empty list.
        assertNull(SqlEmergencyUtils.query(source, "PT_TXATTR", PT_TXATTR.class));

        CcbSqlEmergencyManager emergency = CcbSqlEmergencyManager.getInstance();
        emergency.insertAll(funcs);
        emergency.insertAll(SqlEmergencyUtils.query(source, "PAGE_COMMONDEPLOY", PAGE_COMMONDEPLOY.class));

        assertEquals("com.example.Transfer", FunConfigController.getInstance().getFunClassNameByFuncId("06001001"));
        // 06001002 was stored with status 0, so it must not be found.
        assertNull(FunConfigController.getInstance().getFunQueryEntityByFuncId("06001002"));

        CommonPageCfg cfg = PageCfgUtils.getInstance().getCommonPageCfgById("020000000001");
        assertEquals("{}", cfg.PAGE_CFG);
        // Status 0 page rows are stored but not returned, just as an id that was never inserted
        // gives null.
        assertNull(PageCfgUtils.getInstance().getCommonPageCfgById("020000000002"));
        assertNull(PageCfgUtils.getInstance().getCommonPageCfgById("020000000009"));
    }
}
