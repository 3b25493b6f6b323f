/*
 * Runs requests through the PlatformManager singleton and reports each outcome to a Callback as
 * either the response data or a two-digit error code. The asynchronous callInterface overloads
 * check the parameters, install a static Handler on the calling thread, and start a
 * BackgroundThread that fetches and posts a Result message back to that Handler, which then calls
 * the callback. The synchronous overload fetches on the caller's thread and calls the callback
 * directly. The other static methods pass configuration, cookie and system-parameter lookups
 * through to PlatformManager, or store four public values in Constants.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.exception.RequestParametersErrorException;
import com.symetor.mobile.platform.parse.json.JsonHelper;
import com.symetor.common.log.MbsLogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MBS的平台接口类
 */
public class PlatformController {
    /**
     * 成功：1
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    /**
     * 进度：2
     */
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    /**
     * 失败：3
     */
    private static final int MESSAGE_POST_ERROR = 0x3;
    /**
     * Shared across calls: each asynchronous call replaces it, and each BackgroundThread copies
     * whatever value it holds when that thread is constructed.
     */
    private static Handler mHandler;

    /**
     * 调用MBS的平台提供的网络接口
     *
     * @param context  应用的上下文
     * @param params   请求接口的参数
     * @param callback 网络请求后的回掉函数
     */
    public static void callInterface(Context context, HashMap<String, String> params,
                                     String channel_url, Callback callback) {
        MbsLogManager.logD("#PlatformController# callInterface");
        // A null context or a null or empty parameter map throws before any thread starts, so the
        // callback is not called in these cases.
        if (context == null || params == null || params.isEmpty()) {
            RequestParametersErrorException requestParametersError = new RequestParametersErrorException("" + "Request parameters is null or empty", new Throwable("Request parameters is null or empty"));
            throw requestParametersError;
        }
        // The no-argument Handler constructor binds to the calling thread's Looper, so the
        // callback later runs on the thread that called callInterface, and that thread must have a
        // prepared Looper, as the main thread does.
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                Result result = (Result) msg.obj;
                switch (msg.what) {
                    case MESSAGE_POST_RESULT:
                        // There is only one result
                        if (result.mThread.mCallback != null) {
                            // mData holds exactly one element, the fetched object, because Result
                            // is built with a single varargs argument.
                            result.mThread.mCallback.onFinished(result.mThread.isSuccess(), result.mData[0]);
                        }
                        break;
                    case MESSAGE_POST_ERROR:
                        if (result.mThread.mCallback != null) {
                            // On failure the callback gets false together with the error code
                            // string in place of data.
                            result.mThread.mCallback.onFinished(result.mThread.isSuccess(), result.mThread.mErrorMsg);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The thread is created only after mHandler is assigned, because it copies mHandler when
        // constructed; creating it earlier would capture the previous call's Handler or null.
        BackgroundThread thread = new BackgroundThread(context, params, channel_url, callback);
        thread.start();
    }

    /**
     * 调用MBS的平台提供的网络接口
     *
     * @param context             应用的上下文
     * @param json_platfrom_paras 请求接口的参数
     * @param callback            网络请求后的回掉函数
     */
    public static void callInterface(Context context, String json_platfrom_paras, String channel_url,
                                     Callback callback) {
        try {

            JSONObject jsObject = new JSONObject(json_platfrom_paras);

            // Each JSON value is turned into a string with toString before delegating; an empty
            // JSON object yields an empty map, which the delegated call rejects.
            Map<String, Object> map = JsonHelper.toMap(jsObject);
            Set<String> keys = map.keySet();
            HashMap<String, String> hashMap = new HashMap<>(map.size());
            for (String key : keys) {
                hashMap.put(key, map.get(key).toString());
            }
            callInterface(context, hashMap, channel_url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            RequestParametersErrorException requestParametersError = new RequestParametersErrorException("" + "请求参数格式错误", new Throwable("请求参数格式错误"));
            throw requestParametersError;
        }
    }

    /**
     * 根据URL返回Cookie
     *
     * @param context  应用的上下文
     * @param url_path 根据URL返回Cookie
     * @return 返回Cookie
     */
    public static String getCookies(Context context, String url_path) {
        return PlatformManager.getInstance().getCookies(context, url_path);
    }

    /**
     * 断点下载调用MBS的平台提供的网络接口不在新开线程执行通讯，由应用调用端新开线程执调用
     *
     * @param context  应用的上下文
     * @param params   请求接口的参数
     * @param callback 网络请求后的回掉函数
     */
    public static void callInterface(Context context, HashMap<String, String> params, Callback callback) {

        MbsLogManager.logD("#PlatformController# callInterface# 断点下载");
        if (context == null || params == null || params.isEmpty()) {
            RequestParametersErrorException requestParametersError = new RequestParametersErrorException("" + "Request parameters is null or empty", new Throwable("Request parameters is null or empty"));
            throw requestParametersError;
        }
        // Runs on the caller's thread and blocks until doFetch returns, then calls the callback
        // directly, so the callback must be non-null; the channel URL passed to doFetch is null.
        Object data = null;
        AtomicBoolean succeed = new AtomicBoolean();
        String errorMsg = "";
        try {
            data = PlatformManager.getInstance().doFetch(context, params, null);
            succeed.set(true);
        } catch (ParseDataException e) {
            errorMsg = "02";
            e.printStackTrace();
            succeed.set(false);
        } catch (NetworkException e) {
            errorMsg = "01";
            e.printStackTrace();
            succeed.set(false);
        } catch (Exception t) {
            errorMsg = "03";
            t.printStackTrace();
            succeed.set(false);
        } finally {
            // A fetch that returns null without throwing still counts as a failure; an error code
            // already set by a catch is kept, otherwise "03" is used.
            if (data == null) {
                succeed.set(false);
                if ("".equals(errorMsg)) {
                    errorMsg = "03";
                }
            }
        }
        // Example: a NetworkException leaves data null and errorMsg "01", so the callback receives
        // (false, "01").
        if (succeed.get()) {
            callback.onFinished(succeed.get(), data);
        } else {
            callback.onFinished(succeed.get(), errorMsg);
        }

    }

    // 判断线程
    @SuppressWarnings("unused")
    private static boolean checkUIThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /*
     * 初始化网络配置信息
     * @param context 应用的上下文
     * @param list_urls 网络地址
     * @param netPort 网络端口
     * @param net_sysparas 交易参数信息
     */
    public static void initConfig(Context context, List<String> list_urls, int netPort, HashMap<String, String> net_sysparas) {
        PlatformManager.getInstance().initConfig(context, list_urls, netPort, net_sysparas);
    }

    public static void runThreadControl(Runnable runnable) {
        PlatformManager.getInstance().runThread(runnable);
    }

    /**
     * 传递主流程的公共参数
     */
    public static boolean setMBSPubPara(HashMap<String, String> hashMap) {
        // Returns false only for a null map; otherwise it overwrites all four Constants fields,
        // storing an empty string for any key that is absent or mapped to null.
        if (hashMap == null || hashMap.size() < 0) {
            return false;
        }
        Constants.MBS_SKEY = hashMap.get("SKEY") == null ? "" : hashMap.get("SKEY");
        Constants.MBS_MBSKEY = hashMap.get("MBSKEY") == null ? "" : hashMap.get("MBSKEY");
        Constants.MBS_USERID = hashMap.get("USERID") == null ? "" : hashMap.get("USERID");
        Constants.MBS_BRANCHID = hashMap.get("BRANCHID") == null ? "" : hashMap.get("BRANCHID");
        return true;
    }

    /**
     * 根据系统参数名称返回参数值
     *
     * @param context  应用的上下文
     * @param key_name 系统参数名称
     * @return 系统参数值
     */
    public static String getSYSPARAS(Context context, String key_name) {

        return PlatformManager.getInstance().getSYSPARAS(context, key_name);
    }

    /**
     * 网络通讯相关的线程
     *
     */
    private static class BackgroundThread extends Thread {
        /**
         * mSucceed is written on this worker thread and read through isSuccess() on the Handler's
         * thread; AtomicBoolean makes that write visible across the two threads.
         */
        private final AtomicBoolean mCancelled = new AtomicBoolean();
        private final AtomicBoolean mSucceed = new AtomicBoolean();

        public Context mContext;
        public HashMap<String, String> mParams;
        public Callback mCallback;
        public String mErrorMsg;
        public String mChannel_url;
        /**
         * Because the Handler is captured at construction, a later callInterface that replaces the
         * static Handler cannot redirect this thread's reply.
         */
        private final Handler mReplyHandler = mHandler;

        public BackgroundThread(Context context, HashMap<String, String> params, String channel_url,
                                Callback callback) {
            mContext = context;
            mParams = params;
            mCallback = callback;
            mChannel_url = channel_url;
        }

        @Override
        public void run() {
            Object data = null;
            try {
                // The specific exceptions are caught before Exception so that a parse failure maps
                // to "02", a network failure to "01" and anything else to "03".
                data = PlatformManager.getInstance().doFetch(mContext, mParams, mChannel_url);
                mSucceed.set(true);
            } catch (ParseDataException e) {
                mErrorMsg = "02";
                e.printStackTrace();
                mSucceed.set(false);
            } catch (NetworkException e) {
                mErrorMsg = "01";
                e.printStackTrace();
                mSucceed.set(false);
            } catch (Exception t) {
                mErrorMsg = "03";
                t.printStackTrace();
                mSucceed.set(false);
            } finally {
                // mErrorMsg starts as null, which is how a null result with no exception is told
                // apart from one whose catch already set a code; here it gets "03".
                if (data == null) {
                    mSucceed.set(false);
                    if (mErrorMsg == null) {
                        mErrorMsg = "03";
                    }
                }
                // The reply is posted from the finally block, so the callback is reached on
                // failures as well as on success.
                Result result = new Result(this, data);
                if (isSuccess()) {
                    mReplyHandler.obtainMessage(MESSAGE_POST_RESULT, result).sendToTarget();
                } else {
                    mReplyHandler.obtainMessage(MESSAGE_POST_ERROR, result).sendToTarget();
                }
            }
        }

        public boolean isCancelled() {
            return mCancelled.get();
        }

        public boolean isSuccess() {
            return mSucceed.get();
        }

    }

    /**
     * 网络通讯访问的结果收集类
     *
     * @param <Data>
     */
    private static class Result<Data> {
        public BackgroundThread mThread;
        public Data[] mData;

        /**
         * One object carries both the thread, which supplies the callback, success flag and error
         * code, and the data, so a single Message is enough for the Handler.
         */
        public Result(BackgroundThread thread, Data... data) {
            mThread = thread;
            mData = data;
        }
    }

    /**
     * 网络请求的结果回掉函数
     */
    public interface Callback {
        /**
         * 网络请求的结果回掉
         *
         * @param flag 网络请求是否成功 true:成功 false:失败
         * @param data 网络请求后返回的数据 flag为true: data为网络响应 flag为false:
         *             data为返回失败的错误码 01:网络错误,02:数据解析错误,03:其他异常
         */
        void onFinished(boolean flag, Object data);
    }
}
