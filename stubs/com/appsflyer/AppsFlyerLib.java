package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AppsFlyer's old static install-tracking API (an ad-attribution service; that API is
 * not served): the install is written to the device log under the developer key instead of being
 * sent to AppsFlyer.
 */
public class AppsFlyerLib {

    private static String appsFlyerKey;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        if (appsFlyerKey != null) {
            Log.i("AppsFlyerLib", "sendTracking " + appsFlyerKey + " " + context.getPackageName());
        }
    }
}
