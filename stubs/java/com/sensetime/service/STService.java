/*
 * Stand-in for the SenseTime activation service (com.sensetime.service.STService). The real one
 * activates the SDK online with the app's id and secret; the engine stand-in here has no licence
 * of its own, so nothing is sent and nothing is unlocked.
 */
package com.sensetime.service;

import android.content.Context;

public class STService {
    private static STService instance;

    private STService() {
    }

    public static synchronized STService getInstance(Context context) {
        if (instance == null) {
            instance = new STService();
        }
        return instance;
    }

    public void activateInBackground(String appId, String appSecret) {
    }
}
