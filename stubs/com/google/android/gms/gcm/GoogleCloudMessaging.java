package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (push service, not served here): register
 * hands out a registration id for the sender, the same one each time on this device.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private final String deviceKey = UUID.randomUUID().toString();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        // Built locally with no call to Google's servers, so it never throws SERVICE_NOT_AVAILABLE
        // as the real register can.
        return "gcm:" + senderIds[0] + ":" + deviceKey;
    }
}
