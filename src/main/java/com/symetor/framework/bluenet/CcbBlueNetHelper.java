/*
 * Launches CcbBlueNetStartActivity and keeps, in a shared instance, the listener that this
 * activity calls when it closes.
 */
package com.symetor.framework.bluenet;

import android.content.Context;
import android.content.Intent;

public class CcbBlueNetHelper {

    public static final int REQUEST_CODE_BLUE_NET_START = 1;
    public static final int REQUEST_CODE_BLUE_NET_START_BY_OTHER_ACTIVITY = 2;

    private static CcbBlueNetHelper mInstance;

    /**
     * Written by startBlueNet and read by CcbBlueNetStartActivity through getmListener; a later
     * startBlueNet call replaces it.
     */
    private BlueNetListener mListener;

    public CcbBlueNetHelper() {

    }

    public synchronized static CcbBlueNetHelper getInstance() {

        if (mInstance == null) {
            mInstance = new CcbBlueNetHelper();
        }
        return mInstance;
    }

    BlueNetListener getmListener() {
        return mListener;
    }

    /**
     * The listener is stored before the activity starts, so it is in place when the activity's
     * countdown reads it. The launch passes REQUEST_CODE_BLUE_NET_START as the IntentType extra.
     */
    public void startBlueNet(Context context, BlueNetListener listener) {
        mListener = listener;

        startBlueNet(context, REQUEST_CODE_BLUE_NET_START);
    }

    private void startBlueNet(Context context, int intentType) {
        Intent blueNetIntent = new Intent(context, CcbBlueNetStartActivity.class);
        blueNetIntent.putExtra("IntentType", intentType);

        context.startActivity(blueNetIntent);
    }

    public static abstract class BlueNetListener {

        public abstract void onSuccess();

    }

}
