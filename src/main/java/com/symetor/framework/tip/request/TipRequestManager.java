/*
 * Decides which code tables need refreshing and starts their downloads. parseCommUpdateTime reads
 * the server's table-update list from the PT_TABLEUPDATE common parameter and compares each
 * table's timestamp with the one stored locally. For each changed table it obtains a request from
 * getMbsRequest and sends it without UI. Each response class writes its own table, and the new
 * timestamp is saved only after a download finishes without error, so a failed download is picked
 * up again on a later call.
 */
package com.symetor.framework.tip.request;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.UpdateTimeModel;
import com.symetor.framework.transaction.MbsRequest;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  功    能：控件库收口类
 */
public class TipRequestManager {

    private static TipRequestManager mInstance;

    private TipRequestManager(){}

    /**
     * Creation happens under the class lock, so concurrent first calls receive the same instance.
     */
    public static synchronized TipRequestManager getInstance(){
        if(mInstance == null){
            mInstance = new TipRequestManager();
        }
        return mInstance;
    }
    /**
     * 功能：每次任务通过本方法获取对应的request对象即完成解耦，
     * 只要码表的类名不变，本方法中唯一的引用在外部其他地方不需要改动
     * @param tableName  码表名称
     * @return 对应的请求，未知表名时为null
     */
    public MbsRequest getMbsRequest(String tableName) {

        // A switch on a null String throws NullPointerException, and any unlisted name returns
        // null, which callers must check.
        switch(tableName){
            case "PAGE_DEPLOY":
                return new MbsNJH005Request();
            case "PT_ERRCODE":
                return new MbsNER001Request();
            case "PT_NAVIGATION":
                return new MbsNER002Request();
            case "PT_TIP":
                return new MbsNER003Request();
            case "BC_CITY_SELECT_CLIENT":
                return new MbsNCS001Request();
        }

        return null;
    }

    /**
     * 功    能：处理参数表公共接口的返回
     *
     */
    public synchronized void parseCommUpdateTime(){
        // Scans hold the singleton's lock, so their timestamp comparisons do not interleave.
        synchronized (mInstance){
            String timeStampValue = CommonParam.getParamValue("PT_TABLEUPDATE");
            // With no parameter value there is nothing to compare, so no request is sent.
            if (TextUtils.isEmpty(timeStampValue)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(timeStampValue);
                JSONArray jsonArray = jsonObject.optJSONArray("RECORDS");
                if (jsonArray != null && jsonArray.length() != 0) {

                    JSONObject sreJsonObject = null;
                    final int size = jsonArray.length();
                    // 用于生成模型，最终插入到数据表中
                    final List<UpdateTimeModel> modelArray = Collections.synchronizedList(new LinkedList<UpdateTimeModel>());
                    for (int i = 0; i < size; i++) {

                        // A non-object record yields null here and the next line throws; the outer
                        // catch logs it and the remaining records are not processed.
                        sreJsonObject = jsonArray.optJSONObject(i);
                        // 获取到的更新时间
                        String tagTime = sreJsonObject.optString("UPD_TIMESTAMP");
                        // 表名
                        final String currentTableName = sreJsonObject.optString("TABLENAME");

                        String localTime =  CcbTipManager.getInstance().getUpdateTime(currentTableName);

                        // 时间不同且不是只读应急库中的表时才发送请求下载
                        if(!tagTime.equals(localTime) && !SqlEmergencyUtils.isOnlyReadEmergencyDb(currentTableName)){
                            MbsLogManager.logD(String.format("=====================当前表 %s 需要更新====================", currentTableName));
                            MbsRequest request = TipRequestManager.getInstance().getMbsRequest(currentTableName);
                            if (request != null) {
                                final UpdateTimeModel currentModel = new UpdateTimeModel(sreJsonObject);
                                modelArray.add(currentModel);
                                request.setLowPriorityTask(true);
                                request.setShowUi(false);
                                request.send(new ResultListener() {
                                    @Override
                                    public void onExecuted(Object result, Exception ex) {
                                        MbsLogManager.logD(String.format("=====================当前表 %s 更新完成====================", currentTableName));
                                        if (ex==null){
                                            // Only this record's timestamp is saved, and only on
                                            // success, so after an error the old local time stays
                                            // and the table still compares as changed next time.
                                            CcbTipManager.getInstance().insertUpdateTimeData(Collections.singletonList(currentModel));
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                MbsLogManager.logI(e.toString());
            }
        }
    }
}
