/*
 * Stores page and floor layout configurations in a local ORM database named "pageCfg.db". Common
 * configurations come from a bundled asset (init) or from the server (NJH001). User configurations
 * are saved by the app through setUserPageCfg. Common lookups read the local table first and fall
 * back to the emergency database table when SqlEmergencyUtils says to read only the emergency
 * copy, or when no active local row exists. The newest common UPD_TIMESTAMP is kept in shared
 * preferences and decides when init reloads the asset and when an issued parameter triggers a
 * server update. PAGE_CFG JSON is parsed into an entity object on read, chosen by PAGE_TYPE.
 */
package com.symetor.framework.pageConfig.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.common.util.JsonUtils;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.pageConfig.Bean.ComFloorEntity;
import com.symetor.framework.pageConfig.Bean.ComPageEntity;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.pageConfig.Bean.UserFloorEntity;
import com.symetor.framework.pageConfig.Bean.UserPageCfg;
import com.symetor.framework.pageConfig.Bean.UserPageEntity;
import com.symetor.framework.pageConfig.callBack.UploadCallBack;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.transaction.pageConfig.MbsNJH001Request;
import com.symetor.framework.transaction.pageConfig.MbsNJH001Response;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageCfgUtils {

	/**
	 * Private preferences file holding the user and common timestamps as 14-digit yyyyMMddHHmmss
	 * strings; an unset or cleared timestamp reads back as "".
	 */
	private static final String SHARE_PREFERENCE_FILE_NAME = "PageCfgSharePreference";
	private static final String KEY_USER_TIMESTAMP = "KEY_USER_TIMESTAMP";
	private static final String KEY_COMMNON_TIMESTAMP = "KEY_COMMNON_TIMESTAMP";
	private static final String PAGECFG_FILE_DIR = "pageCfg/pageCfg.json";

	/**
	 * Table name matched against TABLENAME in the issued parameter and passed to the emergency
	 * flag check. As an expression this identifier means this String, while in type positions such
	 * as PAGE_COMMONDEPLOY.class it means the imported emergency table bean.
	 */
	private static final String PAGE_COMMONDEPLOY = "PAGE_COMMONDEPLOY";

	private static PageCfgUtils instance;
	private static final String TAG = "PageCfgUtils";
	/**
	 * One formatter is shared by every parse and format in this class, so all stored and compared
	 * timestamps use the same 14-digit layout.
	 */
	private static final SimpleDateFormat simpleDateFormat
			= new SimpleDateFormat("yyyyMMddHHmmss");
	private static final String DB_NAME = "pageCfg.db";
	public static boolean NJH002UpdateSuccess = false;
	private CcbLiteOrmDBUtils ccbLiteOrmDBUtils;
	private UploadCallBack callBack;
	private boolean isNormalLoginOrBindLogin = true;
	private boolean isUploadRightNow = true;

	/**
	 * PAGE_TYPE column values: "0" marks a page and "1" a floor. The value decides whether
	 * PAGE_CFG is parsed into a page entity or a floor entity.
	 */
	private static final String TYPE_PAGE = "0";
	private static final String TYPE_FLOOR = "1";

	private PageCfgUtils() {
		// The database is opened when the singleton is first built, so the framework context must
		// already be available at the first getInstance call.
		ccbLiteOrmDBUtils = CcbLiteOrmDBUtils.create(CcbContextUtils.getCcbContext().getApplicationContext(), DB_NAME);
	}

	public static PageCfgUtils getInstance() {
		if (instance == null) {
			instance = new PageCfgUtils();
		}
		return instance;
	}

	/**
	 * The callback set here is invoked with success(null) after every user configuration save.
	 */
	public void setCallBack(UploadCallBack callBack) {
		this.callBack = callBack;
	}

	private static MbsSharedPreferences getSharedPreferences() {
		return new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(),
				SHARE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 查询用户配置时间戳
	 *
	 * @return
	 */
	private static String getUserLastTimestamp() {
		// Returns "" when the value was never written or was cleared by clearUserCfg.
		return getSharedPreferences().getString(KEY_USER_TIMESTAMP, "");
	}

	/**
	 * 设置用户配置时间戳
	 */
	private static void setUserLastTimestamp(String timestamp) {
		MbsSharedPreferences sp = getSharedPreferences();
		MbsEditor editor = sp.edit();
		editor.putString(KEY_USER_TIMESTAMP, timestamp);
		editor.commit();
	}

	/**
	 * 获取通用配置的最新时间戳
	 *
	 * @return
	 */
	private static String getCommonLastTimestamp() {
		return getSharedPreferences().getString(KEY_COMMNON_TIMESTAMP, "");
	}

	/**
	 * 设置通用配置时间戳
	 *
	 * @param timestamp
	 */
	private static void setCommonLastTimestamp(String timestamp) {
		MbsSharedPreferences sp = getSharedPreferences();
		MbsEditor editor = sp.edit();
		editor.putString(KEY_COMMNON_TIMESTAMP, timestamp);
		editor.commit();
	}

	/**
	 * 公用页面配置
	 *
	 * @param pageId
	 * @return
	 */
	public CommonPageCfg getCommonPageCfgById(String pageId) {
		return getCommonCfgById(pageId, TYPE_PAGE);
	}

	/**
	 * 公用楼层配置
	 *
	 * @param pageId
	 * @return
	 */
	public CommonPageCfg getCommonFloorCfgById(String pageId) {
		return getCommonCfgById(pageId, TYPE_FLOOR);
	}

	/**
	 * 公用配置
	 */
	private CommonPageCfg getCommonCfgById(String pageId, String pageType) {
		try {
			// Two-stage lookup. Each stage takes only the first row matching PAGE_ID and
			// PAGE_TYPE, and only if its trimmed PAGE_STATUS is not "0". If that row is disabled,
			// the emergency table is tried next; no later local rows are examined. Any exception
			// is logged and the method returns null.
			boolean onlyReadEmergencyDatabase = SqlEmergencyUtils.isOnlyReadEmergencyDb(PAGE_COMMONDEPLOY);
			CommonPageCfg commonPageCfg = null;
			if (!onlyReadEmergencyDatabase) {
				List<CommonPageCfg> commonPageCfgList =
						ccbLiteOrmDBUtils.getQueryByWhereAnd(CommonPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"},
								new String[]{pageId, pageType});
				if (commonPageCfgList != null && !commonPageCfgList.isEmpty()) {
					CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,
							"=======启用CommonPageCfg：" + ccbLiteOrmDBUtils.toString() + commonPageCfgList.toString());
					commonPageCfg = commonPageCfgList.get(0);
					// A status of "0" (including "0 " after trim) means disabled. An active row is
					// returned even when PAGE_CFG is empty; in that case both entity fields are
					// left unset.
					if (commonPageCfg != null && !"0".equalsIgnoreCase(commonPageCfg.PAGE_STATUS.trim())) {
						if (!TextUtils.isEmpty(commonPageCfg.PAGE_CFG)) {
							MbsLogManager.logD("commonPageCfg.PAGE_CFG=" + commonPageCfg.PAGE_CFG);
							// Only the entity matching the requested type is filled: comPageEntity
							// for "0", comFloorEntity for anything else.
							if (TYPE_PAGE.equals(pageType)) {
								commonPageCfg.comPageEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComPageEntity.class);
							} else {
								commonPageCfg.comFloorEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComFloorEntity.class);
							}
						}
						return commonPageCfg;
					}
				}
			}
			// Reached when the emergency-only flag is set, when no local row matches, or when the
			// first local match is disabled.
			CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,
					"=======启用CommonPageCfg应急库开始："
							+ com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager.getInstance().toString());
			List<PAGE_COMMONDEPLOY> pageCommondeployList =
					com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager.getInstance().getQueryByWhereAnd(PAGE_COMMONDEPLOY.class,
							new String[]{"PAGE_ID", "PAGE_TYPE"},
							new String[]{pageId, pageType});
			if (pageCommondeployList != null && pageCommondeployList.size() > 0) {
				CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,
						"=======启用应急库：PAGE_COMMONDEPLOY_LIST=" + pageCommondeployList.toString());
				// The emergency row is converted to CommonPageCfg, so callers get the same type
				// from either source.
				commonPageCfg = pageCommondeployList.get(0).toCommonPageCfg();
				if (!"0".equalsIgnoreCase(commonPageCfg.PAGE_STATUS.trim())) {
					if (!TextUtils.isEmpty(commonPageCfg.PAGE_CFG)) {
						MbsLogManager.logD("commonPageCfg.PAGE_CFG=" + commonPageCfg.PAGE_CFG);
						if (TYPE_PAGE.equals(pageType)) {
							commonPageCfg.comPageEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComPageEntity.class);
						} else {
							commonPageCfg.comFloorEntity = JsonUtils.jsonToBean(commonPageCfg.PAGE_CFG, ComFloorEntity.class);
						}
					}
					return commonPageCfg;
				}
			}
		} catch (Exception e) {
			CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======CommonPageCfg异常：" + e.toString());
		}
		return null;
	}

	/**
	 * 获取当前用户页面配置
	 *
	 * @param pageId
	 * @return
	 */
	public UserPageCfg getUserPageCfgById(String pageId) {
		// User configurations have no status check and no emergency fallback. The first match is
		// returned, or null when there is none.
		List<UserPageCfg> userPageCfgList =
				ccbLiteOrmDBUtils.getQueryByWhereAnd(UserPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{pageId, TYPE_PAGE});
		if (userPageCfgList != null && !userPageCfgList.isEmpty()) {
			UserPageCfg userPageCfg = userPageCfgList.get(0);
			if (userPageCfg != null && !TextUtils.isEmpty(userPageCfg.PAGE_CFG)) {
				MbsLogManager.logD("userPageCfg.PAGE_CFG=" + userPageCfg.PAGE_CFG);
				userPageCfg.userPageEntity = JsonUtils.jsonToBean(userPageCfg.PAGE_CFG, UserPageEntity.class);
			}
			return userPageCfg;
		}
		return null;
	}

	/**
	 * 获取当前用户楼层配置
	 *
	 * @param pageId
	 * @return
	 */
	public UserPageCfg getUserFloorCfgById(String pageId) {
		List<UserPageCfg> userPageCfgList =
				ccbLiteOrmDBUtils.getQueryByWhereAnd(UserPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{pageId, TYPE_FLOOR});
		if (userPageCfgList != null && !userPageCfgList.isEmpty()) {
			UserPageCfg userPageCfg = userPageCfgList.get(0);
			if (userPageCfg != null && !TextUtils.isEmpty(userPageCfg.PAGE_CFG)) {
				userPageCfg.userFloorEntity = JsonUtils.jsonToBean(userPageCfg.PAGE_CFG, UserFloorEntity.class);
			}
			return userPageCfg;
		}
		return null;
	}

	/**
	 * 获取全部公用页面配置
	 *
	 * @return
	 */
	public List<CommonPageCfg> getAllCommonPageCfg() {
		List<CommonPageCfg> commonPageCfgList = null;
		try {
			// If this query throws, the method returns null. If the exception comes later, it
			// returns the rows collected so far.
			List<CommonPageCfg> allPageCfgList = ccbLiteOrmDBUtils.getQueryAll(CommonPageCfg.class);
			commonPageCfgList = new ArrayList<>();
			if (!SqlEmergencyUtils.isOnlyReadEmergencyDb(PAGE_COMMONDEPLOY)) {
				for (CommonPageCfg cfg : allPageCfgList) {
					if (!"0".equalsIgnoreCase(cfg.PAGE_STATUS.trim())) {
						// Active rows with a PAGE_TYPE other than "0" or "1" are still added, with
						// neither entity parsed.
						if (TYPE_PAGE.equals(cfg.PAGE_TYPE)) {
							cfg.comPageEntity = JsonUtils.jsonToBean(cfg.PAGE_CFG, ComPageEntity.class);
						} else if (TYPE_FLOOR.equals(cfg.PAGE_TYPE)) {
							cfg.comFloorEntity = JsonUtils.jsonToBean(cfg.PAGE_CFG, ComFloorEntity.class);
						}
						commonPageCfgList.add(cfg);
					}
				}
			}

			// The emergency table is used only when no active local row was collected. This covers
			// both the emergency-only flag and a local table that is empty or fully disabled.
			if (commonPageCfgList.size() < 1) {
				List<PAGE_COMMONDEPLOY> pageCommondeployList =
						CcbSqlEmergencyManager.getInstance().getQueryAll(PAGE_COMMONDEPLOY.class);
				if (pageCommondeployList != null && pageCommondeployList.size() > 0) {
					CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,
							"=======启用应急库：FunConfigEntity_List=" + pageCommondeployList.toString());
					for (PAGE_COMMONDEPLOY commondeploy : pageCommondeployList) {
						CommonPageCfg pageCfg = commondeploy.toCommonPageCfg();
						if (!"0".equalsIgnoreCase(pageCfg.PAGE_STATUS.trim())) {
							if (TYPE_PAGE.equals(pageCfg.PAGE_TYPE)) {
								pageCfg.comPageEntity = JsonUtils.jsonToBean(pageCfg.PAGE_CFG, ComPageEntity.class);
							} else if (TYPE_FLOOR.equals(pageCfg.PAGE_TYPE)) {
								pageCfg.comFloorEntity = JsonUtils.jsonToBean(pageCfg.PAGE_CFG, ComFloorEntity.class);
							}
							commonPageCfgList.add(pageCfg);
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return commonPageCfgList;
	}

	/**
	 * 根据下发参数判断是否需要检查页面配置更新，通用页面
	 */
	public void updateCommonPageCfgByCommonParam() {
		// Expected shape: {"RECORDS":[{"TABLENAME":...,"UPD_TIMESTAMP":...}]}. Only the first
		// record whose TABLENAME is PAGE_COMMONDEPLOY is considered.
		String PT_TABLEUPDATE = CommonParam.getParamValue("PT_TABLEUPDATE");
		CcbLogger.debug(TAG, "=PT_TABLEUPDATE=" + PT_TABLEUPDATE);
		if (TextUtils.isEmpty(PT_TABLEUPDATE)) return;
		try {
			JSONObject mainObject = new JSONObject(PT_TABLEUPDATE);
			JSONArray JSONarray = mainObject.optJSONArray("RECORDS");
			if (JSONarray == null || JSONarray.length() == 0) return;
			for (int i = 0; i < JSONarray.length(); i++) {
				JSONObject dataObject = JSONarray.optJSONObject(i);
				String TABLENAME = dataObject.optString("TABLENAME");
				if (!PAGE_COMMONDEPLOY.equals(TABLENAME)) continue;
				String UPD_TIMESTAMP = dataObject.optString("UPD_TIMESTAMP");
				CcbLogger.debug(TAG, "=TABLENAME=" + TABLENAME);
				CcbLogger.debug(TAG, "=UPD_TIMESTAMP=" + UPD_TIMESTAMP);
				// Parsing and re-formatting normalises the server value to the same 14-digit form
				// as the stored one. An unparsable value throws, is logged below, and no request
				// is sent.
				String lastTimestamp = simpleDateFormat.format(simpleDateFormat.parse(UPD_TIMESTAMP));
				String localTimestamp = String.valueOf(lastTimestamp);
				// The check is string inequality, not an ordering, so an issued time that is older
				// than the stored one also triggers a request.
				if (!localTimestamp.equals(getCommonLastTimestamp())) {
					MbsLogManager.logD("=== send NJH001");
					updateCommonPageCfg();
				}
				// The loop stops after the first matching record whether or not a request was
				// sent.
				break;
			}
		} catch (Exception e) {
			CcbLogger.error(TAG, e.toString());
		}
	}

	/**
	 * 更新通用页面配置
	 */
	public void updateCommonPageCfg() {
		MbsLogManager.logD(" updateCommonPageCfg start ");
		// While only the emergency copy is read, the local table is never consulted, so fetching
		// updates for it is skipped.
		boolean onlyReadEmergencyDatabase = SqlEmergencyUtils.isOnlyReadEmergencyDb(PAGE_COMMONDEPLOY);
		if (onlyReadEmergencyDatabase) {
			MbsLogManager.logD("只读应急库，不发NJH001交易");
			return;
		}
		MbsNJH001Request mbsNJH001Request = new MbsNJH001Request();
		mbsNJH001Request.setShowUi(false);
		mbsNJH001Request.APP_VER = CcbUtils.getTecVersion(); //app的技术版本号
		// The stored timestamp ("" when none) is sent so the server can decide which
		// configurations to return.
		mbsNJH001Request.TIMESTAMP = getCommonLastTimestamp(); //上次保存的通用配置时间戳
		// The send is asynchronous. The log after it prints before the response is handled, and
		// all database writes happen inside onExecuted.
		mbsNJH001Request.send(new ResultListener<MbsNJH001Response>() {
			@Override
			public void onExecuted(MbsNJH001Response result, Exception error) {
				// The error argument is not inspected. A null result or a null PAGE_ARRAY leaves
				// both the table and the timestamp unchanged.
				if (result != null && result.PAGE_ARRAY != null) {
					Date newestDate = null;
					try {
						Date oldestDate = null;
						// The running maximum is seeded from the stored timestamp, so the saved
						// value never moves backwards.
						if (!TextUtils.isEmpty(getCommonLastTimestamp())) {
							oldestDate = simpleDateFormat.parse(getCommonLastTimestamp());
						}
						for (CommonPageCfg commonPageCfg : result.PAGE_ARRAY) {
							List<CommonPageCfg> commonPageCfgList =
									ccbLiteOrmDBUtils.getQueryByWhereAnd(CommonPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{commonPageCfg.PAGE_ID, commonPageCfg.PAGE_TYPE});
							// Existence is checked by PAGE_ID plus PAGE_TYPE to choose between
							// insert and update.
							if (commonPageCfgList == null || commonPageCfgList.size() == 0) {
								//插入
								MbsLogManager.logD("commonPageCfg insert start");
								ccbLiteOrmDBUtils.insert(commonPageCfg);
								MbsLogManager.logD("commonPageCfg insert complete");
							} else {
								//更新
								MbsLogManager.logD("commonPageCfg update start");
								ccbLiteOrmDBUtils.update(commonPageCfg);
								MbsLogManager.logD("commonPageCfg update complete");
							}

							// oldestDate holds the running maximum despite its name. Example:
							// stored t1, rows t3 then t2 with t1<t2<t3; t3 replaces t1, t2 is not
							// after t3, so t3 is saved.
							if (oldestDate == null) {
								oldestDate = simpleDateFormat.parse(commonPageCfg.UPD_TIMESTAMP);
							} else {
								newestDate = simpleDateFormat
										.parse(commonPageCfg.UPD_TIMESTAMP);
								if (newestDate.after(oldestDate)) {
									oldestDate = newestDate;
								}
							}
							newestDate = oldestDate;
						}
						// oldestDate stays null only when nothing was stored and PAGE_ARRAY is
						// empty, so the timestamp is left as it was.
						if (oldestDate != null) {
							setCommonLastTimestamp(String.valueOf(simpleDateFormat.format(oldestDate)));
							MbsLogManager.logD("setCommonLastTimestamp success");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					MbsLogManager.logD("commonPageCfg success");
				} else {
					MbsLogManager.logD("No commonPageCfg handle");
				}
			}
		});
		MbsLogManager.logD(" updateCommonPageCfg complete ");
	}

	/**
	 * 设置用户页面配置
	 *
	 * @param userPageCfg
	 */
	public void setUserPageCfg(UserPageCfg userPageCfg) {
		// The configuration is stamped with the current local time in the 14-digit format. The
		// user timestamp preference is not touched here.
		userPageCfg.UPD_TIMESTAMP = String.valueOf(simpleDateFormat.format(new Date(System.currentTimeMillis())));

		List<UserPageCfg> userPageCfgList =
				ccbLiteOrmDBUtils.getQueryByWhereAnd(UserPageCfg.class, new String[]{"PAGE_ID", "PAGE_TYPE"}, new String[]{userPageCfg.PAGE_ID, userPageCfg.PAGE_TYPE});
		// This is an upsert keyed on PAGE_ID plus PAGE_TYPE. The callback fires after either
		// branch, on the calling thread.
		if (userPageCfgList == null || userPageCfgList.size() == 0) {
			ccbLiteOrmDBUtils.insert(userPageCfg);
		} else {
			MbsLogManager.logD("userPageCfg update success");
			ccbLiteOrmDBUtils.update(userPageCfg);
		}
		if (callBack != null) {
			callBack.success(null);
		}

	}

	/**
	 * 设置用户页面配置
	 */
	public void setUserPageCfg(String pageId, String json) {
		// A new object is built each time, so saving replaces the stored JSON for the same page id
		// with the given string.
		UserPageCfg userPageCfg = new UserPageCfg();
		userPageCfg.PAGE_ID = pageId;
		userPageCfg.PAGE_CFG = json;
		userPageCfg.PAGE_TYPE = TYPE_PAGE;
		setUserPageCfg(userPageCfg);
	}

	/**
	 * 设置是否马上向服务器上传配置
	 *
	 * @param isUploadRightNow
	 */
	private void setIsUploadRightNow(boolean isUploadRightNow) {
		this.isUploadRightNow = isUploadRightNow;
	}

	/**
	 * 判断是否马上上传参数
	 *
	 * @return
	 */
	private boolean getIsUploadRightNow() {
		return isUploadRightNow;
	}

	/**
	 * 设置用户楼层配置
	 */
	public void setUserFloorCfg(String pageId, String json) {
		// Same as the page variant but stored with PAGE_TYPE "1", so a page and a floor with one
		// id are kept as separate rows.
		UserPageCfg userPageCfg = new UserPageCfg();
		userPageCfg.PAGE_ID = pageId;
		userPageCfg.PAGE_CFG = json;
		userPageCfg.PAGE_TYPE = TYPE_FLOOR;
		setUserPageCfg(userPageCfg);
	}

	/**
	 * 从assets/pageCfg/pageCfg.json读取公用配置存入数据库
	 */
	public boolean init() {
		Date newestDate = null;
		InputStream inputStream = CcbUtils.asset_getFile(PAGECFG_FILE_DIR);
		// A missing asset is raised as a RuntimeException rather than returning false.
		if (inputStream == null) {
			throw new RuntimeException(PAGECFG_FILE_DIR + " 不存在");
		}
		try {
			String json = CcbUtils.stream_2String(inputStream, null);
			Gson gson = new Gson();
			List<CommonPageCfg> commonPageCfgList = gson.fromJson(json,
					new TypeToken<List<CommonPageCfg>>() {
					}.getType());
			// Finds the newest UPD_TIMESTAMP among the bundled rows before any database write, so
			// a parse failure here leaves the table untouched.
			for (CommonPageCfg commonPageCfg : commonPageCfgList) {
				if (newestDate == null) {
					newestDate = simpleDateFormat.parse(commonPageCfg.UPD_TIMESTAMP);
				} else {
					Date jsonDate = simpleDateFormat
							.parse(commonPageCfg.UPD_TIMESTAMP);
					if (jsonDate.after(newestDate)) {
						newestDate = jsonDate;
					}
				}
			}
			Date dataBaseNewestDate = null;
			try {
				// An empty stored timestamp cannot be parsed. The failure is only logged, leaving
				// dataBaseNewestDate null, which forces the asset to load.
				dataBaseNewestDate = simpleDateFormat.parse(getCommonLastTimestamp());
			} catch (Exception e) {
				MbsLogManager.logE(e.toString());
			}
			// A null newestDate means the asset held an empty list; false is returned and nothing
			// is written.
			if (newestDate == null) {
				MbsLogManager.logE("=== newestDate is null");
				return false;
			} else {
				MbsLogManager.logD(" == newestDate : " + newestDate);
				if (dataBaseNewestDate != null) {
					MbsLogManager.logD(" == dataBaseNewestDate : " + dataBaseNewestDate);
					// The table is replaced only when the bundled data is strictly newer. Example:
					// asset newest t2 against stored t1<t2 reloads, while equal or older keeps the
					// server-updated rows.
					if (newestDate.after(dataBaseNewestDate)) {
						MbsLogManager.logD("=== json date is newer then db date.删除本地数据库并且插入本地副本的数据");
						// deleteAll followed by insertAll discards every common row, including
						// server rows absent from the asset, before the stored timestamp is moved
						// to the asset's newest.
						ccbLiteOrmDBUtils.deleteAll(CommonPageCfg.class);
						ccbLiteOrmDBUtils.insertAll(commonPageCfgList);
						setCommonLastTimestamp(simpleDateFormat.format(newestDate));
					} else {
						MbsLogManager.logD("=== json date is older then db date. do NOTthing!");
						return true;
					}
				} else {
					MbsLogManager.logD("=== dataBaseNewestDate is null, 删除本地数据库并且插入本地副本的数据");
					ccbLiteOrmDBUtils.deleteAll(CommonPageCfg.class);
					ccbLiteOrmDBUtils.insertAll(commonPageCfgList);
					setCommonLastTimestamp(simpleDateFormat.format(newestDate));
				}
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据pageId查询对应的flowModel，并返回流程类名
	 *
	 * @param pageId
	 * @return
	 */
	public String getFlowClassName(String pageId) {
		FlowModel flowModel = CcbTipManager.getInstance().getFlowModelByPageId(pageId);
		// Returns "" rather than null when no flow model matches the page id, and getFlowId below
		// does the same for a class name.
		return flowModel == null ? "" : flowModel.getClass_name();
	}

	/**
	 * 根据className查询对应的flowModel，并返回pageId
	 *
	 * @param className
	 * @return
	 */
	public String getFlowId(String className) {
		FlowModel flowModel = CcbTipManager.getInstance().getFlowModelByClassName(className);
		return flowModel == null ? "" : flowModel.getPage_id();
	}

	/**
	 * 清除用户配置
	 */
	public void clearUserCfg() {
		MbsLogManager.logD(" clearUserCfg start ");
		// Removes only user data: the user table, the user timestamp and the local marks. Common
		// configurations are kept.
		ccbLiteOrmDBUtils.deleteAll(UserPageCfg.class);
		setUserLastTimestamp("");
		LocalMarkingUtils.getInstance().cleanMark();
		MbsLogManager.logD(" clearUserCfg complete ");
	}

	/**
	 * 清除通用配置
	 */
	public void clearCommonCfg() {
		MbsLogManager.logD(" clearCommonCfg start ");
		ccbLiteOrmDBUtils.deleteAll(CommonPageCfg.class);
		// Clearing the timestamp makes the next init reload the asset, and makes the next NJH001
		// request send "".
		setCommonLastTimestamp("");
		MbsLogManager.logD(" clearCommonCfg complete ");
	}
}
