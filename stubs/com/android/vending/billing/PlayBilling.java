package com.android.vending.billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt here). Every purchase
 * answers unpaid, unless a test's own call to setPaid() has paid that product: that purchase then
 * answers RESULT_OK with the token the test gave.
 */
public final class PlayBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_UNPAID = 1;

    /** The answer to a purchase: its result and, when paid, its purchase token. */
    public interface PurchaseListener {
        void onPurchaseFinished(int result, String purchaseToken);
    }

    private static final Map<String, String> PAID = new HashMap<>();

    private PlayBilling() {
    }

    /** A test's own call: the next purchase of the product is paid with this token. */
    public static synchronized void setPaid(String productId, String purchaseToken) {
        PAID.put(productId, purchaseToken);
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        String token;
        synchronized (PlayBilling.class) {
            token = PAID.remove(productId);
        }
        listener.onPurchaseFinished(token != null ? RESULT_OK : RESULT_UNPAID, token);
    }
}
