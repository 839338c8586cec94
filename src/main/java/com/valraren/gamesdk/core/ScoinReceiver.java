/*
 * Turns incoming broadcasts into calls on three abstract callbacks that a subclass implements,
 * choosing the callback by the intent's action string. The login and payment broadcasts carry a
 * parcelable extra that is unpacked and passed along, while the logout broadcast carries nothing.
 * Any other action is ignored.
 */
package com.valraren.gamesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.models.ScoinTransResult;

public abstract class ScoinReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals accepts a null action, so an intent without an action matches no branch
        // and triggers no callback.
        if (TextUtils.equals(action, "com.scoin.login.success")) {
            // The session is rebuilt from the intent extras through ScoinSession's Parcelable
            // creator.
            onLoginSuccess(intent.getExtras().<ScoinSession>getParcelable("com.valraren.gamesdk.user"));
        } else if (TextUtils.equals(action, "com.scoin.logout.success")) {
            onLogoutSuccess();
        } else if (TextUtils.equals(action, "com.scoin.payment.success")) {
            onPaymentSuccess(intent.getExtras().<ScoinTransResult>getParcelable("com.valraren.gamesdk.trans.result"));
        }
    }

    public abstract void onLoginSuccess(ScoinSession session);

    public abstract void onLogoutSuccess();

    public abstract void onPaymentSuccess(ScoinTransResult result);
}
