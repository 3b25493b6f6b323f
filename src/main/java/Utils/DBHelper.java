/*
 * Manages two SQLite databases in the app's files directory, one for configuration, nicknames and
 * branches and one for application records, through a lazily created singleton tied to
 * GlobalInfo.appContext. connect must run before getSdDatabase or getAppDatabase return anything
 * but null. Its first call, or any call when the configuration file is missing, opens or creates
 * both files and adds missing tables; later calls just open both read-write. createFileTest and
 * createFileTest2 write a small text file if it is absent and log its contents.
 */
package Utils;

import Log.BTCLogManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class DBHelper {
	private static DBHelper dbHelper;
	SQLiteDatabase sd_db, ccbAppDb;
	Context cxt;
	private static String dbName = "ccb_db.db";
	private static String appDbName = "ccbapp.db";
	private boolean isFirstRun = true;

	private DBHelper(Context cxt) {
		this.cxt = cxt;
	}

	/**
	 * GlobalInfo.appContext must be set before the first call.
	 */
	public static DBHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(GlobalInfo.appContext);
		}
		return dbHelper;
	}

	/**
	 * isFirstRun belongs to the single instance, so the table checks run once per process and
	 * again whenever the configuration file has been deleted. Any exception is only logged.
	 */
	public void connect() {
		try {
			String dbPath = dbName;
			BTCLogManager.logI("数据库连接");
			if (isFirstRun || !new File(GlobalInfo.appContext.getFilesDir(), dbName).exists()) {
				checkSdDb(dbPath);
				checkAppDb(appDbName);
				isFirstRun = false;
			} else {
				sd_db = SQLiteDatabase.openDatabase(GlobalInfo.appContext.getFilesDir() + File.separator + dbName, null,
						SQLiteDatabase.OPEN_READWRITE);
				ccbAppDb = SQLiteDatabase.openDatabase(GlobalInfo.appContext.getFilesDir() + File.separator + appDbName, null,
						SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (Exception e) {
			BTCLogManager.logI("数据库连接失败");
			BTCLogManager.logE(e.toString());
		}
	}

	/**
	 * Opens or creates the application database and creates applicationInfo, with sample rows,
	 * only when sqlite_master lists no table of that name.
	 */
	private void checkAppDb(String path) {
		BTCLogManager.logI("GlobalInfo.appContext == null" + GlobalInfo.appContext);
		String filename = GlobalInfo.appContext.getFilesDir() + File.separator + path;
		ccbAppDb = SQLiteDatabase.openOrCreateDatabase(filename, null);

		Cursor cursor = ccbAppDb.query("sqlite_master", new String[] { "name" }, "type=? and name='applicationInfo'",
				new String[] { "table" }, null, null, null);
		if (cursor == null) {
			onCreateApplicationDb(ccbAppDb);
		} else if (cursor.moveToNext()) {
		} else {
			onCreateApplicationDb(ccbAppDb);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * prepareTestData runs in finally, so it is called even if table creation failed; it writes
	 * through ccbAppDb, which checkAppDb has already assigned.
	 */
	private void onCreateApplicationDb(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL(
					"create table applicationInfo (id string primary key,idx1 string,idx2 string,idx3 string,name string,tips string, areacode string,type string,image1 string,image2 string,image3 string,image4 string,beiShu string, onceLeastLimit string, onceMaxLimit string,totalLimit string)");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			
			prepareTestData();
		}
	}

	// 插入测试数据
	private void prepareTestData() {
		try {
			// Runs only right after the table is created, so the fixed ids 2 and 3 do not collide.
			// The sixteen placeholders match the sixteen columns, and a failed insert is logged
			// without undoing the one before it.
			String insertFlag = "insert into applicationInfo values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			ccbAppDb.execSQL(insertFlag,
					new String[] { "2",
							"005A0001000E00A40000023F0002000A00B095000003000E00A4000002100104000A805C00020405000A00B0950000",
							"00A404000BD1564D69666172655F475A", "", "粤通卡", "暂无提示", "5800", "100001", "yuetongka1",
							"yuetongka2", "yuetongka3", "", "100", "100", "1000", "30000" });

			ccbAppDb.execSQL(insertFlag,
					new String[] { "3",
							"00360001000E00A4000002100102000A00B095002B03000A805C000204",
							"", "", "湘通卡", "暂无提示", "5500",
							"100002", "xiangtongka1", "", "",
							"", "100", "100", "", "50000" });
		} catch (Exception e) {
			BTCLogManager.logI("插入测试数据异常");
			e.printStackTrace();
		}
	}

	/**
	 * When configure is missing, all three tables are created together; the second check then adds
	 * branch alone to a database that has configure but no branch.
	 */
	public void checkSdDb(String path) {
		sd_db = SQLiteDatabase.openOrCreateDatabase(GlobalInfo.appContext.getFilesDir() + File.separator + path, null);
		
		// create configure table
		Cursor cursor = sd_db.query("sqlite_master", new String[] { "name" }, "type=? and name='configure'",
				new String[] { "table" }, null, null, null);
		if (cursor == null) {
			onCreateSdDb(sd_db);
		} else if (cursor.moveToNext()) {
		} else {
			onCreateSdDb(sd_db);
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// create branch table
		Cursor cursor1 = sd_db.query("sqlite_master", new String[] { "name" }, "type=? and name='branch'",
				new String[] { "table" }, null, null, null);
		if (cursor1 == null) {
			insertBranchTable(sd_db);
		} else if (cursor1.moveToNext()) {
		} else {
			insertBranchTable(sd_db);
		}
		if (cursor1 != null) {
			cursor1.close();
		}
	}
	
	private String findSDCARD(Context context) {
		return "";
	}

	/**
	 * Creates the file on external storage and appends fixed text only when it is absent, then
	 * reads the whole file with the platform charset and logs it; failures are only logged.
	 */
	private void createFileTest() {
		try {
			String filePath = Environment.getExternalStorageDirectory().getCanonicalFile() + File.separator + "SD_Test.txt";
			filePath = filePath.trim();
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
				BTCLogManager.logE("路径 ： " + filePath);
				RandomAccessFile r_file = new RandomAccessFile(file, "rw");
				r_file.seek(file.length());
				r_file.write("测试哦".getBytes());
				r_file.close();
			}
			BTCLogManager.logE("测试路径 ： " + filePath);
			FileInputStream fis = new FileInputStream(file);
			int readLen = 0;
			byte[] buffer = new byte[1024];
			StringBuilder sBuffer = new StringBuilder("");
			while ((readLen = fis.read(buffer)) > 0) {
				sBuffer.append(new String(buffer, 0, readLen));
			}
			fis.close();
			BTCLogManager.logE("读出数据为： " + sBuffer.toString());
		} catch (Exception e) {
			BTCLogManager.logE(e.toString());
		}
	}

	/**
	 * Same steps as createFileTest, but at the path SdCardPathUtil.getSdCardPath returns.
	 */
	private void createFileTest2() {
		try {
			String filePath = SdCardPathUtil.getSdCardPath() + File.separator + "SDVendor_Test.txt";
			filePath = filePath.trim();
			File file = new File(filePath);
			if (!file.exists()) {
				BTCLogManager.logE("无法找到文件： " + filePath);
				file.createNewFile();
				BTCLogManager.logE("路径 ： " + filePath);
				RandomAccessFile r_file = new RandomAccessFile(file, "rw");
				r_file.seek(file.length());
				r_file.write("testing vendor".getBytes());
				r_file.close();
			}
			BTCLogManager.logE("测试路径 ： " + filePath);
			FileInputStream fis = new FileInputStream(file);
			int readLen = 0;
			byte[] buffer = new byte[1024];
			StringBuilder sBuffer = new StringBuilder("");
			while ((readLen = fis.read(buffer)) > 0) {
				sBuffer.append(new String(buffer, 0, readLen));
			}
			fis.close();
			BTCLogManager.logE("读出数据为： " + sBuffer.toString());
		} catch (Exception e) {
			BTCLogManager.logE(e.toString());
		}
	}

	/**
	 * All three tables are created in one transaction; if any statement throws,
	 * setTransactionSuccessful is skipped and none are kept.
	 */
	public void onCreateSdDb(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL("create table configure (type string primary key,value string)");
			db.execSQL("create table nickname (cardno string primary key,nickname nvarchar)");
			db.execSQL("create table branch( cardno string primary key, branchid string)");
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * If creation fails, the error is logged and the transaction is rolled back.
	 */
	public void insertBranchTable(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL("create table branch( cardno string primary key, branchid string)");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			BTCLogManager.logE(e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Null until connect has assigned it.
	 */
	public SQLiteDatabase getSdDatabase() {
		return sd_db;
	}

	public SQLiteDatabase getAppDatabase() {
		return ccbAppDb;
	}
}
