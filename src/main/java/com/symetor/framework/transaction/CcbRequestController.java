/*
 * Tracks the in-flight transactions that show UI, and serves timeout settings read from two asset
 * files. Each tracked request sits at the same index in one list as its AsyncTask does in the
 * other, so adds, removals and the shutdown sweep touch both lists together. Shutting down
 * notifies each request's listener once, then strips the listeners from both the tasks and the
 * requests by reflection. Timeout settings come from a JSON object whose default entry fills the
 * static fields. Per-code lookups search the other groups for the transaction code and fall back
 * to the defaults when nothing matches.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.ebank.EbsP3Request;
import com.symetor.framework.transaction.website.WebsiteRequestV2;
import com.symetor.framework.util.CcbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CcbRequestController {
    private static CcbRequestController mInstance;
    /**
     * Parallel to mRequests: the task at index i belongs to the request at index i.
     */
    private static List<AsyncTask> mTasks;
    private static List<TransactionRequest> mRequests;

    //是否开启请求关停
    public static final boolean SHUT_DOWN_REQUEST = true;
    //可关停请求的交易码 由shutdown_request.txt加载
    private static String shutDownTxCodes;

    //请求超时配置 由loading_group_list.json加载
    //"default"为默认设置，其它分组通过"txcodes"列出所含交易码
    private static JSONObject mLoading_Group_List;
    //默认字段 有分组字段里没填的设置为默认设置
    static boolean SHOW_COUNTDOWN;//超时后是否显示倒计时弹框
    static int DELAY_SHOW_COUNTDOWN;//延迟多久再显示超时倒计时弹框
    static int REQUEST_TIMEOUT;//倒计时时间
    static int LOADING_DISMISS_TIME;//倒计时结束后多久关闭loading
    static String CONN_ERROR_CODE;//请求超时后 超时errorCode
    static String SHUTDOWN_ERROR_CODE;//超时关闭loading后 失败弹框显示的errorCode
    static String CONN_ERROR_CODE_OLD;//请求超时后 后端不能处理的超时errorCode

    private CcbRequestController() {
    }

    /**
     * The static lists and settings are created here, so getRequests returns null until this
     * method has run once.
     */
    public static synchronized CcbRequestController getInstance() {
        if (null == mInstance) {
            mInstance = new CcbRequestController();
            mTasks = new ArrayList<AsyncTask>();
            mRequests = new ArrayList<TransactionRequest>();
            try {
                shutDownTxCodes = CcbUtils.stream_2String(CcbUtils.asset_getFile("shutdown_request.txt"), null);
            } catch (Exception e) {
                MbsLogManager.logE("shutdown_request load failed");
            }
            loadGroupList();
        }
        return mInstance;
    }

    public void addRequestAndTask(TransactionRequest request, AsyncTask task) {
        // Only requests that show UI and have a non-empty transaction code are tracked, and only
        // tracked requests are reached by the shutdown sweep.
        if (!request.isShowUi()) {//背景请求 不加入
            return;
        }
        String txCode = getTxCode(request);
        if (TextUtils.isEmpty(txCode)) {
            MbsLogManager.logD("=============txCode is null================");
            return;
        }
        mTasks.add(task);
        mRequests.add(request);
        MbsLogManager.logI("==================after add task====================" + mTasks.toString());
        MbsLogManager.logI("==================after add request====================" + mRequests.toString());
    }

    public static List<TransactionRequest> getRequests() {
        return mRequests;
    }

    public void removeRequestAndTask(AsyncTask task) {
        // Looks up the entry by task and removes the request at the same index, which keeps both
        // lists aligned.
        int index = mTasks.indexOf(task);
        if (-1 == index) {
            return;
        }
        mTasks.remove(index);
        mRequests.remove(index);
        MbsLogManager.logI("==================after remove task====================" + mTasks.toString());
        MbsLogManager.logI("==================after remove request====================" + mRequests.toString());
    }

    /**
     * 所有进行中的请求都在可关停交易码中且允许关停时返回true
     */
    public boolean canShutDownRequest() {
        // An empty list returns true, since no request blocks the shutdown.
        for (TransactionRequest request : mRequests) {
            String txcode = getTxCode(request);
            //request.canShutDown()是否允许
            if (!containsTxCode(shutDownTxCodes, txcode) || !request.canShutDown()) {
                return false;
            }
        }
        return true;
    }

    public void shutDownAllRequest(boolean isShutDown) {
        // Both lists are cleared only after every pair has been processed, so the index stays
        // valid throughout the loop.
        for (int i = 0; i < mRequests.size(); i++) {
            TransactionRequest request = mRequests.get(i);
            String txcode = getTxCode(request);

            // Each task is paired with the request at the same index.
            removeTaskListener(txcode, mTasks.get(i), request, isShutDown);

        }
        mTasks.clear();
        mRequests.clear();
        MbsLogManager.logD("shutDownAllRequest finish");
    }

    private void removeTaskListener(String txcode, AsyncTask task, TransactionRequest request, boolean isShutDown) {
        if (null == task) {
            return;
        }
        try {
            // The task loses its listener and is flagged as shut down before the request's
            // listener is touched.
            Field field = AsyncTask.class.getDeclaredField("listener");
            field.setAccessible(true);
            field.set(task, null);

            Field field11 = AsyncTask.class.getDeclaredField("isShutDown");
            field11.setAccessible(true);
            field11.set(task, true);

            // The listener field is read from the class that getSuperClass picks, so it must be
            // declared on that class itself.
            field = getSuperClass(request).getDeclaredField("mResultListener");
            field.setAccessible(true);
            ResultListener resultListener = (ResultListener) field.get(request);
            Field field2 = ResultListener.class.getDeclaredField("callBackConnException");
            // The flag is raised only for a real shutdown, and before onShutDown so that the
            // callback can see it. It is reset to false afterwards in either case.
            if (isShutDown) {
                field2.setAccessible(true);
                field2.set(resultListener, true);
            }
            if (resultListener != null) {
                resultListener.onShutDown(request, task);
            }
            //重置callBackConnException
            field2.setAccessible(true);
            field2.set(resultListener, false);
            // Clearing the request's listener means no later result reaches it.
            field.set(request, null);
        } catch (Exception e) {
            // A reflection failure is logged, and the steps after the failing one are skipped.
            MbsLogManager.logE(String.format("%s remove listener failed task is %s", txcode, task.toString()));
            e.printStackTrace();
        }
        MbsLogManager.logD(String.format("%s remove listener success task is %s", txcode, task.toString()));
    }


    public List<TransactionRequest> getAllRequestsByTxcode(String txcode) {
        // An empty code gives null, whereas a code with no match gives an empty list.
        if (TextUtils.isEmpty(txcode)) {
            return null;
        }
        List<TransactionRequest> matchRequests = new ArrayList<TransactionRequest>();
        for (TransactionRequest request : mRequests) {
            if (txcode.equals(getTxCode(request))) {
                matchRequests.add(request);
            }
        }
        return matchRequests;
    }

    /**
     * Returns the matching request with the largest send time, or null when none match.
     */
    public TransactionRequest getLastRequestByTxcode(String txcode) {
        List<TransactionRequest> matchRequests = getAllRequestsByTxcode(txcode);
        if (matchRequests == null || matchRequests.size() == 0) {
            return null;
        }
        TransactionRequest lastRequest = null;
        for (TransactionRequest request : matchRequests) {
            // The strict comparison keeps the first request in list order when send times tie.
            if (null == lastRequest || request.getSendTime() > lastRequest.getSendTime()) {
                lastRequest = request;
            }
        }
        return lastRequest;
    }


    private Class getSuperClass(TransactionRequest request) {
        Class clazz = null;
        // Later checks override earlier ones. If a request matches several, WebsiteRequestV2 wins
        // over EbsP3Request, which wins over MbsRequest. Any other request uses its own runtime
        // class.
        if (request instanceof MbsRequest) {
            clazz = MbsRequest.class;
        }
        if (request instanceof EbsP3Request) {
            clazz = EbsP3Request.class;
        }
        if (request instanceof WebsiteRequestV2) {
            clazz = WebsiteRequestV2.class;
        }
        return clazz == null ? request.getClass() : clazz;
    }

    public String getTxCode(TransactionRequest request) {
        // Only public fields are seen. The name match ignores case, and if several fields match,
        // the last one read wins.
        Field[] fields = request.getClass().getFields();
        if (null == fields || fields.length == 0) {
            return null;
        }
        // No matching field leaves an empty string, while a field that cannot be read, such as one
        // holding null, gives null.
        String txcode = "";
        for (Field field : fields) {
            if ("TXCODE".equalsIgnoreCase(field.getName())) {
                field.setAccessible(true);
                try {
                    txcode = field.get(request).toString();
                } catch (Exception e) {
                    txcode = null;
                }
            }
        }
        return txcode;
    }


    /**
     * 处理标记删除的栈内页面
     */
    public void finishNotShownAct() {
        CcbActivity ccbActivity = CcbActivityManager.getInstance().getTopActivity();
        // Only the top activity is checked; it is finished only when it is not shown and allows
        // finishing.
        if (ccbActivity != null && !ccbActivity.isShown() && ccbActivity.canFinish()) {
            ccbActivity.finish();
        }
    }

    private static void loadGroupList() {
        // Loads once. After a failed parse the object stays null, so each getter tries again on
        // its next call.
        if (mLoading_Group_List == null || TextUtils.isEmpty(mLoading_Group_List.toString())) {
            try {
                mLoading_Group_List = new JSONObject(CcbUtils.stream_2String(CcbUtils.asset_getFile("loading_group_list.json"), null));
                // Keys missing from the default object fall back to false, 0 or an empty string
                // through the opt methods.
                JSONObject defaultObject = mLoading_Group_List.optJSONObject("default");

                SHOW_COUNTDOWN = defaultObject.optBoolean("show_count_down");
                DELAY_SHOW_COUNTDOWN = defaultObject.optInt("delay_show_count_down");
                REQUEST_TIMEOUT = defaultObject.optInt("request_timeout");
                LOADING_DISMISS_TIME = defaultObject.optInt("loading_dismiss_time");
                CONN_ERROR_CODE = defaultObject.optString("request_timeout_errCode");
                SHUTDOWN_ERROR_CODE = defaultObject.optString("loading_dismiss_errCode");
                CONN_ERROR_CODE_OLD = defaultObject.optString("request_timeout_errCode_old");
            } catch (Exception e) {
                MbsLogManager.logE("mLoading_Group_List load failed");
            }
        }
    }

    public JSONObject getLodingGroupList() {
        loadGroupList();
        return mLoading_Group_List;
    }

    public boolean isShowCountdown(String txCode) {
        loadGroupList();
        boolean resultValue;
        if (TextUtils.isEmpty(txCode)) {
            return SHOW_COUNTDOWN;
        }
        String contain = getContainValue(txCode, "show_count_down");
        // Any group value other than true, in any letter case, reads as false.
        resultValue = TextUtils.isEmpty(contain) ? SHOW_COUNTDOWN : Boolean.valueOf(contain);
        return resultValue;
    }

    public int getDelayShowCountdown(String txCode) {
        loadGroupList();
        int resultValue;
        if (TextUtils.isEmpty(txCode)) {
            return DELAY_SHOW_COUNTDOWN;
        }
        String contain = getContainValue(txCode, "delay_show_count_down");
        // The group's text is parsed as an integer, e.g. "3000" gives 3000.
        resultValue = TextUtils.isEmpty(contain) ? DELAY_SHOW_COUNTDOWN : Integer.valueOf(contain);
        return resultValue;
    }

    public int getRequestTimeout(String txCode) {
        loadGroupList();
        int resultValue;
        if (TextUtils.isEmpty(txCode)) {
            return REQUEST_TIMEOUT;
        }
        String contain = getContainValue(txCode, "request_timeout");
        resultValue = TextUtils.isEmpty(contain) ? REQUEST_TIMEOUT : Integer.valueOf(contain);
        return resultValue;
    }

    public int getLoadingDismissTime(String txCode) {
        loadGroupList();
        int resultValue;
        if (TextUtils.isEmpty(txCode)) {
            return LOADING_DISMISS_TIME;
        }
        String contain = getContainValue(txCode, "loading_dismiss_time");
        resultValue = TextUtils.isEmpty(contain) ? LOADING_DISMISS_TIME : Integer.valueOf(contain);
        return resultValue;
    }

    public String getConnErrorCode(String txCode) {
        loadGroupList();
        String resultValue;
        if (TextUtils.isEmpty(txCode)) {
            // An empty code returns the default directly, and parseResult relies on this when it
            // passes null.
            return CONN_ERROR_CODE;
        }
        String contain = getContainValue(txCode, "request_timeout_errCode");
        resultValue = TextUtils.isEmpty(contain) ? CONN_ERROR_CODE : contain;
        return resultValue;
    }

    public String getShutDownErrorCode(String txCode) {
        loadGroupList();
        String resultValue;
        if (TextUtils.isEmpty(txCode)) {
            return SHUTDOWN_ERROR_CODE;
        }
        String contain = getContainValue(txCode, "loading_dismiss_errCode");
        resultValue = TextUtils.isEmpty(contain) ? SHUTDOWN_ERROR_CODE : contain;
        return resultValue;
    }

    public String getConnErrorCodeOld(String txCode) {
        loadGroupList();
        String resultValue;
        if (TextUtils.isEmpty(txCode)) {
            return CONN_ERROR_CODE_OLD;
        }
        String contain = getContainValue(txCode, "request_timeout_errCode_old");
        resultValue = TextUtils.isEmpty(contain) ? CONN_ERROR_CODE_OLD : contain;
        return resultValue;
    }

    /**
     * 交易码列表中是否含有该交易码（整码匹配，不匹配其他交易码的一部分）
     */
    private static boolean containsTxCode(String codes, String txCode) {
        // Matches the code only when neither neighbour is a letter or digit. With the codes
        // AB12,AB123, the code AB12 matches the first entry, while B12 matches nothing. Quoting
        // makes any regex characters in the code literal.
        return Pattern.compile("(?<![A-Za-z0-9])" + Pattern.quote(txCode) + "(?![A-Za-z0-9])").matcher(codes).find();
    }

    private String getContainValue(String txCode, String getKey) {
        // Groups are visited in the order keys() returns them, and the first group that lists the
        // code wins.
        Iterator iterator = mLoading_Group_List.keys();
        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            if (key.equals("default")) {//默认设置不参加循环
                continue;
            }
            JSONObject codesObject = mLoading_Group_List.optJSONObject(key);
            String codes = codesObject.optString("txcodes");
            // A group with empty txcodes stops the search at once, so the groups after it are
            // never checked and the defaults apply.
            if (TextUtils.isEmpty(codes)) {//txcodes为空 视为配置错误 使用默认设置
                return "";
            }
            if (containsTxCode(codes, txCode)) {
                // A group that lists the code but lacks the key yields an empty string, which
                // callers also treat as a signal to use the default.
                return codesObject.optString(getKey);
            }
        }
        return "";
    }
}
