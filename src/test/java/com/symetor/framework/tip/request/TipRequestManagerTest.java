/*
 * Tests how TipRequestManager fills the tables CcbTipManager reads, using rows from the stub bank
 * server. setUp starts the server and initialises the tip manager and the common parameters before
 * each test. A row added under a transaction code becomes the answer to the matching table
 * request. The second test feeds a table-update parameter naming two tables. It expects the city
 * table to arrive in the background while PT_ERRCODE keeps an empty update time.
 */
package com.symetor.framework.tip.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.symetor.common.param.CommonParam;
import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.TxTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class TipRequestManagerTest {

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = TxTestSupport.start();
        CcbTipManager.getInstance().init();
        CommonParam.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Pairs consecutive arguments as key and value in insertion order, so it needs an even count;
     * an odd one throws at keyValues[i + 1].
     */
    private static Map<String, Object> row(String... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * Binds the single argument and returns the first column of the first row, or null when no row
     * matches; the cursor is closed before returning.
     */
    private static String query(String sql, String arg) throws Exception {
        CcbCursor cursor = CcbTipManager.getInstance().getCursorByRawQuery(sql, new String[]{arg});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void eachCodeTableRequestFillsItsTable() throws Exception {
        // As the assertions below pair them, NER001 rows answer the PT_ERRCODE request and NER003
        // rows answer the PT_TIP request.
        server.addRow("NER001", row("PAGE_ID", "*", "ERRCODE", "E0001", "ERRMSG", "余额不足", "STATUS", "1", "UPD_TIMESTAMP", "20990101000000"));
        server.addRow("NER003", row("PAGE_ID", "*", "TIPS_ID", "T0001", "TIPMSG", "请核对收款人", "UPD_TIMESTAMP", "20990101000000"));

        // Slot 1 of sendAndWait's result is the error, so null means the table request succeeded.
        assertNull(TxTestSupport.sendAndWait(TipRequestManager.getInstance().getMbsRequest("PT_ERRCODE"))[1]);
        assertNull(TxTestSupport.sendAndWait(TipRequestManager.getInstance().getMbsRequest("PT_TIP"))[1]);

        assertEquals("余额不足", query("select ERRMSG from PT_ERRCODE where ERRCODE = ?", "E0001"));
        assertEquals("请核对收款人", query("select TIPMSG from PT_TIP where TIPS_ID = ?", "T0001"));
    }

    @Test
    public void newerUpdateTimesDownloadTheTablesNotReadFromTheEmergencyDatabase() throws Exception {
        server.addRow("NCS001", row("ID", "110100", "C_NAME", "北京市", "C_CODE", "110100", "C_STATUS", "1", "UPD_TIMESTAMP", "20990101000000"));
        // The PT_TABLEUPDATE value is JSON held as an escaped string inside the reply, and it
        // lists two tables with the same update time.
        CommonParam.processResponse(RuntimeEnvironment.getApplication(), "{\"response\":[{\"txCode\":\"PC0001\",\"result\":{\"Result\":\"true\","
                + "\"ParamArray\":[{\"TimeStamp\":\"20990101000000\",\"AppName\":\"yqt\",\"ParamName\":\"PT_TABLEUPDATE\",\"ParamValue\":"
                + "\"{\\\"RECORDS\\\":[{\\\"TABLENAME\\\":\\\"BC_CITY_SELECT_CLIENT\\\",\\\"UPD_TIMESTAMP\\\":\\\"20990101000000\\\"},"
                + "{\\\"TABLENAME\\\":\\\"PT_ERRCODE\\\",\\\"UPD_TIMESTAMP\\\":\\\"20990101000000\\\"}]}\"}]}}]}");

        TipRequestManager.getInstance().parseCommUpdateTime();

        // The download runs off the test thread, so this waits up to 100 × 50 ms, about 5 s, for
        // the city table's update time.
        for (int i = 0; i < 100 && !"20990101000000".equals(CcbTipManager.getInstance().getUpdateTime("BC_CITY_SELECT_CLIENT")); i++) {
            Thread.sleep(50);
        }
        assertEquals("20990101000000", CcbTipManager.getInstance().getUpdateTime("BC_CITY_SELECT_CLIENT"));
        assertEquals("北京市", query("select C_NAME from BC_CITY_SELECT_CLIENT where C_CODE = ?", "110100"));
        // PT_ERRCODE is listed too, yet its update time must stay empty after the update pass.
        assertEquals("", CcbTipManager.getInstance().getUpdateTime("PT_ERRCODE"));
    }
}
