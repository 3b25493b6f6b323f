/*
 * Queries a card's transaction history from the TSM and returns it through a QueryTradeLogInfo
 * callback. getInstance holds one shared instance. getCardTradeLogInfo stores the callback and the
 * query range in a reused CardTradeLogBean, then sends the request with the handler as the reply
 * target. The handler decodes the reply into a tag-to-values map, and processMap reads the paging
 * fields and the record groups into the bean before it calls back. The bean lives across calls, so
 * paging keys from one reply stay in it for the next request.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequestList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardTradeLogImpl {

    private CardTradeLogBean cardTradeLogBean;
    private Context mContext;
    private XmlProcessor xmlProcessor;
    private Handler mHandler;
    private final int QUERY_TRADE_LOG = 1;
    private String dPan;
    /**
     * Public so callers can tell an empty GROUP list on a success code apart from other failure
     * texts.
     */
    public static final String ERRORMSG = "groupnull";//查询交易记录成功返回码的group为空的失败情况单独处理
    private String ceshiString;
    private String startTime;
    private String endTime;
    private String branchid;//机构号
    private CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo;
    /**
     * Shared instance, so a later query reuses the bean and handler of earlier ones.
     */
    private static CardTradeLogImpl cardTradeLogImpl;

    /**
     * Passing true drops the old instance and its paging state, and the next query starts from a
     * fresh bean.
     */
    public static CardTradeLogImpl getInstance(boolean isFreshen){
        if (isFreshen || cardTradeLogImpl == null) {
            cardTradeLogImpl = new CardTradeLogImpl();
        }
        return cardTradeLogImpl;
    }

    /**
     * Must run on a thread with a Looper the first time, since the handler binds to the current
     * thread. A later call replaces the callback, so only the newest caller is notified.
     */
    public void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo,String starttime, String endTime, String dpanCar, String pageKey, String branchid){
        if(xmlProcessor == null){
            xmlProcessor = new XmlProcessor();
        }
        if(cardTradeLogBean == null){
            cardTradeLogBean = new CardTradeLogBean();
        }
        if(mHandler == null){
            initHandler();
        }
        mContext = YunpayHBApp.mContext;
        this.queryTradeLogInfo = queryTradeLogInfo;
        cardTradeLogBean.setEndTime(endTime);
        cardTradeLogBean.setStartTime(starttime);
        dPan = dpanCar;
        this.branchid = branchid;
        TSMRequest.QueryTradeLog(dpanCar, pageKey, cardTradeLogBean, mContext, mHandler, QUERY_TRADE_LOG,branchid);
    }

    private void initHandler() {
        mHandler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                try {
                    switch(msg.what){
                        case QUERY_TRADE_LOG:
                            String xml = (String)msg.obj;
                            // This exact text is how the request side reports a network failure in
                            // place of a reply.
                            if("Network Error!".equals(xml)) {
                                queryTradeLogInfo.onFailure("网络异常，请重试");
                                return;
                            }
                            String xmlString = xmlProcessor.processTradeLog(xml);
                            MyLog.i("IP1001查询pos_pkg的明文："+xmlString);
                            if(!TextUtils.isEmpty(xmlString)) {
                                xmlString = xmlString.trim();
                                MyLog.i("IP1001查询pos_pkg的明文："+xmlString);
                                // getBytes uses the platform default charset to turn the decrypted
                                // text back into a stream for the SAX reader.
                                InputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
                                XmlReadRequestList xmlReadRequestList = new XmlReadRequestList();
                                HashMap<String, ArrayList<String>> requestList = xmlReadRequestList.readXmlBySAX(inputStream);
                                inputStream.close();
                                // Without RESP_CODE, processMap could not choose a branch, so the
                                // reply counts as failed.
                                if(requestList == null || !requestList.containsKey("RESP_CODE")) {
                                    queryTradeLogInfo.onFailure("查询失败，请重试");
                                    return;
                                }
                                processMap(requestList);
                            }else {
                                queryTradeLogInfo.onFailure("查询失败，请重试");
                                return;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    queryTradeLogInfo.onFailure("查询失败");
                }
            };
        };
    }

    /**
     * Each tag maps to its values in document order, and only the first value is used, except
     * GROUP, which is kept whole. For example, RESP_CODE "00" with three GROUP entries stores all
     * three and calls onSuccess.
     */
    private void processMap(HashMap<String, ArrayList<String>> requestList){
        String code = requestList.get("RESP_CODE").get(0);
        switch (code){
            case "00":
                // OPM_ITI_ID, OPM_PAGE_NO_DATA and GROUP_COUNT are read without containsKey. A
                // missing tag throws, and the handler's catch reports "查询失败".
                if(!TextUtils.isEmpty(requestList.get("OPM_ITI_ID").get(0))){
                    cardTradeLogBean.setInm_iti_id(requestList.get("OPM_ITI_ID").get(0));
                }
                if(requestList.containsKey("OPM_PAGE_STA_KEY")){
                    cardTradeLogBean.setInm_page_sta_key(requestList.get("OPM_PAGE_STA_KEY").get(0));
                }

                if(requestList.containsKey("OPM_PAGE_END_KEY")){
                    cardTradeLogBean.setInm_page_end_key(requestList.get("OPM_PAGE_END_KEY").get(0));
                }

                if (requestList.containsKey("CURR_TOTAL_PAGE")) {
                    String strCurPage = requestList.get("CURR_TOTAL_PAGE").get(0);
                    if (!TextUtils.isEmpty(strCurPage)) {
                        cardTradeLogBean.setcurr_total_page(strCurPage);
                    }
                }

                if (requestList.containsKey("TOTAL_PAGE")) {
                    String strTotPage = requestList.get("TOTAL_PAGE").get(0);
                    if (!TextUtils.isEmpty(strTotPage)) {
                        cardTradeLogBean.settotal_page(strTotPage);
                    }
                }

                String nodata = requestList.get("OPM_PAGE_NO_DATA").get(0);
                if(!TextUtils.isEmpty(nodata)){
                    cardTradeLogBean.setOpm_page_no_data(nodata);
                }
                String countString = requestList.get("GROUP_COUNT").get(0);
                if(!TextUtils.isEmpty(countString)){
                    // A non-numeric GROUP_COUNT throws NumberFormatException, which ends in the
                    // same catch.
                    cardTradeLogBean.setCount(Integer.parseInt(countString));
                }

                List<String> groupList = requestList.get("GROUP");
                if (groupList == null) {
                    queryTradeLogInfo.onFailure(ERRORMSG);
                    return;
                }
                cardTradeLogBean.setGroups(groupList);
                // Fixed status and page-direction values are set on the bean before it goes to
                // onSuccess.
                cardTradeLogBean.setInm_msg_status("36865");
                cardTradeLogBean.setInm_page_up_down("2");
                queryTradeLogInfo.onSuccess(cardTradeLogBean);
                break;
            default:
                // Any code other than "00" reports the server's RESP_RSP text. An empty text falls
                // back to a generic retry message.
                String message = requestList.get("RESP_RSP").get(0);
                if (TextUtils.isEmpty(message)) {
                    queryTradeLogInfo.onFailure("查询失败，请重试");
                    return;
                }
                // The server's no-matching-records text becomes a message saying the card has no
                // transactions in the chosen time range.
                if(message.contains("无符合条件的交易明细记录")){
                    message = "该卡在您查询时间内没有交易记录";
                }
                queryTradeLogInfo.onFailure(message);
                break;
        }
    }
}
