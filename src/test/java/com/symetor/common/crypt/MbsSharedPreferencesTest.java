/*
 * Checks two storage layers on Robolectric's in-memory Android. Typed values written through an
 * editor of a named preference store must read back from a second store opened on the same name,
 * and absent keys must yield the caller's default. An error-code row built from JSON must survive
 * an insert and a parameterized query through the SQLite wrappers; that test relies on onCreate
 * running the table's create statement before the first insert.
 */
package com.symetor.common.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.ErrorCodeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MbsSharedPreferencesTest {

    @Test
    public void preferencesKeepTypedValuesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        MbsSharedPreferences sp = new MbsSharedPreferences(context, "test_sp", Context.MODE_PRIVATE);
        MbsEditor editor = sp.edit();
        editor.putString("name", "张三");
        editor.putBoolean("flag", true);
        editor.putInt("count", 7);
        // commit must report success before the second instance is opened, because the reread
        // below depends on the write having landed.
        assertTrue(editor.commit());

        // A fresh instance on the same name shows that the values come from storage and not from
        // the editor's memory.
        MbsSharedPreferences again = new MbsSharedPreferences(context, "test_sp", Context.MODE_PRIVATE);
        assertEquals("张三", again.getString("name", null));
        assertTrue(again.getBoolean("flag", false));
        assertEquals(7, again.getInt("count", 0));
        // Keys that were never written fall back to the default the caller passes: false for the
        // boolean and "d" for the string.
        assertFalse(again.getBoolean("missing", false));
        assertEquals("d", again.getString("missing", "d"));
    }

    @Test
    public void sqliteToolWritesAndReadsRowsThroughCcbCursor() throws Exception {
        // Version 1 helper; onCreate runs on the first open of a new file, so PT_ERRCODE exists
        // before the insert below.
        CcbSQLiteOpenHelper helper = new CcbSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "sqlite_tool.db", null, 1) {
            @Override
            public void onCreate(CcbSQLiteDatabase db) {
                db.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getConvertValues supplies the column values for the insert; the query below finds the
        // row by ERRCODE and reads ERRMSG back from it.
        ErrorCodeModel model = new ErrorCodeModel(new JSONObject("{\"PAGE_ID\":\"*\",\"ERRCODE\":\"E1\",\"ERRMSG\":\"余额不足\",\"STATUS\":\"1\"}"));
        CcbSQLiteDatabase db = helper.getWritableDatabase();
        db.insert("PT_ERRCODE", null, model.getConvertValues());

        // The bound ? parameter selects by ERRCODE, and exactly one row is expected.
        CcbCursor cursor = helper.getReadableDatabase().rawQuery("select * from PT_ERRCODE where ERRCODE = ?", new String[]{"E1"});
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("余额不足", cursor.getString(cursor.getColumnIndex("ERRMSG")));
        cursor.close();
        // An unknown code gives a cursor with zero rows, not an error.
        assertEquals(0, helper.getReadableDatabase().rawQuery("select * from PT_ERRCODE where ERRCODE = ?", new String[]{"E2"}).getCount());
    }
}
