/*
 * Checks the lookups CcbTipManager makes over error codes, tips and navigation rows stored through
 * CcbSqlEmergencyManager. Rows go in with status "1" or "0". The assertions expect status "0" rows
 * and unknown or empty ids to yield an empty string, or to be filtered out of the navigation list.
 */
package com.symetor.framework.tip.database;

import static org.junit.Assert.assertEquals;

import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.tip.model.NavigationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcbTipManagerTest {

    private static PT_ERRCODE errcode(String page, String code, String msg, String status) {
        PT_ERRCODE e = new PT_ERRCODE();
        e.PAGE_ID = page;
        e.ERRCODE = code;
        e.ERRMSG = msg;
        e.STATUS = status;
        return e;
    }

    /**
     * Every navigation row is on page P100; only the button function id and the status vary.
     */
    private static PT_NAVIGATION navigation(String funcId, String status) {
        PT_NAVIGATION n = new PT_NAVIGATION();
        n.PAGE_ID = "P100";
        n.BUTTONFUNCID = funcId;
        n.STATUS = status;
        return n;
    }

    @Test
    public void errorCodesTipsAndNavigationAreLookedUp() {
        CcbSqlEmergencyManager emergency = CcbSqlEmergencyManager.getInstance();
        // E100 is stored under page "*", and a lookup from page P100 must still find it.
        emergency.insert(errcode("*", "E100", "余额不足", "1"));
        emergency.insert(errcode("P100", "E200", "已停用", "0"));
        PT_TIP tip = new PT_TIP();
        tip.PAGE_ID = "P100";
        tip.TIPS_ID = "T1";
        tip.TIPMSG = "请核对收款人";
        emergency.insert(tip);
        emergency.insert(navigation("01", "1"));
        emergency.insert(navigation("02", "0"));

        CcbTipManager tips = CcbTipManager.getInstance();
        assertEquals("余额不足", tips.getFormatErrorMsg("P100", "E100"));
        // A code with a prefix and a dot, as in MBS.E100, must give the same message as E100
        // alone.
        assertEquals("余额不足", tips.getFormatErrorMsg("P100", "MBS.E100"));
        // E200 is on page P100 but has status 0, so it gives an empty string, just as an unknown
        // or empty code does.
        assertEquals("", tips.getFormatErrorMsg("P100", "E200"));
        assertEquals("", tips.getFormatErrorMsg("P100", "NOPE"));
        assertEquals("", tips.getFormatErrorMsg("P100", ""));
        assertEquals("请核对收款人", tips.getFormatTipMsg("P100", "T1"));
        assertEquals("", tips.getFormatTipMsg("P100", "T2"));

        // Of the two P100 rows, only the one with status 1 is returned.
        List<NavigationModel> shown = tips.getNavigationModelsByFilter("P100");
        assertEquals(1, shown.size());
        assertEquals("01", shown.get(0).getButtonFuncid());
    }
}
