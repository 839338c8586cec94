package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK 3.x app-events logger (ad attribution, not served): logs locally. */
public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        Log.i("AppEventsLogger", "app activated for Facebook app " + applicationId);
    }
}
