package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served here): the services are
 * present on this device unless a test says otherwise; a recoverable status gets a dialog that
 * names it.
 */
public class GooglePlayServicesUtil {

    /** The status this device reports. */
    public static int status = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Ignores requestCode and only shows the number, whereas the Play services dialog leads to
        // the Store or to settings.
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).create();
    }
}
