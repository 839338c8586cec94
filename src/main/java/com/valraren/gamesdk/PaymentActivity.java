/*
 * Like the login screen, it only picks the fragment and leaves everything else to HostActivity.
 */
package com.valraren.gamesdk;

import android.support.v4.app.Fragment;

import unnamed.PaymentFragment;

/**
 * The payment screen: extra com.valraren.gamesdk.partner.info.
 */
public class PaymentActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new PaymentFragment();
    }
}
