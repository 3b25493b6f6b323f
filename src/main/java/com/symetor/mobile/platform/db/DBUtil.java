/*
 * Reads and writes the configuration tables through DBHelper, storing values in a form produced by
 * DESSecretTool. initSystemDB runs a caller-supplied list of statements in one transaction,
 * screening each with checkSQL and rewriting it with encryptSQL so that every value after the
 * first is encrypted. The read methods mirror this: they keep the key column (PARA_CODE, TXCODE,
 * PAK_ID) as stored and decrypt the other columns they use. iniSys_txattrs joins the transaction
 * and package reads, attaching package lists to each transaction. Both constructors open a
 * writable database whose version comes from shared preferences.
 */
package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.mobile.platform.bean.SYS_PACKAGE;
import com.symetor.mobile.platform.bean.SYS_PARAS;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.utils.DESSecretTool;
import com.symetor.common.log.MbsLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @类功能: 数据库操作工具类
 */
public class DBUtil {

	private DBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Only the two-argument constructor sets this. Otherwise it is null, and initSystemDB executes
	 * nothing and returns true.
	 */
	private  List<String> sqlList;

	public DBUtil(Context context, List<String> sql) {
		// The version defaults to 1 when the preference is unset. Raising it makes DBHelper drop
		// and recreate the tables when the database is opened.
		int db_version = context.getSharedPreferences("INITDB_TX",
				Context.MODE_PRIVATE).getInt("PLATFORM_DB_VERSION", 1);
		MbsLogManager
				.logD("DBUtil(Context context,List<String> sqlListint,int db_version):::"
						+ db_version);
		dbHelper = new DBHelper(context, db_version);
		// Opening the database here runs DBHelper.onCreate or onUpgrade when needed, before any
		// query.
		db = dbHelper.getWritableDatabase();

		this.sqlList = sql;
	}

