package com.symetor.framework.tip.request;

import android.text.TextUtils;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *  功    能：城市码表查询接口,返回码表为BC_CITY_SELECT_CLIENT
 */
public class MbsNCS001Request extends MbsRequest<MbsNCS001Response> {
    @TransactionRequest.Parameter
    public String txCode = "NCS001";

    @TransactionRequest.Parameter
    public String DataDic = "1";       //数据字典重组标志 0-大字段附带码表 1-大字段单独返回下载

    @TransactionRequest.Parameter
    public String TIMESTAMP;       //码表更新时间，无记录时取1970年的默认时间

    public MbsNCS001Request() {
        super(MbsNCS001Response.class);
        String time =  CcbTipManager.getInstance().getUpdateTime("BC_CITY_SELECT_CLIENT");
        if (!TextUtils.isEmpty(time)) {
            TIMESTAMP = time;
        } else {
            try {
                Calendar calendar= Calendar.getInstance();
                calendar.set(1970,1,1);
                Date date = calendar.getTime();
                SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
                TIMESTAMP= dateFormat.format(date);
            } catch (Exception e) {
                TIMESTAMP = "0";
            }
        }
    }
}
