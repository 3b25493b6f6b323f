/*
 * Keeps a local table of technical parameters fetched from a server and answers lookups from it.
 * init opens the database and must run first; until then the lookup, request and response methods
 * see a null db and return null, false or true, or do nothing. getRequestParams builds the request
 * JSON, whose TimeStamp is the newest one stored so far. processResponse parses the reply, stores
 * new rows through insertDatas and broadcasts COMMON_PARAM_UPDATE_FINISHED. getParamValue,
 * hasParam, the timestamp query and the batch insert all lock on CommonParam.class, so these reads
 * do not interleave with an insert.
 */
package com.symetor.common.param;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.symetor.common.param.CommonParam.Common.Key;
import com.symetor.common.param.CommonParam.Common.Value;
import com.symetor.common.tool.CcbTool;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* 通用技术参数
* <br>
* 数据保存在CcbLiteOrmDBUtils的DB文件中
* <br>
*/
public class CommonParam {
	
	private static final String TAG = "CommonParam";
	
	/** 上送的AppName */
	private static final String AppNameValue = "10";
	
	/** 版本 */
	private static final String versionValue = "4.00";
	
	/** 数据库版本 */
	public static final int dbVersion = 3;
	
	/** 数据库名称 */
	public static final String dbName = "Common.db"; 
	
	/**
	 * Set only by init and null until then; the methods below check it before any query.
	 */
	private static CcbLiteOrmDBUtils db = null;
	
	/**
	 * Action of the broadcast that processResponse sends at its end. Its Key.Result extra is
	 * "true" when at least one batch of parameters was passed to insertDatas, else "false".
	 */
	public static final String COMMON_PARAM_UPDATE_FINISHED = 
			"com.symetor.mobilebank.COMMON_PARAM_UPDATE_FINISHED";

	
	/**
	 * Built on each call, so it follows whatever host getHOST_MBS returns at that moment.
	 */
	public static String getUrlCommonParam() {
		return CcbAddress.getHOST_MBS() + "/cmccb/servlet/ccbNewUIClient";
	}
	
