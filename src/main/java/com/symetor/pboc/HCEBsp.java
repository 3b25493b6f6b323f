/*
 * Init sets up the YunpayHBFactory singleton with the context and always reports success.
 */
package com.symetor.pboc;

import android.content.Context;

import com.symetor.hce.YunpayHBFactory;

public class HCEBsp extends PBOCBSP{
    @Override
    public boolean init(Context context){
        YunpayHBFactory.getInstance().init(context);
        return true;
    }
}