	public DBUtil(Context context) {
		int db_version = context.getSharedPreferences("INITDB_TX",
				Context.MODE_PRIVATE).getInt("PLATFORM_DB_VERSION", 1);
		MbsLogManager.logD("DBUtil(Context context):::" + db_version);
		dbHelper = new DBHelper(context, db_version);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Maps PARA_CODE to the decrypted PARA_VALUE. A later row with the same code replaces an
	 * earlier one, and a row whose decryption throws is logged and left out.
	 */
	public HashMap<String, String> iniSys_paras() {
		HashMap<String, String> sys_paras = new HashMap<String, String>();
		String sql = "select PARA_CODE, PARA_VALUE, PARA_DESC, CHANNEL_TYPE from SYS_PARAS";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		while (cursor.moveToNext()) {
			try {
				sys_paras.put(cursor.getString(cursor
						.getColumnIndex("PARA_CODE")), DESSecretTool
						.decrypt(cursor.getString(cursor
								.getColumnIndex("PARA_VALUE"))));
			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}
		}
		cursor.close();
		return sys_paras;
	}

	/**
	 * Reads the same rows as iniSys_paras but keeps all four columns. PARA_CODE is not decrypted
	 * because encryptSQL leaves the first value of an insert unencrypted.
	 */
	public HashMap<String, SYS_PARAS> iniSysParams() {
		HashMap<String, SYS_PARAS> sysParams = new HashMap<String, SYS_PARAS>();
		String sql = "select PARA_CODE, PARA_VALUE, PARA_DESC, CHANNEL_TYPE from SYS_PARAS";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		while (cursor.moveToNext()) {
			try {
				String paraCode = cursor.getString(cursor
						.getColumnIndex("PARA_CODE"));
				String paraValue = DESSecretTool.decrypt(cursor
						.getString(cursor.getColumnIndex("PARA_VALUE")));
				String paraDesc = DESSecretTool.decrypt(cursor
						.getString(cursor.getColumnIndex("PARA_DESC")));
				String channelType = DESSecretTool.decrypt(cursor
						.getString(cursor.getColumnIndex("CHANNEL_TYPE")));
				SYS_PARAS sys_paras = new SYS_PARAS(paraCode, paraValue,
						paraDesc, channelType);
				sysParams.put(paraCode, sys_paras);
			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}
		}
		cursor.close();
		return sysParams;
	}

	/**
	 * Builds one SYS_TXATTR per row, keyed by TXCODE, without package lists. The order by clause
	 * has no effect on the returned HashMap.
	 */
	private HashMap<String, SYS_TXATTR> iniSys_txattr() {
		HashMap<String, SYS_TXATTR> sys_txattr = new HashMap<String, SYS_TXATTR>();
		String sql = "select TXCODE,TXNAME,CHANNEL_TYPE,SUBMIT_TYPE,"
				+ "CHARACTER_ENCODING,PAKAGE_TYPE,URL,SNPAK,REVPAK "
				+ ",ACTION_BEFORE,ACTION_AFTER from SYS_TXATTR order by TXCODE";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		while (cursor.moveToNext()) {
			try {
				SYS_TXATTR syst = new SYS_TXATTR();

				syst.setTxcode(cursor.getString(cursor.getColumnIndex("TXCODE")));
				syst.setTxName(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("TXNAME"))));
				syst.setChannelType(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("CHANNEL_TYPE"))));
				syst.setSubmitType(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("SUBMIT_TYPE"))));

				syst.setCharacterEncoding(DESSecretTool.decrypt(cursor
						.getString(cursor
								.getColumnIndex("CHARACTER_ENCODING"))));

				syst.setPakageType(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("PAKAGE_TYPE"))));
				syst.setUrl(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("URL"))));
				syst.setActionBefore(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("ACTION_BEFORE"))));
				syst.setActionAfter(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("ACTION_AFTER"))));

				syst.setSnPakid(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("SNPAK"))));
				syst.setRevPakid(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("REVPAK"))));

				sys_txattr.put(
						cursor.getString(cursor.getColumnIndex("TXCODE")), syst);

			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}
		}
		cursor.close();
		return sys_txattr;
	}

	/**
	 * Returns a list rather than a map, so the rows keep PAK_ID order and rows sharing a PAK_ID
	 * are all kept.
	 */
	private List<SYS_PACKAGE> iniSys_Package() {
		List<SYS_PACKAGE> syst = new ArrayList<SYS_PACKAGE>();
		String sql = "select PAK_ID,TAG_ID,TAG_DES,REPLIST,MUSTIN,TAG_LENGTH from SYS_PACKAGE order by PAK_ID";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		while (cursor.moveToNext()) {
			try {
				SYS_PACKAGE sysp = new SYS_PACKAGE();
				sysp.setPakId(cursor.getString(cursor.getColumnIndex("PAK_ID")));
				sysp.setTagId(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("TAG_ID"))));
				sysp.setTagDes(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("TAG_DES"))));
				sysp.setRepList(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("REPLIST"))));
				sysp.setMustIn(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("MUSTIN"))));
				sysp.setTagLength(DESSecretTool.decrypt(cursor.getString(cursor
						.getColumnIndex("TAG_LENGTH"))));
				syst.add(sysp);
			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}
		}
		cursor.close();
		return syst;
	}

	/**
	 * Scans the whole package list once for each transaction. Because of the else-if, when snPakid
	 * equals revPakid the matching packages go only into snpaks. Example: snPakid P1, revPakid P2
	 * and packages P1/A, P2/B, P1/C give snpaks [A, C] and revpaks [B].
	 */
	public HashMap<String, SYS_TXATTR> iniSys_txattrs() {
		HashMap<String, SYS_TXATTR> syssum = iniSys_txattr();
		List<SYS_PACKAGE> syspackages = iniSys_Package();
		HashMap<String, SYS_TXATTR> sys_txattr = new HashMap<String, SYS_TXATTR>();
		Iterator<String> iterator = syssum.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			SYS_TXATTR tmp = syssum.get(key);
			String snPakid = tmp.getSnPakid();
			String revPakid = tmp.getRevPakid();
			// A transaction with neither id keeps null lists rather than empty ones.
			if (snPakid == null && revPakid == null) {
				sys_txattr.put(key, tmp);
			} else {
				List<SYS_PACKAGE> revpaks = new ArrayList<SYS_PACKAGE>();
				List<SYS_PACKAGE> snpaks = new ArrayList<SYS_PACKAGE>();
				for (int i = 0; i < syspackages.size(); i++) {
					SYS_PACKAGE spackage = syspackages.get(i);
					if (spackage.getPakId().equals(snPakid)) {
						snpaks.add(spackage);
					} else if (spackage.getPakId().equals(revPakid)) {
						revpaks.add(spackage);
					}
				}
				// The objects from syssum are changed in place, so the returned map holds the same
				// instances.
				tmp.setSnpaks(snpaks);
				tmp.setRevpaks(revpaks);
				sys_txattr.put(key, tmp);
			}
		}
		return sys_txattr;
	}

	/**
	 * 将sqlList中检查通过的语句加密后写入数据库
	 * @return 成功返回true，出错返回false
	 */
	public boolean initSystemDB() {
		try {
			// All statements commit together. An exception from any one of them skips
			// setTransactionSuccessful, so endTransaction rolls back the whole batch and false is
			// returned.
			db.beginTransaction();
			if(sqlList!=null && !sqlList.isEmpty()){
				for (String psql : sqlList) {
					// A statement that fails the check is skipped without failing the transaction.
					if (DBUtil.checkSQL(psql) != -1) {
						psql = DBUtil.encryptSQL(psql);
						db.execSQL(psql);
					}
				}	
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 检查SQL执行语句，返回0为正确，返回-1为错误。<br>
	 * 规则如下：<br>
	 * 1，处理'--'，检查其前以';'结尾且单引号个数为偶数<br>
	 * 2，处理注释开始和结束标识，检查标识前不为空且单引号个数为偶数<br>
	 * 3，处理';'，检查单引号成对出现<br>
	 * 4，检查单引号总个数为偶数<br>
	 * @param checkSql 要检查的SQL语句
	 * @return 0为正确，返回-1为错误
	 */
	public static int checkSQL(String checkSql) {

		// A null statement passes the check, while blank text fails it.
		if (null == checkSql) {
			return 0;
		}
		if (checkSql.trim().length() <= 0) {
			return -1;
		}

		try {
			String tempSql = checkSql.toUpperCase();
			int ca = 0;
			int cz = 0;
			int szQuote = 0;

			// 规则1
			String subASql;
			String subZSql;
			int ca1 = 0;
			// Rule 1: each -- must follow non-blank text ending in ; with an even quote count
			// before it. Example: "INSERT INTO T VALUES('A'); -- X" passes, while "SELECT 1 -- X"
			// fails under rule 1.0.
			while (tempSql.indexOf("--", ca1) > -1) {
				ca = tempSql.indexOf("--", ca1);

				subASql = tempSql.substring(0, ca);

				if (subASql.trim().length() > 0) {//判断--前是否只有空白字符
					if (subASql.trim().endsWith(";")) {//--前是否以;结尾
						// The quote count is the length lost when every ' is removed, so "'A','B'"
						// gives 4.
						szQuote = subASql.length()
								- subASql.replaceAll("'", "").length();
						if (szQuote % 2 == 1) {
							MbsLogManager
									.logD("SQL检查错误[check rule 1]！checkSql=["
											+ tempSql + "]");
							return -1;
						}
					} else {
						MbsLogManager
								.logD("SQL检查错误[check rule 1.0]！checkSql=["
										+ tempSql + "]");
						return -1;
					}
				} else {
					MbsLogManager.logD("SQL检查错误[check rule 1.0]！checkSql=["
							+ tempSql + "]");
					return -1;
				}
				ca1 = ca + 2;
			}

			// 规则2
			int ca2 = 0;
			while (tempSql.indexOf("/*", ca2) > -1) {
				ca = tempSql.indexOf("/*", ca2);
				subASql = tempSql.substring(0, ca);

				// 规则2.0
				if (subASql.trim().length() <= 0) {
					MbsLogManager
							.logD("SQL检查错误[check rule 2.0]！checkSql=["
									+ tempSql + "]");
					return -1;
				}

				szQuote = subASql.length()
						- subASql.replaceAll("'", "").length();
				if (szQuote % 2 == 1) {
					MbsLogManager.logD("SQL检查错误[check rule 2.1]！checkSql=["
							+ tempSql + "]");
					return -1;
				}

				ca2 = ca + 2;
			}

			int cz2 = 0;
			while (tempSql.indexOf("*/", cz2) > -1) {
				cz = tempSql.indexOf("*/", cz2);
				subZSql = tempSql.substring(0, cz);

				szQuote = subZSql.length()
						- subZSql.replaceAll("'", "").length();
				if (subZSql.trim().length() <= 0) {
					MbsLogManager
							.logD("SQL检查错误[check rule 2.0]！checkSql=["
									+ tempSql + "]");
					return -1;
				}
				if (szQuote % 2 == 1) {
					MbsLogManager
							.logD("SQL检查错误[check rule 2.2]！checkSql=["
									+ tempSql + "]");
					return -1;
				}
				cz2 = cz + 2;
			}

			// 规则3
			int ca3 = 0;
			// Rule 3 rejects a ; with an odd quote count both before and after it, which means the
			// ; sits inside a literal. Example: "VALUES('A;B')" has one quote on each side and
			// fails.
			while (tempSql.indexOf(";", ca3) > -1) {
				ca = tempSql.indexOf(";", ca3);
				subASql = tempSql.substring(0, ca);
				ca3 = ca + 1;
				subZSql = tempSql.substring(ca3);

				szQuote = subASql.length()
						- subASql.replaceAll("'", "").length();
				int szQuoteLast = subZSql.length()
						- subZSql.replaceAll("'", "").length();

				if (szQuote % 2 == 1 && szQuoteLast % 2 == 1) {
					MbsLogManager
							.logD("SQL检查错误[check rule 3]！checkSql=["
									+ tempSql + "]");
					return -1;
				}
			}

			// 规则4
			szQuote = tempSql.length()
					- tempSql.replaceAll("'", "").length();
			if (szQuote % 2 == 1) {
				MbsLogManager.logD("SQL检查错误[check rule 4]！checkSql="
						+ "[" + tempSql + "]");
				return -1;
			}

		} catch (Exception e) {
			// An exception here is only printed, and the statement is then reported as passing.
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * SQL语句加密
	 */
	public static String encryptSQL(String sql) {
		try {
			// Only statements containing exactly one ( are rewritten, such as "INSERT INTO T
			// VALUES(...)". Adding a column list makes a second (, and the statement is then
			// returned unchanged.
			String[] str = sql.split("\\(");
			if (null != str) {
				if (str.length == 2) {
					// 语句必须要有（）号
					int end = str[1].lastIndexOf(")");
					// The value list runs up to the last ) of the second part. Empty parentheses
					// leave the statement unchanged, and any text after that ) is dropped.
					if (end != -1 && end != 0) {
						String[] params = splitParams(str[1].substring(0, end));
						if (null != params && params.length != 0) {

							// Example: "INSERT INTO SYS_PARAS VALUES('K1', 'v', '', '01')" becomes
							// "INSERT INTO SYS_PARAS VALUES('K1','<enc v>','','<enc 01>')". The
							// first value keeps its quotes and text, matching the read methods
							// that leave the key column undecrypted.
							sql = str[0] + "(";
							// 对值加密
							for (int i = 0; i < params.length; i++) {
								MbsLogManager.logD("encrypt params:" + params[i]);
								if (i == 0) {
									// 第一个值不加密
									sql += params[i] + ",";
								} else {
									// 处理字段值里包含"'"的情况
									if (params[i].contains("'")) {
										// Every quote is stripped before encrypting, so 'IT''S' is
										// stored as the encryption of ITS.
										params[i] = params[i].replace("'", "");
									}
									// 如果数据为空时，加密一个空字符无意义，还是空字符
									if ("".equals(params[i])) {
										// An empty value is written as '' without calling encrypt.
										sql += "'',";
									} else {
										sql += "'" + DESSecretTool.encrypt(params[i])
												+ "',";
									}

								}
							}

							// 去除掉最后一个逗号
							sql = sql.substring(0, sql.length() - 1);
							sql += ")";
						}
					}
				}

			}
		} catch (Exception e) {
			MbsLogManager.logD(e.getMessage());
		}
		MbsLogManager.logD("encrypt sql:" + sql);
		return sql;
	}

	/**
	 * 按单引号外的逗号拆分值，并去除每个值两端的空白
	 */
	private static String[] splitParams(String s) {
		// Each ' toggles the in-quote state, so commas inside literals do not split: "'a,b', 'c'"
		// gives ["'a,b'", "'c'"]. The last part is always added, so at least one element is
		// returned.
		List<String> parts = new ArrayList<String>();
		boolean inQuote = false;
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				inQuote = !inQuote;
			} else if (c == ',' && !inQuote) {
				parts.add(s.substring(start, i).trim());
				start = i + 1;
			}
		}
		parts.add(s.substring(start).trim());
		return parts.toArray(new String[parts.size()]);
	}

}
