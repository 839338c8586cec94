package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper (see Session): hands the result of the
 * tracked native dialog call to the given callback.
 */
public class UiLifecycleHelper {

    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    /**
     * Ignores requestCode and passes nothing on to the active Session, unlike the SDK's helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || callback == null) {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onComplete(call, data.getExtras());
        } else {
            callback.onError(call, new FacebookOperationCanceledException("cancelled"), null);
        }
    }
}
