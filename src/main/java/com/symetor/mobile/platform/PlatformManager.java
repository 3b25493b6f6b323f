/*
 * Routes a request map to one of several back-end system handlers and returns what that handler
 * produces, using configuration loaded from a local database. doFetch lazily loads the app info,
 * the system parameters and the transaction-attribute table. It then looks up the attribute for
 * the request's txcode, applies its before and after actions, picks a channel, resolves the URL
 * from the system parameters and calls the matching BaseSystem request method. The singleton's
 * fields are shared state, and static getters expose them to classes such as CallFilterFlow during
 * a fetch. Those getters dereference mManager, so getInstance must have run first.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.mobile.platform.actionflow.CallFilterFlow;
import com.symetor.mobile.platform.actionflow.CallISO_GBK;
import com.symetor.mobile.platform.actionflow.OperationFlow;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.db.DBUtil;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.system.B2BSystem;
import com.symetor.mobile.platform.system.B2CSystem;
import com.symetor.mobile.platform.system.BaseSystem;
import com.symetor.mobile.platform.system.CCBSystem;
import com.symetor.mobile.platform.system.JSSystem;
import com.symetor.mobile.platform.system.MBSSystem;
import com.symetor.mobile.platform.system.PICSystem;
import com.symetor.mobile.platform.system.VersionManageSystem;
import com.symetor.mobile.platform.threadpool.Platform_ThreadPools;
import com.symetor.common.log.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PlatformManager 
{
	private static PlatformManager mManager;
	
	private PlatformManager(){}
	
	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	protected static PlatformManager getInstance()
	{
	    if(mManager == null) {
	        mManager = new PlatformManager();
	    }
	    return mManager;
	}
	
	/**
	 * Opened lazily by doFetch or getSYSPARAS from the context alone, or by initConfig with an
	 * explicit database list; once it is set, the lazy paths skip reloading.
	 */
	protected DBUtil mDB;
	
	/**
	 * System parameters keyed by name; they turn a request URL key into a URL, and CallFilterFlow
	 * reads FILTER_TAGS from them.
	 */
	protected HashMap<String, String> mSysParas;
	/**
	 * Transaction attributes keyed by txcode; a txcode absent here makes doFetch return null
	 * without sending any request.
	 */
	protected HashMap<String, SYS_TXATTR> sys_TXATTR_map;
	protected AppInfo mAppInfo;
	
	/**
	 * Attribute of the most recent doFetch, or null when that call had no txcode; getSysTxattr
	 * returns whatever the last call left here.
	 */
	protected SYS_TXATTR mSYS_TXATTR;
	protected String mTxcode;
	
	protected Context mContext;
	/**
	 * Static monitor guarding the one-time database load in doFetch, which is itself also
	 * synchronized on the instance.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Set through setLocalResponse, including from initConfig, and read through getLocalResponse;
	 * doFetch does not use it.
	 */
	protected HashMap<String, String> localResponse;

	//---0000 B2C
	//---0001 B2B
	//---0002 MBS
	//---0003 CCB
	//---0004 JS 走平台的逻辑
	//---0005 PIC 下载图片等
	protected synchronized Object doFetch(Context context, HashMap<String, String> parameters, String requestURLKey)
	{
		// App info is loaded once and also published to BaseSystem, so every system handler shares
		// the same object.
		if(mManager.mAppInfo == null) {
		    mManager.mAppInfo = AppInfo.getAppInfo(context);
		    BaseSystem.mAppInfo = mManager.mAppInfo;
		}
		// The context is replaced on every call, so it holds the caller of the latest fetch.
		mManager.mContext = context;
		
		synchronized(lock) {
            // Only the first call opens the database and loads both maps; later calls reuse them
            // even if the context differs.
            if(mManager.mDB == null) {
                MbsLogManager.logD("init DB....");
                mManager.mDB = new DBUtil(context);
                mSysParas = mManager.mDB.iniSys_paras();
                sys_TXATTR_map = mManager.mDB.iniSys_txattrs(); 
            }
        }
		String channel = null;
		boolean iso2gbk = false;
		String txcode = null;
		
		// The txcode key matches case-insensitively and the first match wins, so a map holding
		// both TXCODE and txcode uses whichever key iteration meets first.
		Set<String> key_Set1 = parameters.keySet();
		Iterator<String> iterator1 = key_Set1.iterator();
		while(iterator1.hasNext()) 
		{
	        String key = iterator1.next();
	        if("txcode".equalsIgnoreCase(key)) {
	            txcode = parameters.get(key);
	            break;
	        }
	    }
		mManager.mTxcode = txcode;// 第一次赋值
		
		//第一步Action 操作
		if(txcode != null) {
		    
            //第一次赋值
		    mSYS_TXATTR = sys_TXATTR_map.get(txcode);
		    // An unknown txcode stops here, before any action or request, and yields null.
		    if(mSYS_TXATTR == null) {
		        return null;
		    }
            channel = mSYS_TXATTR.getChannelType();
            mSYS_TXATTR.getPakageType();
            
            OperationFlow oFlow = new OperationFlow(mSYS_TXATTR);
            /**
             * 参数Filter
             */
            HashMap<String, Class> actionBefore_Map = oFlow.getActionBefore_Map();
            // Among the before-actions only CallFilterFlow has an effect; it strips the
            // FILTER_TAGS keys from the parameters before they reach the system handler.
            if(actionBefore_Map.size() > 0)
            {
                for(String key : actionBefore_Map.keySet())
                {
                    if(key.equalsIgnoreCase("CallFilterFlow"))
                    {
                        CallFilterFlow cf = new CallFilterFlow();
                        parameters = CallFilterFlow.excute(parameters);
                    }
                }
            }
            
            /**
             * 处理发送时iso8859-1 to gbk 
             */
            HashMap<String, Class> actionAfter_Map = oFlow.getActionAfter_Map();
            // Among the after-actions only CallISO_GBK matters; its boolean result becomes the
            // last argument of request_String and stays false when that action is not configured.
            if(actionAfter_Map.size() > 0) {
                for(String key : actionAfter_Map.keySet())
                {
                    if(key.equalsIgnoreCase("CallISO_GBK"))
                    {
                        CallISO_GBK cISOToGbk = new CallISO_GBK();
                        iso2gbk = CallISO_GBK.excute();
                    }
                }
            }
        } else {
            mSYS_TXATTR = null;
            
            // Without a txcode the channel comes from the parameter shape. For example,
            // checkNoTxcodeType returning 2 selects channel 6, so the version handler receives the
            // URL stored under requestURLKey; any value other than 1 or 2 falls back to channel 4.
            int txType = PlatformUtils.checkNoTxcodeType(parameters);
            if(1 == txType) {
                channel = "5";
            } else if(2 == txType) {
                channel = "6";
            } else {
                channel = "4";
            }
        }
		
		Object object = null;
        try {
            BaseSystem oSystem = null;
            
            //---0000 B2C
            //---0001 B2B
            //---0002 MBS
            //---0003 CCB
            //---0004 JS 走平台的逻辑
            //---0005 PIC 下载图片
            if(channel.equals("0")) {
                // Each channel code picks a factory that takes the context and the possibly
                // filtered parameters; a code outside 0 to 6 leaves oSystem null, so the request
                // call below throws and the generic catch returns null.
                oSystem = B2CSystem.getB2CSystem(context, parameters);
            } else if(channel.equals("1")) {
                oSystem = B2BSystem.getB2BSystem(context, parameters);
            } else if(channel.equals("2")) {
                oSystem = MBSSystem.getMBSSystem(context, parameters);
            } else if(channel.equals("3")) {
                oSystem = CCBSystem.getCCBSystem(context, parameters);
            } else if(channel.equals("4")){
                oSystem = JSSystem.getJSSystem(context, parameters);
            } else if(channel.equals("5")) {
                oSystem = PICSystem.getPicSystem(context, parameters);
            } else if(channel.equals("6")) {
                oSystem = VersionManageSystem.getVersionManageSystem(context, parameters);
            }
              
            if(mSYS_TXATTR != null) {
                MbsLogManager.logD("#PlatfromManager# doFetch#" + mSYS_TXATTR.toString());
            }
            String charSet = null;
            // Requests without a transaction attribute are encoded as UTF-8; otherwise the
            // attribute's own encoding applies.
            if(mSYS_TXATTR == null) {
                charSet = "UTF-8";
            } else {
                charSet = mSYS_TXATTR.getCharacterEncoding();
            }
            //0005 PIC特殊
            if(channel.equals("5")) {
                //去本地查询可以加载的路径
                String requestUrl = "";
                // A null key sends an empty URL, while a key missing from the system parameters
                // sends null.
                if(requestURLKey != null) {
                    requestUrl = mSysParas.get(requestURLKey);
                }
                object = oSystem.request_Bitmap(requestUrl, parameters);
            } else if(channel.equals("6")) {
                String apkLoadAdd = "";
                if(requestURLKey != null) {
                    apkLoadAdd = mSysParas.get(requestURLKey);
                }
                object = oSystem.request_VersionManage(apkLoadAdd, parameters);
            } else {
                String requestUrl = "";
                if(requestURLKey != null) {
                    requestUrl = mSysParas.get(requestURLKey);
                }
                object = oSystem.request_String(requestUrl, parameters, charSet, iso2gbk);
            }  
        } catch(ParseDataException e) {
            // Parse and network failures are rethrown as new instances, so callers see the
            // exception type but not the original cause or stack.
            e.printStackTrace();
            throw new ParseDataException();
            
        }catch (NetworkException e)
        {
            e.printStackTrace();
            throw new NetworkException();
        }catch(Exception e) {
            // Any other exception is only printed, leaving object null for the caller.
            e.printStackTrace();
        }
		return object;
	}
	
	/**
	 * Builds a cookie value from the channel's stored cookies; channel 6, an unknown code or a
	 * null result gives empty content, so channel 9 returns just CCBIBS1=.
	 */
	protected String getCookies(Context context, String channel)
	{
	    String content = null;
	    if("0".equals(channel)) {
			content = B2CSystem.getCookies();
		} else if("1".equals(channel)) {
			content = B2BSystem.getCookies();
		} else if("2".equals(channel)) {
			content = MBSSystem.getCookies();
		} else if("3".equals(channel)) {
			content = CCBSystem.getCookies();
		}else if("4".equals(channel)){
		    content = JSSystem.getCookies();
		}else if("5".equals(channel)){
		    content = PICSystem.getCookies();
		}
        if(content == null)
            content = "";
        return "CCBIBS1=" + content;
	}
	
	/**
	 * 得到唯一的一个SYS_TXATTR
	 * @return .
	 */
	public static SYS_TXATTR getSysTxattr() {
	    return mManager.mSYS_TXATTR;
	}
	
	public static HashMap<String, String> getSysPara() {
	    return mManager.mSysParas;
	}
	
	
	public void setLocalResponse(HashMap<String, String> responseMap) {
	    this.localResponse = responseMap;
	}
	
	public static HashMap<String, String> getLocalResponse() {
	    return mManager.localResponse;
	}
	
	/**
	 * 保存本地响应并初始化DB
	 */
	public void initConfig(Context context,
	        List<String> databaseList, int databaseVersion, HashMap<String, String> responseMap) {
	    
	    // The INITDB_TX preferences hold the stored database version and the last setup result
	    // across launches.
	    SharedPreferences settings = context.getSharedPreferences(
                "INITDB_TX", 0);
        
        // The response map is stored before the null check below, so it is kept even when no
        // database list is given.
        PlatformManager.getInstance().setLocalResponse(responseMap);
	    
        boolean exeSuccess = settings.getBoolean("exeSuccess", false);
        int platformBDversion = settings.getInt("PLATFORM_DB_VERSION", 1);
        
        // The stored version only rises and defaults to 1, so passing 1 on a fresh install writes
        // nothing.
        if(platformBDversion < databaseVersion) {
            settings.edit().putInt("PLATFORM_DB_VERSION", databaseVersion).commit();
        }
        
        if(databaseList == null) {
            return;
        }
        
        // Replaces any lazily opened database, runs its setup and records whether it succeeded,
        // then reloads both maps so later fetches see the new contents.
        PlatformManager.getInstance().mDB = new DBUtil(context, databaseList);
        exeSuccess = PlatformManager.getInstance().mDB.initSystemDB();
        settings.edit().putBoolean("exeSuccess", exeSuccess).commit();
        
        mSysParas = PlatformManager.getInstance().mDB.iniSys_paras();
        sys_TXATTR_map = PlatformManager.getInstance().mDB.iniSys_txattrs(); 
	}
	
	/**
	 * 启动子线程
	 */
	public void runThread(Runnable runnable) {
	    Platform_ThreadPools tPools = Platform_ThreadPools.getInstance();
	    tPools.submit(runnable);
	}
	
	/**
	 * 查询SYSPARAS
	 */
	public String getSYSPARAS(final Context context, String key) {
	    // Repeats doFetch's lazy app-info and database setup, here outside the static lock.
	    PlatformManager oPlatformManager = PlatformManager.mManager;
	    if(oPlatformManager.mAppInfo == null) {
	        oPlatformManager.mAppInfo = AppInfo.getAppInfo(context);
            BaseSystem.mAppInfo = oPlatformManager.mAppInfo;
        }
        if(oPlatformManager.mDB == null) {
            MbsLogManager.logD("init DB....");
            oPlatformManager.mDB = new DBUtil(context);
            mSysParas = oPlatformManager.mDB.iniSys_paras();
            sys_TXATTR_map = oPlatformManager.mDB.iniSys_txattrs(); 
        }
        // A null key gives an empty string, whereas an unknown key gives null from the map.
        if(key == null) {
            return "";
        }
        return mSysParas.get(key);
	}

}
