/*
 * Exercises the ORM wrapper on FunConfigEntity rows: bulk insert, replace on the same key,
 * equality, LIKE and ordered queries, update, deletes and counts. Each test opens its own database
 * name, so rows do not carry over between tests. The last test checks version handling. Reopening
 * a file at a higher version calls the supplied listener once with the old and new numbers;
 * reopening at the same version does not call it.
 */
package com.symetor.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcbLiteOrmDBUtilsTest {

    /**
     * The class name is derived from the ID, so "01" gives com.example.01.
     */
    private static FunConfigEntity fun(String id, String status, String keyword) {
        FunConfigEntity e = new FunConfigEntity();
        e.FUNC_ID = id;
        e.FUNC_STATUS = status;
        e.FUNC_KEYWORD = keyword;
        e.CLASS_NAME = "com.example." + id;
        return e;
    }

    @Test
    public void insertQueryUpdateDelete() {
        CcbLiteOrmDBUtils db = CcbLiteOrmDBUtils.create(RuntimeEnvironment.getApplication(), "orm_test.db");
        db.insertAll(java.util.Arrays.asList(fun("01", "1", "转账汇款"), fun("02", "0", "理财"), fun("03", "1", "汇款查询")));
        assertEquals(3, db.getQueryAll(FunConfigEntity.class).size());

        // the same key replaces the row
        FunConfigEntity again = fun("01", "1", "转账");
        // Count stays at 3 and row 01's keyword becomes the new value, so the insert replaced the
        // row instead of adding one.
        db.insert(again);
        assertEquals(3, db.queryCount(FunConfigEntity.class));
        assertEquals("转账", db.getQueryByWhere(FunConfigEntity.class, "FUNC_ID", "01").get(0).FUNC_KEYWORD);

        // Status 1 and a keyword containing the substring. Row 01 now holds only the replaced
        // keyword and row 02 has status 0, so only row 03 matches.
        WhereBuilder where = new WhereBuilder(FunConfigEntity.class);
        where.equals("FUNC_STATUS", "1");
        where.and(" FUNC_KEYWORD like ? ", "%汇款%");
        List<FunConfigEntity> found = db.getQueryByLike(FunConfigEntity.class, where);
        assertEquals(1, found.size());
        assertEquals("03", found.get(0).FUNC_ID);

        // Filters on status 1 and orders by FUNC_ID with the last argument true; 03 coming first
        // shows a descending order.
        List<FunConfigEntity> desc = db.getQueryOrderByWhere(FunConfigEntity.class, "FUNC_STATUS", "1", "FUNC_ID", true);
        assertEquals("03", desc.get(0).FUNC_ID);

        FunConfigEntity two = db.getQueryByWhere(FunConfigEntity.class, "FUNC_ID", "02").get(0);
        two.FUNC_STATUS = "1";
        db.update(two);
        // Row 02 now has status 1 as well, so all three rows match the single-column filter.
        assertEquals(3, db.getQueryByWhereAnd(FunConfigEntity.class, new String[]{"FUNC_STATUS"}, new String[]{"1"}).size());

        db.deleteWhere(FunConfigEntity.class, "FUNC_ID", "03");
        // delete returns the number of rows removed: 1 for row 02, since row 03 was already gone.
        assertEquals(1, db.delete(two));
        // Only row 01 remains after both deletes.
        assertEquals(1, db.countByWhere(FunConfigEntity.class, WhereBuilder.create(FunConfigEntity.class).where("FUNC_ID = ?", "01")));
        db.deleteAll(FunConfigEntity.class);
        assertTrue(db.getQueryAll(FunConfigEntity.class).isEmpty());
    }

    @Test
    public void mismatchedColumnsAndValuesGiveNull() {
        CcbLiteOrmDBUtils db = CcbLiteOrmDBUtils.create(RuntimeEnvironment.getApplication(), "orm_test2.db");
        // Two column names but only one value: the call returns null instead of running a query.
        assertNull(db.getQueryOrderByWhereAnd(FunConfigEntity.class, new String[]{"FUNC_ID", "FUNC_STATUS"}, new String[]{"01"}, "FUNC_ID"));
    }

    @Test
    public void newerVersionRunsTheUpdateListenerOnce() {
        final int[] calls = new int[3];
        // Version 1 with no listener creates the file and a table holding one row.
        CcbLiteOrmDBUtils.create(RuntimeEnvironment.getApplication(), "orm_test3.db", 1, null).insert(fun("01", "1", "a"));
        CcbLiteOrmDBUtils db = CcbLiteOrmDBUtils.create(RuntimeEnvironment.getApplication(), "orm_test3.db", 2,
                (database, oldVersion, newVersion) -> {
                    calls[0]++;
                    calls[1] = oldVersion;
                    calls[2] = newVersion;
                    // Dropping the table inside the listener is why the query below sees no rows.
                    database.execSQL("drop table FunConfigEntity");
                });
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(2, calls[2]);
        assertTrue(db.getQueryAll(FunConfigEntity.class).isEmpty());
        // Reopening at the same version 2 triggers no upgrade, so the call count stays at 1.
        CcbLiteOrmDBUtils.create(RuntimeEnvironment.getApplication(), "orm_test3.db", 2, null);
        assertEquals(1, calls[0]);
    }
}
