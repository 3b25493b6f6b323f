/*
 * Reads the SIM operator code from TelephonyManager and uses it to find, add and select an access
 * point in the APN content provider. setWapApn and setNetApn take the MNC and scan every row of
 * MbsConnectGlobal.APN_URI for one whose apn or user column and MCC/MNC (and, for WAP, proxy and
 * port) fit the fixed profile for that MNC. They then write that row's _id to CURRENT_APN_URI, or
 * insert a new row and select it when none fits. isWapAPN is the public read side and reports
 * whether the preferred APN's name contains "wap". All state lives in the provider; the object
 * holds only the Context.
 */
package com.symetor.common.net.httpconnection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.symetor.common.log.MbsLogManager;

/**
 * 类说明:封装APN的查询、添加以及设置为当前APN的操作
 * 
 */
public class MbsApnTool {
	/**
	 * Used for every system-service and content-resolver lookup; the class keeps no other state.
	 */
	private Context context;

	public MbsApnTool(Context context) {
		this.context = context;
	}

	/**
	 * 获取当前MNC
	 * 
	 * @return
	 */
	public String getMNC() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code is the MCC (first three characters) followed by the MNC.
		String connPreferredCode = telephonyManager.getSimOperator();// MCC+MNC
		String mnc = null;
		// For a code "12345" this yields "45"; a code of exactly three characters gives an empty
		// string, and a null or shorter code leaves mnc null.
		if (connPreferredCode != null && connPreferredCode.length() >= 3) { // get
																			// mnc
			mnc = connPreferredCode.substring(3, connPreferredCode.length());
		}
		return mnc;
	}

	/**
	 * 增加或更新WAP类型的APN,无需用户干涉
	 */

	@Deprecated
	private void setWapApn() {
		// The MNC decides which fixed WAP profile dealWithWapApn searches for or inserts.
		String number = getMNC();
		dealWithWapApn(number);
	}

	/**
	 * 增加或更新NET类型的APN,无需用户干涉
	 */
	@Deprecated
	private void setNetApn() {
		String number = getMNC();
		dealWithNetApn(number);
	}
	
	/**
	 * Finds an APN row without proxy requirements that matches the current SIM and makes it
	 * preferred, inserting one through addNetAPN when no row matches. Only MNC "00", "01", "02"
	 * and "03" are searched; for any other value apnID stays -1 and the insert branch runs.
	 */
	@Deprecated
	private void dealWithNetApn(String number)
	{
		int apnID = -1;
		// For "00" or "02" the apn column must equal "cmnet", for "01" "3gnet"; a name match still
		// needs checkNetAPN to confirm MCC and MNC.
		if ("00".equals(number) || "02".equals(number) || "01".equals(number)) {
			Cursor cursorNet = null;
			String netapn = "";
			if ("00".equals(number) || "02".equals(number)) {
				netapn = "cmnet";
			} else if ("01".equals(number)) {
				netapn = "3gnet";
			}

			// An empty selection returns every APN row, and the filtering is done in Java below.
			String sql = "";
			cursorNet = context.getContentResolver().query(MbsConnectGlobal.APN_URI,
					new String[] { "_id", "name", "apn", "proxy", "port", "mcc", "mnc", "numeric" }, sql, null, null);
			if (cursorNet == null) {
				return;
			}
			// Column indices follow the projection order: 0 _id, 2 apn, 5 mcc, 6 mnc; the loop
			// ends when moveToNext reports no further row.
			cursorNet.moveToFirst();

			while (true) {
				String apn = cursorNet.getString(2);
				if (netapn.equals(apn)) {
					if (checkNetAPN(cursorNet)){ // 如果存在
						// The first fully matching row wins; later rows with the same values are
						// not examined.
						apnID = cursorNet.getInt(0);
						break;
					}
				}
				if (!cursorNet.moveToNext()) {
					break;
				}
			}
		} else if ("03".equals(number)) {
			// For "03" rows are matched by the user column (index 8) instead of the apn name.
			Cursor cursorCt = context.getContentResolver().query(MbsConnectGlobal.APN_URI,
					new String[] { "_id", "name", "apn", "proxy", "port", "mcc", "mnc", "numeric", "user", "mmsc" },
					"", null, null);
			cursorCt.moveToFirst();
			while (true) {
				// APN配置
				String user = cursorCt.getString(8);
				if ("ctnet@mycdma.cn".equals(user)) {
					if (checkCtNetAPN(cursorCt)){
						// CTNET配置存在
						apnID = cursorCt.getInt(0);
						break;
					}
				}
				if (!cursorCt.moveToNext()) {
					break;
				}
			}
		}
		// addNetAPN returns the _id of the inserted row, or -1 when the insert gives back no URI.
		if (apnID != -1) {
			// 如果APN存在且是符合要求的，则设置它为当前的APN
			setDefaultApn(apnID);
		} else {
			// 否则添加新的APN
			int result = addNetAPN(number);
			setDefaultApn(result);
		}
	}
	
	/**
	 * Accepts the row only if column 8 (user in the caller's projection) equals the expected
	 * account and its MCC and MNC equal the SIM's; getMCC and getMNC query TelephonyManager again
	 * on each call.
	 */
	@Deprecated
	private boolean checkCtNetAPN(Cursor cursorCt)
	{
		// apn check
		// 判断匹配的APN
		String apn = cursorCt.getString(8);
		if(!"ctnet@mycdma.cn".equals(apn))
		{
			// ctnet不存在
			return false;
		}
		// ctnet配置存在且MMC匹配
		String mmc = cursorCt.getString(5);
		if (!getMCC().equals(mmc))
		{
			return false;
		}

		// ctnet配置存在且MNC匹配
		String mnc = cursorCt.getString(6);
		if (!getMNC().equals(mnc))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Compares only MCC (column 5) and MNC (column 6) with the SIM's values; the caller has
	 * already matched the apn name.
	 */
	@Deprecated
	private boolean checkNetAPN(Cursor cursorMt)
	{
		// apn check
		String mmc = cursorMt.getString(5);
		if (!getMCC().equals(mmc)) {
			return false;
		}

		String mnc = cursorMt.getString(6);
		if (!getMNC().equals(mnc)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 处理apn添加
	 * 
	 * @param number
	 */
	@Deprecated
	private void dealWithWapApn(String number) {
		// Same search-then-insert flow as dealWithNetApn, but rows with an MMSC value are skipped
		// so a multimedia-message APN is never chosen.
		int apnID = -1;
		if ("00".equals(number) || "02".equals(number) || "01".equals(number)) {
			Cursor cursorMt = null;
			String mtwapapn = "";
			if ("00".equals(number) || "02".equals(number)) {
				mtwapapn = "cmwap";
			} else if ("01".equals(number)) {
				mtwapapn = "3gwap";
			}
			String cause = "";
			cursorMt = context.getContentResolver().query(MbsConnectGlobal.APN_URI,new String[] { "_id", "name", "apn", "proxy", "port", "mcc","mnc", "numeric", "user", "mmsc" }, cause, null, null);
			if (cursorMt == null) {
				return;
			}
			cursorMt.moveToFirst();
			while (true) {
				// APN配置
				String apn = cursorMt.getString(2);

				// 判断匹配的APN
				String mmsc = cursorMt.getString(9);
				// A null, empty or literal "null" MMSC counts as absent; any other value moves to
				// the next row without further checks, ending the scan when no rows remain.
				if (!"null".equals(mmsc) && !"".equals(mmsc) && mmsc != null) {
					// 如果Mmsc不为null,跳过
					if (!cursorMt.moveToNext()) {
						break;
					}
					continue;
				}

				// Name must be "cmwap" or "3gwap" per MNC, then checkWapAPN confirms proxy, port,
				// MCC and MNC.
				if (mtwapapn.equals(apn)) {
					if (checkWapAPN(cursorMt)){ // 如果存在
						apnID = cursorMt.getInt(0);
						break;
					}
				}
				if (!cursorMt.moveToNext()) {
					break;
				}

			}
		} else if ("03".equals(number)) {
			String cause = "";
			Cursor cursorCtwap = context.getContentResolver().query(MbsConnectGlobal.APN_URI,
					new String[] { "_id", "name", "apn", "proxy", "port", "mcc", "mnc", "numeric", "user", "mmsc" }, cause, null, null);
			if (cursorCtwap == null) {
				return;
			}
			cursorCtwap.moveToFirst();
			while (true) {
				// 判断匹配的APN
				String mmsc = cursorCtwap.getString(9);
				if (!"null".equals(mmsc) && !"".equals(mmsc) && mmsc != null) {
					// 如果Mmsc不为null,跳过
					if (!cursorCtwap.moveToNext()) {
						break;
					}
					continue;
				}

				String user = cursorCtwap.getString(8);
				// Rows are matched by the user column first, then checkCtWapAPN checks the
				// remaining fields.
				if ("ctwap@mycdma.cn".equals(user)) {
					if (checkCtWapAPN(cursorCtwap)){
						// CTWAP配置存在
						apnID = cursorCtwap.getInt(0);
						break;
					}
				}
				if (!cursorCtwap.moveToNext()) {
					break;
				}
			}
		}
		if (apnID != -1) {
			// 如果APN存在且是符合要求的，则设置它为当前的APN
			setDefaultApn(apnID);
		} else {
			// 否则添加新的APN
			int result = addWapAPN(number);
			setDefaultApn(result);
		}
	}
	

	/**
	 * 检查中国电信的WAP的APN配置是否是标准配置值
	 * 
	 * @param cursor
	 * @return
	 */
	@Deprecated
	private boolean checkCtWapAPN(Cursor cursor)
	{
		// proxy check
		String proxy = cursor.getString(3);
		// All five conditions must hold (proxy, port "80", user, MCC, MNC); the first mismatch
		// returns false.
		if(!"10.0.0.200".equals(proxy))
		{
			return false;
		}

		// port check
		String port = cursor.getString(4);
		if(!"80".equals(port))
		{
			return false;
		}

		// user check
		String user = cursor.getString(8);
		if (!"ctwap@mycdma.cn".equals(user))
		{
			return false;
		}

		String mcc = cursor.getString(5);
		if (!getMCC().equals(mcc))
		{
			return false;
		}
		String mnc = cursor.getString(6);
		if (!getMNC().equals(mnc))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 检查WAP配置是否是正当的
	 * 
	 * @param cursor
	 * @return
	 */
	private boolean checkWapAPN(Cursor cursor)
	{
		// proxy check
		String proxy = cursor.getString(3);
		// Unlike checkCtWapAPN, the user column is not checked, so any account name passes when
		// proxy, port, MCC and MNC match.
		if (!"10.0.0.172".equals(proxy))
		{
			return false;
		}

		// port check
		String port = cursor.getString(4);
		if("80".equals(port)==false)
		{
			return false;
		}

		// mmc check
		String mcc = cursor.getString(5);
		if (!getMCC().equals(mcc))
		{
			return false;
		}

		// mnc check
		String mnc = cursor.getString(6);
		if (!getMNC().equals(mnc))
		{
			return false;
		}

		return true;
	}

	/**
	 * GSM NET APN
	 * 
	 * @param number
	 * @return
	 */
	@Deprecated
	private int addNetAPN(String number) {
		int id = -1;
		Uri insert = null;
		ContentResolver resolver = context.getContentResolver();
		Uri currentAPN = MbsConnectGlobal.APN_URI;
		Cursor c = null;
		ContentValues values = new ContentValues();
		if ("01".equals(number)) {// 联通
			values.put("name", "CMW3gNet");
			values.put("apn", "3gnet");
			values.put("proxy", "");
			values.put("port", "");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			// numeric holds the full MCC+MNC string, consistent with the separate mcc and mnc
			// columns.
			values.put("numeric", getSimOperator());
		} else if ("00".equals(number) || "02".equals(number)) { // 移动
			values.put("name", "CMWCmNet");
			values.put("apn", "cmnet");
			values.put("proxy", "");
			values.put("port", "");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("03".equals(number)) {// 电信
			values.put("name", "ctnet");
			values.put("apn", "#777");
			values.put("proxy", "");
			values.put("port", "");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "ctnet@mycdma.cn");
			values.put("password", "vnet.mobis");
			values.put("numeric", getSimOperator());
		}
		// The provider returns the new row's URI, which is queried back to read its generated _id;
		// a null URI leaves id at -1.
		insert = resolver.insert(currentAPN, values);
		if (insert != null) {
			c = resolver.query(insert, null, null, null, null);
			int idIndex = c.getColumnIndex("_id");
			c.moveToFirst();
			id = c.getShort(idIndex);
		}
		if (c != null) {
			c.close();
		}
		return id;
	}

	/**
	 * add TYPE WAPAPN
	 * 
	 * @param number
	 * @return
	 */
	@Deprecated
	private int addWapAPN(String number) {
		// Same insert and read-back as addNetAPN, but these rows carry the proxy, port and user
		// that checkWapAPN and checkCtWapAPN require and no MMSC, so a row added here is found by
		// the next scan.
		int id = -1;
		Uri insert = null;
		Uri currentAPN = MbsConnectGlobal.APN_URI;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		Cursor c = null;
		if ("01".equals(number)) {// 联通
			values.put("name", "CMW3gWap");
			values.put("apn", "3gwap");
			values.put("proxy", "10.0.0.172");
			values.put("port", "80");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("00".equals(number) || "02".equals(number)) { // 移动
			values.put("name", "CMWCmWap");
			values.put("apn", "cmwap");
			values.put("proxy", "10.0.0.172");
			values.put("port", "80");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("03".equals(number)) {// 电信
			values.put("name", "ctwap");
			values.put("apn", "#777");
			values.put("proxy", "10.0.0.200");
			values.put("port", "80");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "ctwap@mycdma.cn");
			values.put("password", "vnet.mobis");
			values.put("numeric", getSimOperator());
		}
		insert = resolver.insert(currentAPN, values);

		if (insert != null) {
			c = resolver.query(insert, null, null, null, null);
			int idIndex = c.getColumnIndex("_id");
			c.moveToFirst();
			id = c.getShort(idIndex);
		}
		if (c != null) {
			c.close();
		}
		return id;
	}

	/**
	 * 设置APN
	 * 
	 * @param id
	 * @return
	 */
	@Deprecated
	private boolean setDefaultApn(int id) {
		// Writes apn_id to the preferred-APN URI, then queries that URI filtered by _id; the
		// result is true whenever the query returns a non-null cursor, and false if an
		// SQLException is thrown.
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		Cursor c = null;
		values.put("apn_id", id);
		try {
			resolver.update(MbsConnectGlobal.CURRENT_APN_URI, values, null, null);
			c = resolver.query(MbsConnectGlobal.CURRENT_APN_URI, new String[] { "name", "apn" }, "_id=" + id, null, null);
			if (c != null) {
				result = true;
				c.close();
			}
		} catch (SQLException e) {
			MbsLogManager.logE(e.toString());
		}
		return result;
	}

	@Deprecated
	private String getMCC() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String connPreferredCode = telephonyManager.getSimOperator();
		// Requires an operator code of at least three characters; the first three are the MCC.
		return connPreferredCode.substring(0, 3);
	}

	@Deprecated
	private String getSimOperator() {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSimOperator();
		// Returned unchanged; it fills the numeric column of inserted rows.
		return imsi;
	}

	/**
	 * Returns true only when there is an active, connected network; roaming does not change the
	 * result.
	 */
	@Deprecated
	private boolean haveInternet(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (!(info == null || !info.isConnected())) {
			if (info.isRoaming()) {
				// 当前为漫游
				result = true;
			} else {
				// 当前没有漫游
				result = true;
			}
		}
		return result;
	}

	// 判断当前接入点是否是WAP的
	@Deprecated
	public boolean isWapAPN() {
		// Any exception from the resolver or cursor is logged and reported as false, so callers
		// see false both for a non-WAP APN and for a failed read.
		try {
			Uri preferapn = MbsConnectGlobal.CURRENT_APN_URI;
			ContentResolver resolver = context.getContentResolver();
			Cursor cur = resolver.query(preferapn,new String[] { "_id", "apn" }, null, null, null);
			if(cur == null)
			{
			    return false;
			}

			try {
			cur.moveToFirst();
		    // An empty result leaves the cursor after the last row, meaning no preferred APN is
		    // set, and false is returned.
		    boolean hasNext = !cur.isAfterLast();
		    if (hasNext)
		    {
		        String name = cur.getString(1);
		        // Case-sensitive substring test on the apn column, so "cmwap" and "3gwap" count as
		        // WAP; a null value throws and is caught as false.
		        return name.contains("wap");
		    }
		    return false;
			} finally {
				cur.close();
			}
		}catch (Exception e)
		{
		    MbsLogManager.logI("读取APN出错"+e.toString());
		    return false;
		}
	}
}
