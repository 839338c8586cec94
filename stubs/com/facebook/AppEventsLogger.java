package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK 3.x app-events logger (ad attribution, not served): an activation
 * for an app id is logged locally instead of sent to Facebook.
 */
public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        if (applicationId != null) {
            Log.i("AppEventsLogger", "app activated for Facebook app " + applicationId);
        }
    }
}
