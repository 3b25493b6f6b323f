/*
 * getTradeLog takes a card detail and a trade-log callback; its body does nothing and never calls
 * the callback.
 */
package com.symetor.hce.PBOCHCE.manager;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.card.MobileCardDetail;

public class GetTradeLogImpl {
    public void getTradeLog(MobileCardDetail mobileCardDetail, CallbackAggregation.TradeLogCallBack callback){
    }
}
