/*
 * Wraps two SQLite databases obtained from DBHelper. sdDb holds the nickname, configure and branch
 * tables: keys and values pass through getEncodeString before they are stored or matched, and
 * through getDecodeString when read back. ccbAppDb holds the applicationInfo table, whose values
 * are stored as given. Each update method first looks the key up, then either updates the existing
 * row or inserts a new one, so lookups and writes must encode keys the same way. The isEncode flag
 * is shared by both conversion helpers, and closeDB closes both handles, so it belongs after the
 * last query.
 */
package Utils;

import CCB.NETBANK.SAFE.eSafeLib;

import Log.BTCLogManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.bean.HangYeAppInfo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * 操作本地数据库
 */
public class DBOperation {

    /**
     * Both handles come from the DBHelper singleton in the constructors and are shared by every
     * method; sdDb backs the encoded tables and ccbAppDb the plain applicationInfo table.
     */
    SQLiteDatabase sdDb,ccbAppDb;
    eSafeLib lib;
    /**
     * When false, getEncodeString and getDecodeString hand back their input unchanged, so rows
     * written in one mode are only matched and readable in the same mode.
     */
    public boolean isEncode = true;

    /**
     * 默认的构造函数
     */
    public DBOperation() {
        // Reads GlobalInfo.appContext for the eSafeLib, so this constructor depends on that
        // context having been set beforehand, for example by the other constructor.
        DBHelper helper = DBHelper.getInstance();
        helper.connect();
        this.sdDb=helper.getSdDatabase();
        this.ccbAppDb = helper.getAppDatabase();
        this.lib=new eSafeLib(GlobalInfo.appContext);
    }

    /**
     * 使用外部传入的eSafeLib的构造函数
     */
    public DBOperation(Context context, eSafeLib lib) {
        // The application context is stored globally before DBHelper is used, so later code
        // reading GlobalInfo.appContext sees it.
        GlobalInfo.appContext = context.getApplicationContext();
        DBHelper helper = DBHelper.getInstance();
        helper.connect();
        this.sdDb=helper.getSdDatabase();
        this.ccbAppDb = helper.getAppDatabase();
        this.lib = lib;
    }

    /*
     * 关闭数据库连接
     */
    public void closeDB() {
        BTCLogManager.logI("关闭数据库");
        // Each handle is checked on its own, so a null one does not stop the other from closing.
        if(sdDb!=null)
            sdDb.close();
        if(ccbAppDb!=null)
            ccbAppDb.close();
    }