	/**
	 * 通用参数初始化，把参数数据库实例化
	 * <br>
	 * @param context 上下文
	 */
	public static void init(Context context) {
		long start = System.currentTimeMillis();
		String TAG_init = TAG;
		LogUtil.i(TAG_init, "通用技术参数初始化开始 System.currentTimeMillis() = " + start);
		/* 数据库版本升级时删除Param表 */
		db = CcbLiteOrmDBUtils.create(context, dbName, dbVersion, new SQLiteHelper.OnUpdateListener() {

			@Override
			public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Called by the helper on a version change. Dropping Param discards every stored
				// parameter, so the next getNewestTimeStamp returns TimeStampDefault whether its
				// query finds an empty table or fails.
				db.execSQL("drop table if exists Param");
			}
		});
		LogUtil.i(TAG_init, "getRunInfo = " + CcbTool.getInstance().getRunInfo());
		long end = System.currentTimeMillis();
		LogUtil.i(TAG_init, "通用技术参数初始化结束 System.currentTimeMillis() = " + end);
		LogUtil.i(TAG_init, "通用技术参数初始化耗时 end - start = " + (end - start));
	}
	
	/**
	 * 通过本方法查询到的数据可直接使用
	 * @param paramName
	 * @return 返回该参数在Param数据库里的paramValue字段；若本地无记录或查询出错，则返回null；返回后需判空
	 */
	public static String getParamValue(String paramName) {
		String TAG_getParamValue = TAG;
		LogUtil.i(TAG_getParamValue, "first line of getParamValue (String paramName)");
		if (db == null) {
			LogUtil.e(TAG_getParamValue, "请先执行CommonParam.init(Context context)初始化");
			return null;
		}
		// Locked on the class like hasParam, getNewestTimeStamp and insertDatas, so a lookup waits
		// for a running batch insert.
		synchronized (CommonParam.class) {
			try {
				/** 根据ParamName来查 */
				List<CommonParamDBItem> ps = db.getQueryByWhere(CommonParamDBItem.class, Key.ParamName, paramName);
				if (ps == null || ps.size() <= 0) {
					LogUtil.i(TAG_getParamValue, "未查询到参数" + paramName);
					return null;
				}
				// If several rows share the name, the first row the query returns is used; nothing
				// here orders them.
				String paramValue = ps.get(0).ParamValue;
				LogUtil.i(TAG_getParamValue, "paramName = " + paramName);
				LogUtil.i(TAG_getParamValue, "getParamValue = " + paramValue);
				return paramValue;
			} catch (Exception e) {
				// A failed query is only printed and falls through to null, the same result as a
				// missing parameter.
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Param表格内是否有数据
	 * @return true：是 ； false：否；db未初始化时返回true
	 */
	public static boolean isTableEmpty() {
		String TAG_isTableEmpty = TAG;
		if (db == null) {
			LogUtil.e(TAG_isTableEmpty, "请先执行CommonParam.init(Context context)初始化");
			// An uninitialized database reports empty here, while hasParam reports false in the
			// same state.
			return true;
		}
		// Counts rows without taking the class lock.
		if (db.queryCount(CommonParamDBItem.class) <= 0) {
			LogUtil.i(TAG_isTableEmpty, "isTableEmpty() return true");
			return true;
		}
		LogUtil.i(TAG_isTableEmpty, "isTableEmpty() return false");
		return false;
	}
	
	/**
	 * 
	 * @param paramName
	 * @return 返回该参数在Param数据库里是否存在
	 */
	public static boolean hasParam(String paramName) {
		String TAG_hasParam = TAG;
		LogUtil.i(TAG_hasParam, "first line of hasParam(String paramName)");
		if (db == null) {
			LogUtil.e(TAG_hasParam, "请先执行CommonParam.init(Context context)初始化");
			return false;
		}
		synchronized (CommonParam.class) {
			try {
				// Same query as getParamValue; an exception is treated like no match and yields
				// false.
				List<CommonParamDBItem> ps = db.getQueryByWhere(CommonParamDBItem.class, Key.ParamName, paramName);
				if (ps != null && ps.size() > 0) {
					LogUtil.i(TAG_hasParam, "hasParam(" + paramName + ") = true");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.i(TAG_hasParam, "hasParam(" + paramName + ") = false");
			return false;
		}
	}
	
	/**
	 * 范例：<br>
	{"header":{"agent":"mbp1.0","version":"4.00","device":"ASUS_Z80","platform":"Android 4.4.2","local":"zh_cn","ext":""},"request":[{"txCode":"PC0001","id":"id0","version":"1.0.0","preassociated":"","params":{"AppName":"10","TimeStamp":"197001010800","OsVersion":"1"}}]}<br>
	 * @return 格式见注释范例，返回的map里key="JSON"，value=String，封装了请求模型所需的JSON格式字符串；db未初始化则返回null
	 */
	public static HashMap<String, String> getRequestParams() {
		String TAG_getRequestParams = TAG;
		if (db == null) {
			LogUtil.e(TAG_getRequestParams, "请先执行CommonParam.init(Context context)初始化");
			return null;
		}
		// The map holds a single entry, Key.JSON, whose value is the whole request text.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(Key.header, getHeaderJSONObject());
			// getRequestJSONArray reads the newest stored timestamp, so building a request queries
			// the database.
			jsonObject.put(Key.request, getRequestJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put(Key.JSON, jsonObject.toString());
		
		return hashMap;
	}
	
	/**
	 * <br>
	 * Result为false时，TimeStamp、AppName、ParamName、ParamValue字段均无意义
	 * @param backStr 返回的原始报文
	 * <br>
	 */
	public static void processResponse(Context context, String backStr) {
		String TAG_processResponse = TAG;
		LogUtil.i(TAG_processResponse, "first line of processResponse(String backStr)");
		long start = System.currentTimeMillis();
		LogUtil.i(TAG_processResponse, "processResponse(String backStr)开始 System.currentTimeMillis() = " + start);
		if (db == null) {
			LogUtil.e(TAG_processResponse, "请先执行CommonParam.init(Context context)初始化");
			return;
		}
		LogUtil.i(TAG_processResponse, "processResponse backStr = " + backStr);
		// Set only after a PC0001 result with Result "true" has been handed to insertDatas; it
		// decides the broadcast extra.
		boolean hasUpdateParam = false;
		try {
			/* 最外层的response数组中可有多个result部分 */
			JSONObject allObject = new JSONObject(backStr);
			// getJSONArray and getString throw when a key is missing. The catch below then ends
			// the loop, but batches already inserted for earlier entries stay stored.
			JSONArray responseArray = allObject.getJSONArray(Key.response);
			int responseLength = responseArray.length();
			for (int j = 0; j < responseLength; j++) {
				JSONObject responseObject = responseArray.getJSONObject(j);
				/* 只处理txCode为PC0001的返回 */
				if (Value.txCodeValue.equals(responseObject.getString(Key.txCode))) {
					// Result values other than "true" and "false" match neither branch and are
					// skipped without a log line.
					JSONObject resultObject = responseObject.getJSONObject(Key.result);
					/* 若Result==true，表示有新参数，解析后插入数据库 */
					if (Value.ResultTrue.equals(resultObject.getString(Key.Result))) {
						LogUtil.i(TAG_processResponse, "Result = true");
						LogUtil.i(TAG_processResponse, "成功查询到参数，开始处理");
						JSONArray paramArray = resultObject.getJSONArray(Key.ParamArray);
						int paramLength = paramArray.length();
						String[] lines = new String[paramLength];
						for (int i = 0; i < paramLength; i++) {
							JSONObject paramObject = paramArray.getJSONObject(i);

							// Each parameter is flattened into one separator-joined line that
							// insertDatas splits back; {TimeStamp:"T1", AppName:"10",
							// ParamName:"A", ParamValue:"x"} becomes "T1|@|10|@|A|@|x".
							lines[i] = paramObject.getString(Key.TimeStamp)
									+ Common.separator + paramObject.getString(Key.AppName)
									+ Common.separator + paramObject.getString(Key.ParamName)
									+ Common.separator + paramObject.getString(Key.ParamValue);
						}
						// Called once per matching response entry, so a reply with two PC0001
						// entries inserts two batches.
						insertDatas(lines);
						hasUpdateParam = true;
					}
					/* 若Result==false，表示查询结果为无新数据，不必处理返回值中剩余内容 */
					else if (Value.ResultFalse.equals(resultObject.getString(Key.Result))) {
						LogUtil.i(TAG_processResponse, "Result = false");
						LogUtil.i(TAG_processResponse, "无符合条件参数");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/** 广播 */
		LogUtil.i(TAG_processResponse, "processResponse hasUpdateParam = " + hasUpdateParam);
		// The broadcast is built even when parsing failed, then reports "false"; only the db check
		// at the top returns without it.
		Intent intent = new Intent();
		intent.setAction(COMMON_PARAM_UPDATE_FINISHED);
		if (hasUpdateParam) {
			intent.putExtra(Key.Result, Value.ResultTrue);
		} else {
			intent.putExtra(Key.Result, Value.ResultFalse);
		}
		// With a null context the parameters are still stored and only the broadcast is skipped.
		if (context != null) {
			context.sendBroadcast(intent);
		}
		long end = System.currentTimeMillis();
		LogUtil.i(TAG_processResponse, "processResponse(String backStr)结束 System.currentTimeMillis() = " + end);
		LogUtil.i(TAG_processResponse, "processResponse(String backStr)耗时 end - start = " + (end - start));
	}
	
	/**
	 * @return 范例： {"agent":"mbp1.0","version":"4.00","device":"ASUS_Z80","platform":"Android 4.4.2","local":"zh_cn","ext":""}
	 */
	private static JSONObject getHeaderJSONObject() {
		// Every header field comes from a constant; device and platform are read from Build when
		// Value is initialized.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(Key.agent, Value.agentDefault);
			jsonObject.put(Key.version, Value.versionValue);
			jsonObject.put(Key.device, Value.deviceValue);
			jsonObject.put(Key.platform, Value.platformValue);
			jsonObject.put(Key.local, Value.localDefault);
			jsonObject.put(Key.ext, Value.extDefault);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * @return 范例：[{"txCode":"PC0001","id":"id0","version":"1.0.0","preassociated":"","params":{"AppName":"10","TimeStamp":"197001010800","OsVersion":"1"}}]
	 */
	private static JSONArray getRequestJSONArray() {
		// Always a one-element array, since only PC0001 is requested.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			/* 上送请求只请求一个txCode的数据，所以直接写入后返回 */
			jsonObject.put(Key.txCode, Value.txCodeValue);
			jsonObject.put(Key.id, Value.idDefault);
			// Key.versionRequest has the same JSON name as Key.version but goes into the request
			// object, not the header.
			jsonObject.put(Key.versionRequest, Value.versionRequestDefault);
			jsonObject.put(Key.preassociated, Value.preassociatedDefault);
			jsonObject.put(Key.params, getParams());
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * @return 返回最新的params信息<br>
	 * 范例：{"AppName":"10","TimeStamp":"197001010800","OsVersion":"1"}
	 */
	private static JSONObject getParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Uses CommonParam's own AppNameValue, not Common.Value.AppNameValue; both hold the
			// same text.
			jsonObject.put(Key.AppName, AppNameValue);
			// Falls back to TimeStampDefault when nothing is stored or the query fails.
			jsonObject.put(Key.TimeStamp, getNewestTimeStamp());
			jsonObject.put(Key.OsVersion, Value.OsVersionDefault);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * @return 返回 TimeStamp字段数据库中的最新日期；无数据则返回默认日期
	 */
	private static String getNewestTimeStamp() {
		String TAG_getNewestTimeStamp = TAG;
		LogUtil.i(TAG_getNewestTimeStamp, "first line of getNewestTimeStamp()");
		long start = System.currentTimeMillis();
		LogUtil.i(TAG_getNewestTimeStamp, "getNewestTimeStamp()开始 System.currentTimeMillis() = " + start);
		if (db == null) {
			LogUtil.e(TAG_getNewestTimeStamp, "请先执行CommonParam.init(Context context)初始化");
			// Returns null rather than the default here; getRequestParams checks db before it
			// reaches this point.
			return null;
		}
		synchronized (CommonParam.class) {
			try {
				// Asks for one row (offset 0, length 1) ordered on TimeStamp with the flag true,
				// and takes that row's TimeStamp as the newest.
				List<CommonParamDBItem> tss = db.getQueryOrderAndLength(CommonParamDBItem.class, Key.TimeStamp, 0, 1, true);
				String max = null;
				if (tss != null && tss.size() > 0) {
					max = tss.get(0).TimeStamp;
				}
				LogUtil.i(TAG_getNewestTimeStamp, "max = " + max);
				// A null or empty stored TimeStamp also gives TimeStampDefault.
				return TextUtils.isEmpty(max) ? Value.TimeStampDefault : max;
			} catch (Exception e) {
				e.printStackTrace();
			}
			long end = System.currentTimeMillis();
			LogUtil.i(TAG_getNewestTimeStamp, "getNewestTimeStamp()结束 System.currentTimeMillis() = " + end);
			LogUtil.i(TAG_getNewestTimeStamp, "getNewestTimeStamp()耗时 end - start = " + (end - start));
			return Value.TimeStampDefault;
		}
	}
	
	/**
	 * 把lines批量处理成数据库条目插入数据库；
	 * <br>每行格式为 TimeStamp|@|AppName|@|ParamName|@|ParamValue
	 */
	private static void insertDatas(String[] lines) {
		String TAG_insertDatas = TAG;
		LogUtil.i(TAG_insertDatas, "first line of insertDatas(String[] lines)");
		long end = System.currentTimeMillis();
		LogUtil.i(TAG_insertDatas, "批量插入数据 ******开始****** System.currentTimeMillis() = " + end);
		// Holds the class lock for the whole batch, so getParamValue and hasParam cannot run in
		// the middle of it.
		synchronized (CommonParam.class) {
			try {
				LogUtil.i(TAG_insertDatas, "数据条数 = " + lines.length);
				List<CommonParamDBItem> list = new ArrayList<CommonParamDBItem>();
				for (String line : lines) {
					LogUtil.i(TAG_insertDatas, "line = " + line);
					// split takes a regex, so the pipes are escaped. Trailing empty cells are
					// dropped, so "T1|@|10|@|A|@|" gives three cells and that row is skipped
					// below.
					String[] cells= line.split("\\|@\\|");
					if (cells.length < 4) {
						LogUtil.i(TAG_insertDatas, "数据格式转化失败，跳过本条数据");
						continue;
					}
					CommonParamDBItem item = new CommonParamDBItem();
					// Cells beyond the fourth, as when a ParamValue itself contains the separator,
					// are ignored.
					item.TimeStamp = cells[0];
					item.AppName = cells[1];
					item.ParamName = cells[2];
					item.ParamValue = cells[3];
					list.add(item);
				}
				// The whole list goes to the helper in one call, even when it is empty; an
				// exception is printed and not rethrown.
				db.insertAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long end2 = System.currentTimeMillis();
		LogUtil.i(TAG_insertDatas, "批量插入数据结束 ******结束****** System.currentTimeMillis() = " + end2);
		LogUtil.i(TAG_insertDatas, "批量插入数据耗时 end - start = " + (end2 - end));
	}
	
	/**
	 * When true, encrypt and decrypt route values through JAES with Common.jaesKey; when false
	 * they return the value unchanged.
	 */
	private static boolean encrypt = true;
	private static String encrypt(String originalValue) {
		try {
			// A cipher failure is printed and turned into null.
			return encrypt ? JAES.encrypt(Common.jaesKey, originalValue) : originalValue;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String decrypt(String encryptedValue) {
		try {
			// Mirrors encrypt with the same flag and key, so a value must be read back with the
			// flag set as it was when written.
			return encrypt ? JAES.decrypt(Common.jaesKey, encryptedValue) : encryptedValue;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** 日志开关 */
	protected static boolean LogOn = true;
	
	/**
	 * Holds the separator and key used inside this class, plus Value and Key, the constant texts
	 * and JSON names of request and reply.
	 */
	public static class Common {
		/**
		 * processResponse joins the four fields with this text and insertDatas splits on it, so
		 * the split regex must change with it.
		 */
		private static final String separator = "|@|";
		
		/** 加密的密钥 */
		private static final String jaesKey = "CommonParamJAESKey";
		
		/**
		 * Field values sent in the request or compared against the reply; deviceValue and
		 * platformValue are read once from Build when this class loads.
		 */
		public static class Value {
			/** 交易码 */
			private static final String txCodeValue = "PC0001";
			
			/** 设备型号 */
			private static final String deviceValue = Build.MODEL;
			
			/** 设备平台+版本号 */
			private static final String platformValue = "Android " + android.os.Build.VERSION.RELEASE;
			
			/** true表示有新参数 */
			private static final String ResultTrue = "true";
			
			/** false表示无新参数 */
			private static final String ResultFalse = "false";
			
			private static final String AppNameValue = "10";
			
			private static final String versionValue = "4.00";
			
			private static final String OsVersionDefault = "1";
			
			private static final String ParamNameDefault = "Param1|Param2|Param3";
			
			private static final String agentDefault = "mbp1.0";

			private static final String versionRequestDefault = "1.0.0";
			
			private static final String preassociatedDefault = "";
			
			private static final String idDefault = "id0";
			
			/** 本地语言 */
			private static final String localDefault = "zh_cn";
			
			private static final String extDefault = "";
			
			private static final String paramsDefault = "";
			
			/** 默认日期 */
			private static final String TimeStampDefault = "197001010800";
			
			private static final String header = "header";
		}
		
		/**
		 * JSON field names shared by the request builders and the reply parser, so renaming one
		 * changes both the sent and the expected format.
		 */
		public static class Key {
			/** 请求参数map的键 */
			private static final String JSON = "JSON";
			
			/** header对象根节点 */
			private static final String header = "header";
			
			/** request JSONArray根节点 */
			private static final String request = "request";
			
			/** response JSONArray根节点 */
			private static final String response = "response";
			
			/** 服务的唯一编号 */
			private static final String txCode = "txCode";
			
			/** id */
			private static final String id = "id";
			
			/** 客户端APP版本号 */
			private static final String version = "version";
			
			/** 关联关系信息 */
			private static final String preassociated = "preassociated";
			
			/** params根节点 */
			private static final String params = "params";
			
			/** 返回结果节点 */
			private static final String result = "result";
			
			/** 返回的参数数组节点 */
			private static final String ParamArray = "ParamArray";
			
			/** 客户端标识 */
			private static final String agent = "agent";
			
			/** 请求版本号 */
			private static final String versionRequest = "version";
			
			/** 客户端设备型号 */
			private static final String device = "device";
			
			/** 客户端设备平台+版本号 */
			private static final String platform = "platform";
			
			/** 信息预留 */
			private static final String ext = "ext";
			
			/** 本地语言 */
			private static final String local = "local";

			/** 时间戳 */
			private static final String TimeStamp = "TimeStamp";
			
			/** APP应用名称 */
			private static final String AppName = "AppName";
			
			/** OsVersion字段 */
			private static final String OsVersion = "OsVersion";
			
			/** 模型返回标志 */
			private static final String Result = "Result";
			
			/** 参数名称 */
			private static final String ParamName = "ParamName";
			
			/** 值 */
			private static final String ParamValue = "ParamValue";
		}
	}
}
