/*
 * A test screen that copies rows from a database file on external storage into the tables held by
 * CcbSqlEmergencyManager2, copies the app's ccb_native_emergency.db out to external storage, and
 * logs sample tip, page and function config lookups. onCreate sets the layout, wires the
 * error-message button through init, defines an open helper and opens the source database into
 * sqldb. insert walks tableName on a worker thread and calls queryTable once per name; queryTable
 * reads each row from sqldb and hands a row bean to the manager. query copies the file byte for
 * byte, and onDestroy closes sqldb, which stays open for the activity's whole life.
 */
package com.symetor.framework.sqladdress.test;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager2;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_USERDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_DOMAINATTR;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.tableBean.PT_TXATTR;
import com.symetor.framework.sqladdress.tableBean.PT_TXCHECK;
import com.symetor.framework.sqladdress.tableBean.PT_URLATTR;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.ui.view.CcbOnClickListener;
import com.symetor.framework.ui.widget.CcbEditText;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextSqlActivity extends CcbActivity {

    Button btn_insert;
    Button btn_query;
    TextView tv_content;
    CcbSQLiteOpenHelper dbHelper;
    private SimpleDateFormat mDateFormat;
    /**
     * Uses the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    private CcbLiteOrmDBUtils ormdb;
    private CcbSQLiteDatabase wrdb;
    private CcbSQLiteDatabase writedb;
    private CcbSQLiteDatabase redb;
    private String dbfile;
    private CcbSQLiteDatabase sqldb;
    private CcbCursor c;
    private CcbEditText errorEtId;
    private CcbEditText pageEtId;
    private Button errorBtn;
    private TextView errorTvId;


    /**
     * insert copies the tables in this order. Each name is also pasted into the SQL in queryTable,
     * and it must equal a case label there exactly, since switch on a String compares with equals;
     * an unmatched name only logs the default line for each row.
     */
    String tableName[] = {"PT_TXATTR"
            , "PT_TXCHECK"
            , "PT_URLATTR"
            , "PT_DOMAINATTR"
            , "PAGE_USERDEPLOY"
            , "PAGE_COMMONDEPLOY"
            , "FUNC_CONFDEPLOY"
            , "PT_ERRCODE"
            , "PT_NAVIGATION"
            , "PT_TIP"
            , "PAGE_DEPLOY"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sql);

        tv_content = (TextView) findViewById(R.id.tv_content);
        // Month, day, hour and minute, used as a file-name prefix in query. Two copies made in the
        // same minute get the same name, and the later one overwrites the earlier, because
        // FileOutputStream truncates an existing file.
        mDateFormat = new SimpleDateFormat("MMdd_HHmm");

        // Must come after setContentView, because init looks up its views with findViewById.
        init();


        // Version 1 helper. onCreate creates eleven tables, and onUpgrade does nothing, so raising
        // the version number alters no schema. insert opens it through getWritableDatabase.
        dbHelper = new CcbSQLiteOpenHelper(this, "my_ccb_trade_address.db", null, 1) {
            @Override
            public void onCreate(CcbSQLiteDatabase sqLiteDatabase) {
                sqLiteDatabase.execSQL(CcbSqlTableConstants.PT_TXATTR_CREATE_SQL);    // 执行建表语句
                sqLiteDatabase.execSQL(CcbSqlTableConstants.PT_TXCHECK_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbSqlTableConstants.PT_URLATTR_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbSqlTableConstants.PT_DOMAINATTR_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbSqlTableConstants.PAGE_USERDEPLOY_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbSqlTableConstants.PAGE_COMMONDEPLOY_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbSqlTableConstants.FUNC_CONFDEPLOY_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbTipGlobal.NAVIGATION_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbTipGlobal.TIP_CREATE_SQL);
                sqLiteDatabase.execSQL(CcbTipGlobal.FLOW_ID_CREATE_SQL);
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase sqLiteDatabase, int i, int i1) {

            }
        };


        dbfile = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + this.getPackageName() + "/databases/" + "text_ccb_emergency.db";
        // The source file sits at the root of external storage. It is opened on the main thread
        // and kept in sqldb until onDestroy.
        dbfile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "text_ccb_emergency.db";
        sqldb = CcbSQLiteDatabase.openOrCreateDatabase(dbfile, null);


    }

    private void init() {

        errorEtId = (CcbEditText) findViewById(R.id.errorEtId);
        pageEtId = (CcbEditText) findViewById(R.id.pageEtId);
        errorBtn = (Button) findViewById(R.id.errorBtnId);
        errorTvId = (TextView) findViewById(R.id.errorTvId);
        errorBtn.setOnClickListener(new CcbOnClickListener() {
            @Override
            public void ccbOnClick(View v) {
                String text = errorEtId.getText().toString();
                String text2 = pageEtId.getText().toString();
                String formatErrorMsg = CcbTipManager.getInstance().getFormatErrorMsg(text2, text);

                errorTvId.setText(formatErrorMsg);


            }
        });

        // This startup lookup only logs, and only when a model is found for the fixed page id.
        FlowModel flowModelByPageId = CcbTipManager.getInstance().getFlowModelByPageId("150010010002");
        if (flowModelByPageId != null) {
            Log.i(TAG, "init: " + flowModelByPageId.getDescription());
        }

    }

    /**
     * The dialog is shown before the worker thread starts, and the worker dismisses it after the
     * loop. An exception thrown from any queryTable call ends the thread, so the later tables are
     * not copied, and neither the status text nor the dismiss runs.
     */
    public void insert(View view) {
        writedb = dbHelper.getWritableDatabase();
        final ProgressDialog progressDialog = ProgressDialog.show(TextSqlActivity.this, "请等待", "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tableName.length; i++) {
                    queryTable(tableName[i]);
                }

                // TextView must be updated on the UI thread, so the status text is posted there
                // rather than set from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_content.setText("数据转换完成");
                    }
                });
                progressDialog.dismiss();
            }
        }).start();

    }

    /**
     * Runs on the worker thread started by insert and reads only from sqldb. For example, "PT_TIP"
     * with three rows builds three PT_TIP beans from the cursor, makes three insert calls on the
     * manager and writes three copy log lines.
     */
    public void queryTable(String tablename) {
        String sql = "select * from " + tablename;
        CcbCursor sqldbCursor = sqldb.rawQuery(sql, null);

        // A false result means the table has no rows. The cursor is closed and the method returns
        // early, so the do-while below never builds a bean from a cursor with no current row.
        if (!sqldbCursor.moveToFirst()) {
            Log.w(TAG, "=======================moveToFirst===========================" + tablename);
            sqldbCursor.close();
            return;
        }
        // A do-while fits here because moveToFirst already placed the cursor on the first row.
        // moveToNext returns false after the last row.
        do {
            // The table name is the same for every row, so the same branch runs on each pass. Each
            // bean is built from the cursor's current row.
            switch (tablename) {
                case "PT_TXATTR":
                    PT_TXATTR pt_txattr = new PT_TXATTR(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_txattr);
                    Log.w(TAG, "=======================copy PT_TXATTR===========================");
                    break;

                case "PT_TXCHECK":
                    PT_TXCHECK pt_txcheck = new PT_TXCHECK(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_txcheck);
                    Log.w(TAG, "=======================copy PT_TXCHECK===========================");
                    break;

                case "PT_URLATTR":
                    PT_URLATTR pt_urlattr = new PT_URLATTR(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_urlattr);
                    Log.w(TAG, "=======================copy PT_URLATTR===========================");
                    break;

                case "PT_DOMAINATTR":
                    PT_DOMAINATTR pt_domainattr = new PT_DOMAINATTR(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_domainattr);
                    Log.w(TAG, "=======================copy PT_DOMAINATTR===========================");
                    break;

                case "PAGE_USERDEPLOY":
                    PAGE_USERDEPLOY page_userdeploy = new PAGE_USERDEPLOY(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(page_userdeploy);
                    Log.w(TAG, "=======================copy PAGE_USERDEPLOY===========================");
                    break;
                case "PAGE_COMMONDEPLOY":
                    PAGE_COMMONDEPLOY page_commondeploy = new PAGE_COMMONDEPLOY(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(page_commondeploy);
                    Log.w(TAG, "=======================copy PAGE_COMMONDEPLOY===========================");
                    break;
                case "FUNC_CONFDEPLOY":
                    FUNC_CONFDEPLOY func_confdeploy = new FUNC_CONFDEPLOY(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(func_confdeploy);
                    Log.w(TAG, "=======================copy FUNC_CONFDEPLOY===========================");
                    break;
                case "PT_ERRCODE":
                    PT_ERRCODE pt_errcode = new PT_ERRCODE(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_errcode);
                    Log.w(TAG, "=======================copy PT_ERRCODE===========================");
                    break;

                case "PT_NAVIGATION":
                    PT_NAVIGATION pt_navigation = new PT_NAVIGATION(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_navigation);
                    Log.w(TAG, "=======================copy PT_NAVIGATION===========================");
                    break;

                case "PT_TIP":
                    PT_TIP pt_tip = new PT_TIP(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_tip);
                    Log.w(TAG, "=======================copy PT_TIP===========================");
                    break;

                case "PAGE_DEPLOY":
                    PAGE_DEPLOY page_deploy = new PAGE_DEPLOY(sqldbCursor);
                    CcbSqlEmergencyManager2.getInstance().insert(page_deploy);
                    Log.w(TAG, "=======================copy PAGE_DEPLOY===========================");
                    break;
                // Reached for each row of a table whose name has no case, so the rows are read but
                // nothing is inserted.
                default:
                    Log.w(TAG, "=======================default===========================");
                    break;
            }


        } while (sqldbCursor.moveToNext());

        // Closed only on the normal path. An exception thrown inside the loop leaves the cursor
        // open.
        sqldbCursor.close();
    }


    /**
     * Copies the app's emergency database to adbuat or adbpro under external storage, depending on
     * CcbGlobal.isCcbVersionTypeEqualsUAT. In a UAT build it goes to adbuat as the time prefix
     * followed by ccb_native_emergency_uat.db. On IOException the stack trace is printed and the
     * status text is left unchanged.
     */
    public void query(View view) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File dbsource = CcbApplication.getInstance().getDatabasePath("ccb_native_emergency.db");
            fileInputStream = new FileInputStream(dbsource);
            File ccbemergencytext = null;
            if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adbuat";
                ccbemergencytext = new File(path, mDateFormat.format(new Date()) + "ccb_native_emergency_uat.db");
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adbpro";
                ccbemergencytext = new File(path, mDateFormat.format(new Date()) + "ccb_native_emergency_pro.db");
            }

            // The result of mkdirs is ignored. If the folder still does not exist, createNewFile
            // or the FileOutputStream throws an IOException, which ends in the catch.
            if (!ccbemergencytext.getParentFile().exists()) {
                ccbemergencytext.getParentFile().mkdirs();
            }
            if (!ccbemergencytext.exists()) {
                ccbemergencytext.createNewFile();
            }
            fileOutputStream = new FileOutputStream(ccbemergencytext);

            int length = -1;
            // Buffer of 1 MB. read returns -1 only at the end of the file, and it may fill only
            // part of the buffer, so only length bytes are written each pass.
            byte[] bytes = new byte[1024 * 1024];

            while ((length = fileInputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, length);
            }
            fileOutputStream.flush();
            // Both streams are closed here and again by closeQuietly in finally. A second close on
            // a file stream has no effect.
            fileOutputStream.close();
            fileInputStream.close();
            tv_content.setText("db文件复制完成");
            // Returning here still runs the finally block.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Accepts null for a stream that was never opened, and it prints any close failure instead of
     * rethrowing it, so the cleanup in query cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sets the status text. No data is deleted here.
     */
    public void delete(View view) {
        tv_content.setText("测试子线程");
    }


    /**
     * Runs three lookups with fixed ids and logs each result only when it is non-null. Then it
     * queries FUNC_CONFDEPLOY rows, and the result is logged under the tag "tttt".
     */
    public void ormquery(View view) {

        FlowModel flowModelByPageId = CcbTipManager.getInstance().getFlowModelByPageId("070130020001");


        if (flowModelByPageId != null) {
            Log.i("tttt", flowModelByPageId.toString());
        }

        CommonPageCfg commonPageCfgById = PageCfgUtils.getInstance().getCommonPageCfgById("020000000000");
        if (commonPageCfgById != null) {
            Log.i("tttt", "删除后CommonPageCfg==============" + commonPageCfgById.toString() + "===========================\n");
        }
        Log.i("tttt", "FunConfigEntity删除后测试=======================================================\n");
        FunConfigEntity funQueryEntityByFuncId = FunConfigController.getInstance().getFunQueryEntityByFuncId("09001001");
        if (funQueryEntityByFuncId != null) {
            Log.i("tttt", "删除后FunConfigEntity==============" + funQueryEntityByFuncId.toString() + "===========================\n");
        }


        // Both arrays hold two entries, one value for each column name at the same index: FUNC_ID
        // with "09001001" and FUNC_STATUS with "1".
        String[] strings = {"FUNC_ID", "FUNC_STATUS"};
        String[] args = {"09001001", "1"};

        Log.i("tttt", "emergencyFuncConfdeploys==================\n" + CcbSqlEmergencyManager2.getInstance().getQueryByWhereAnd(FUNC_CONFDEPLOY.class, strings, args).toString());

    }

    public void initdb(View view) {
    }

    @Override
    protected void onDestroy() {
        // Closes the source database opened in onCreate. Both fields are null-checked before they
        // are closed.
        super.onDestroy();
        if (ormdb != null) {
            ormdb.close();
        }
        if (sqldb != null) {
            sqldb.close();
        }
    }


}
