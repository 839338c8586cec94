/*
 * Handles the Play Store install referrer broadcast. It URL-decodes the "referrer" extra and sends
 * it to AnalyticsLogger as three events. It then splits the referrer into key/value pairs and
 * saves two things in PrefsManager: the utm_source value, or AssetReader's default agency when
 * that is empty, and the whole decoded referrer. Every exception thrown inside onReceive is caught
 * and printed, so a malformed broadcast ends quietly.
 */
package com.valraren.gamesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsLogger;
import unnamed.AssetReader;
import unnamed.PrefsManager;

/**
 * Receiver for GooglePlay install referrer broadcasts with utm parameters.
 */
public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG                 = InstallReceiver.class.getSimpleName();
    private static final String AGENCY_ID           = "utm_source";

    private static final String REFERRER_PARAMETERS[] =
    /**
     * Google Analytics referrer parameters.
     */
    {
            "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign", "gclid"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        try {
            // A broadcast without extras cannot carry a referrer, so it is dropped before any
            // parsing or logging.
            if (intent.getExtras() == null) {
                return;
            }
          
            // parse referrer parameters and their arguments
            Map<String, String> params = new HashMap<String, String>();
            // Only this action is processed; any other action leaves params empty and nothing is
            // stored. A null action throws here and is swallowed by the outer catch.
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                String referrer = intent.getStringExtra("referrer");
                
                if (referrer == null || referrer.length() == 0) {
                    return;
                }
                String decodedReferrer;
                try {
                    // Decoding turns "%3D" into "=" and "%26" into "&", so an encoded referrer can
                    // be split below. For example, "utm_source%3Dabc%26utm_medium%3Dcpc" becomes
                    // "utm_source=abc&utm_medium=cpc".
                    decodedReferrer = URLDecoder.decode(referrer, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    return;
                }

                Log.d("InstallReceiver", "onReceive" + decodedReferrer);
               
                // AnalyticsLogger is initialised here because a receiver can run without the SDK's
                // init having been called in this process.
                AnalyticsLogger.init(context.getApplicationContext());

                AnalyticsLogger.logEvent("INSTALL_RECEIVER", decodedReferrer);

                AnalyticsLogger.logEvent("INSTALL_RECEIVER");
                AnalyticsLogger.logEvent("INSTALL_RECEIVER", "DATA", decodedReferrer);

                // try to parse data
                String rParams[] = decodedReferrer.split("&");
                for (String param : rParams) {
                    // For "a=b=c" the pair is ["a","b","c"], so only "b" is kept. A bare "x" maps
                    // to "". A repeated key keeps its last value.
                    String pair[] = param.split("=");
                    params.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                String agency = params.get(AGENCY_ID);
                Log.d(TAG, "agency" + agency);
                // This catches both a missing utm_source key and one given with no value, as in
                // "utm_source=&utm_medium=cpc".
                if (TextUtils.isEmpty(agency)) {
                    agency = AssetReader.getDefaultAgency(context);
                }
                Log.d(TAG, "agency1" + agency);
                // PrefsManager is initialised with the receiver's context for the same reason
                // AnalyticsLogger is above.
                PrefsManager prefs = PrefsManager.getInstance().init(context);
                prefs.setAgencyId(agency);
                prefs.setReferrer(decodedReferrer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
