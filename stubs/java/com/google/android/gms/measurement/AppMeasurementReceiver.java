/*
 * Stand-in for Play services' measurement receiver, the component MainActivity.setGmsReceiverEnable
 * switches on or off by name. It receives nothing here.
 */
package com.google.android.gms.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AppMeasurementReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