    /**
     * 对数据进行加密
     */
    public String getEncodeString(String str) {
        String enStr="";
        try {
            // The cipher's output bytes become a hex string so they fit a text column and can be
            // bound as a query argument.
            enStr=byteUtilities.byteArrayToHexString(EncrypAES.getInstance().Encrytor(str));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // The cipher runs whatever isEncode is; the flag only picks which string is returned. If
        // one of the caught exceptions occurred, enStr stays empty, so with isEncode true the
        // result is "" rather than the input.
        return isEncode?enStr:str;
    }
    /**
     * 对数据进行解密
     */
    public String getDecodeString(String str) {
        // Hex conversion runs outside the try block, so anything it throws reaches the caller.
        byte[] b= byteUtilities.hexToByteArray(str);
        String enStr="";
        try {
            // Decrypted bytes are read as GBK text.
            enStr=new String(EncrypAES.getInstance().Decryptor(b),"GBK");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // As in getEncodeString, a caught failure gives "" when isEncode is true, while isEncode
        // false returns the input untouched.
        return isEncode?enStr:str;
    }
    /**
     * 存入本地昵称，例如：表名：nickname，字段：cardno,nickname
     */
    public long insertNickname(String userCardNo, String nickName) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("cardno", getEncodeString(userCardNo));
        cv.put("nickname", getEncodeString(nickName));
        // insert gives the new row id, or -1 if SQLite rejects the row, and it is returned
        // unchanged.
        long row = sdDb.insert("nickname", null, cv);
        return row;
    }
    /**
     * 删除本地昵称，例如：表名：nickname，字段：cardno,nickname
     */
    public int deleteNickname(String cardNo) throws Exception {
        // The card number is encoded before matching, which finds the stored row only when
        // encrypting the same text yields the same hex each time.
        int rows = sdDb.delete("nickname", "cardno=?", new String[]{getEncodeString(cardNo)});
        return rows;
    }
    /**
     * 更新本地昵称，例如：表名：nickname，字段：cardno,nickname
     */
    public long updateNickname(String cardNo, String nickName) throws Exception {
        // update returns a count of changed rows while insertNickname returns a row id, so the
        // long result means different things per branch, e.g. 1 after updating one existing row
        // versus 7 when a new row gets id 7.
        try {
            Cursor lc = queryNickname(cardNo);
            // moveToNext is true when at least one row matches; the cursor is closed before either
            // write so it is never left open.
            boolean exists = lc != null && lc.moveToNext();
            if (lc != null) lc.close();
            if (exists) {
                ContentValues cv = new ContentValues();
                cv.put("nickname", getEncodeString(nickName));
                return sdDb.update("nickname", cv, "cardno=?", new String[]{getEncodeString(cardNo)});
            }else{
                    return insertNickname(cardNo, nickName);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The exception is printed and then rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    /**
     * 查找本地昵称，例如：表名：nickname，字段：cardno,nickname
     */
    public Cursor queryNickname(String cardNo) throws Exception {
        // Only the nickname column is returned, still encoded as stored, so callers need
        // getDecodeString to read it.
        return sdDb.query("nickname", new String[]{"nickname"}, "cardno=?", new String[]{getEncodeString(cardNo)}, null, null, null);
    }

    /**
     * 存入本地配置数据，例如：密码
     */
    public long insertConfigure(String type, String value) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("type", getEncodeString(type));
        cv.put("value", getEncodeString(value));
        // Both the type key and its value are encoded; the return value is the same as
        // insertNickname's.
        long row = sdDb.insert("configure", null, cv);
        return row;
    }
    /**
     * 删除本地配置数据，例如：密码
     */
    public int deleteConfigure(String type) throws Exception {
        int rows = sdDb.delete("configure", "type=?", new String[]{getEncodeString(type)});
        return rows;
    }
    /**
     * 更新本地配置数据，例如：密码
     */
    public long updateConfigure(String type, String value) throws Exception {
        // Same look-up-then-update-or-insert pattern as updateNickname but without a try block, so
        // exceptions pass straight to the caller; the result is a changed-row count or a new row
        // id.
        Cursor lc = queryConfigure(type);
        boolean exists = lc != null && lc.moveToNext();
        if (lc != null) lc.close();
        if (exists) {
            ContentValues cv = new ContentValues();
            cv.put("value", getEncodeString(value));
            return sdDb.update("configure", cv, "type=?", new String[]{getEncodeString(type)});
        }else{
                return insertConfigure(type, value);
        }
    }

    /**
     * 查找本地配置数据，例如：密码
     */
    public Cursor queryConfigure(String type) throws Exception {
        // Both columns come back encoded, so the value needs getDecodeString before use.
        return sdDb.query("configure", new String[]{"type", "value"}, "type=?", new String[]{getEncodeString(type)}, null, null,
                null);
    }

    /**
     * 查询是否已设置密码类型
     */
    public boolean ishavePWD() {
        Cursor c = null;
        try {
            // "PWD_TYPE" is encoded like any other type, so it matches rows written through
            // insertConfigure or updateConfigure under the same isEncode setting.
            c = queryConfigure("PWD_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A query that threw leaves c null, which counts as no password type set.
        boolean found = c != null && c.moveToNext();
        if (c != null) c.close();
        return found;
    }

    /********************************************************************************************
     **************************************************************************
     * 增加机构号部分
     **************************************************************************
     * ***********
     *****************************************************************************************/
    /**
     * 保存机构号
     */
    public void updateBranchId(String cardno, String branchId) {
        Cursor query;
        try {
            // If the query throws, the method logs and returns without writing anything.
            query = sdDb.query("branch", new String[]{"branchid"}, "cardno = ?", new String[] { getEncodeString(cardno) }, null, null, null);
        } catch (Exception e) {
            BTCLogManager.logI(e.toString());
            return;
        }
        // Whether a row exists decides between updating branchid in place and inserting a new
        // card/branch pair, rather than adding a second row for the same card.
        boolean exists = query != null && query.moveToNext();
        if (query != null) query.close();
        if (exists) {
            ContentValues values = new ContentValues();
            values.put("branchid", getEncodeString(branchId));
            sdDb.update("branch", values, "cardno = ?", new String[] { getEncodeString(cardno) });
        } else {
            ContentValues values = new ContentValues();
            values.put("cardno", getEncodeString(cardno));
            values.put("branchid", getEncodeString(branchId));
            sdDb.insert("branch", null, values);
        }
        // The log line prints the card number and branch id as passed in, not their encoded forms.
        BTCLogManager.logI("更新机构号: " + cardno + "   更新为：" + branchId);
    }

    /**
     * 获取更新的机构号
     */
    public String queryBranchId(String cardno) {
        // Starts empty so that a missing row or any exception yields "".
        String branchId = "";
        Cursor query = null;
        try {
            query = sdDb.query("branch", new String[]{"branchid"}, "cardno = ?", new String[]{getEncodeString(cardno)}, null, null, null);
            if (query != null && query.moveToNext()) {
                // The stored branch id is encoded, so it is decoded before being returned.
                branchId = getDecodeString(query.getString(0));
            }
        } catch (Exception e) {
            BTCLogManager.logI(e.toString());
        } finally {
            if (query != null) query.close();
        }

        return branchId;
    }

    /**
     * 删除卡号对应的机构号
     */
    public void deleteBranchInfo(String cardno) {
        // Unlike updateBranchId this has no try block, so errors from delete propagate to the
        // caller.
        sdDb.delete("branch", "cardno = ?", new String[] { getEncodeString(cardno) });
        BTCLogManager.logI("删除 ：" + cardno + "   对应的机构号");
    }

    /**
     * 获取所有的微应用信息
     */
    public ArrayList<HangYeAppInfo> queryAppInfo() {
        Cursor query = null;
        try {
            // A query that throws leaves query null, which makes the method return null instead of
            // a list.
            query = ccbAppDb.rawQuery("select * from applicationInfo", null);
        } catch (Exception e) {
            BTCLogManager.logI(e.toString());
        }
        ArrayList<HangYeAppInfo> list = new ArrayList<HangYeAppInfo>();
        if (query != null) {
            while (query.moveToNext()) {
                // Columns are read by position 1 through 16, not by name, so the result depends on
                // the table's column order; column 0 is never read, and the constructor receives
                // columns 4, 6, 5, 7 first, then 1, 2, 3, then 8 to 16 in order.
                list.add(new HangYeAppInfo(query.getString(4), query.getString(6), query.getString(5), query.getString(7),
                        query.getString(1), query.getString(2), query.getString(3), query.getString(8), query.getString(9),
                        query.getString(10), query.getString(11), query.getString(12), query.getString(13),
                        query.getString(14), query.getString(15), query.getString(16)));
            }
            query.close();
            // An empty table yields an empty list; only a query that threw gives null.
            return list;
        }
        return null;
    }

    /**
     * 查询idx1
     */
    public String queryIdx1(String appID) {
        // "" is returned when no row has this id or the query fails; updateAppInfo relies on this
        // empty result to detect a missing app.
        String idx1 = "";
        Cursor query = null;
        try {
            // applicationInfo values are not encoded, so the raw appID is bound directly.
            query = ccbAppDb.query("applicationInfo", new String[] { "idx1" }, "id = ?", new String[] { appID }, null,
                    null, null);
            if (query != null && query.moveToNext()) {
                idx1 = query.getString(0);
            }
        } catch (Exception e) {
            BTCLogManager.logI(e.toString());
        } finally {
            if (query != null) query.close();
        }
        return idx1;
    }

    /**
     * 查询idx2
     */
    public String queryIdx2(String appID) {
        // Same lookup as queryIdx1 but for idx2, with "" for missing or failed lookups.
        String idx2 = "";
        Cursor query = null;
        try {
            query = ccbAppDb.query("applicationInfo", new String[] { "idx2" }, "id = ?", new String[] { appID }, null,
                    null, null);
            if (query != null && query.moveToNext()) {
                idx2 = query.getString(0);
            }
        } catch (Exception e) {
            BTCLogManager.logI(e.toString());
        } finally {
            if (query != null) query.close();
        }
        return idx2;
    }

    /**
     * 查询idx3
     */
    public String queryIdx3(String appID) {
        // Same lookup as queryIdx1 but for idx3.
        String idx3 = "";
        Cursor query = null;
        try {
            query = ccbAppDb.query("applicationInfo", new String[] { "idx3" }, "id = ?", new String[] { appID }, null,
                    null, null);
            if (query != null && query.moveToNext()) {
                idx3 = query.getString(0);
            }
        } catch (Exception e) {
            BTCLogManager.logI(e.toString());
        } finally {
            if (query != null) query.close();
        }
        return idx3;
    }


    /**
     * Maps the sixteen arguments onto applicationInfo columns by name, e.g. desc1 to name, amount
     * to type, and data14 through data9f1e to the image and limit columns; the insert result is
     * discarded.
     */
    public void insertAppInfo(String appID, String idx1, String idx2, String idx3, String desc1, String desc2,
                              String desc3, String amount, String data14, String data9f1a, String data5f2a, String data9f03,
                              String data95, String data5f34, String data9f33, String data9f1e) {
        ContentValues values = new ContentValues();
        values.put("id", appID);
        values.put("idx1", idx1);
        values.put("idx2", idx2);
        values.put("idx3", idx3);
        values.put("name", desc1);
        values.put("tips", desc2);
        values.put("areacode", desc3);
        values.put("type", amount);
        values.put("image1", data14);
        values.put("image2", data9f1a);
        values.put("image3", data5f2a);
        values.put("image4", data9f03);
        values.put("beiShu", data95);
        values.put("onceLeastLimit", data5f34);
        values.put("onceMaxLimit", data9f33);
        values.put("totalLimit", data9f1e);
        ccbAppDb.insert("applicationInfo", null, values);
    }

    /**
     * 若缓存中有此应用，则更新此应用的信息；否则插入该应用的信息
     *
     */
    public void updateAppInfo(String appID, String idx1, String idx2, String idx3, String desc1, String desc2,
                              String desc3, String amount) {
        // An app counts as cached only when queryIdx1 returns non-empty text; otherwise a new row
        // is inserted with the eight extra columns set to "".
        if (queryIdx1(appID).equals("")) {
            insertAppInfo(appID, idx1, idx2, idx3, desc1, desc2, desc3, amount, "", "", "", "", "", "", "", "");
        } else {
            // The update branch writes only the seven descriptive columns, leaving image1 to
            // image4, beiShu and the three limit columns as they were.
            ContentValues values = new ContentValues();
            values.put("idx1", idx1);
            values.put("idx2", idx2);
            values.put("idx3", idx3);
            values.put("name", desc1);
            values.put("tips", desc2);
            values.put("areacode", desc3);
            values.put("type", amount);
            ccbAppDb.update("applicationInfo", values, "id = ?", new String[] { appID });
        }
    }

    public void deleteAppInfo(String cardno) {
        // Rows are matched on the id column using the argument as given, with no encoding.
        ccbAppDb.delete("applicationInfo", "id =?", new String[] { cardno });
    }

}
