package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3.x native share dialog (see com.facebook.Session). It can
 * present only when the Facebook app (com.facebook.katana) is installed; presenting starts that
 * app's share screen for a result with the share parameters. The app answers with "did_complete"
 * and "completion_gesture"; UiLifecycleHelper hands that answer to the dialog's Callback.
 */
public class FacebookDialog {

    static final String FACEBOOK_APP = "com.facebook.katana";
    static final int REQUEST_CODE = 0xface;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static final class PendingCall {
    }

    private final Activity activity;
    private final Bundle parameters;

    FacebookDialog(Activity activity, Bundle parameters) {
        this.activity = activity;
        this.parameters = parameters;
    }

    /**
     * Only checks that the app is installed and ignores the features asked for, unlike the SDK,
     * which also checks that the installed version supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean getNativeDialogDidComplete(Bundle result) {
        return result != null && result.getBoolean("did_complete");
    }

    public static String getNativeDialogCompletionGesture(Bundle result) {
        return result == null ? null : result.getString("completion_gesture");
    }

    /**
     * Returns an empty PendingCall, unlike the SDK, whose call carries a call id and request code.
     */
    public PendingCall present() {
        activity.startActivityForResult(new Intent("com.facebook.platform.SHARE").setPackage(FACEBOOK_APP)
                .putExtras(parameters), REQUEST_CODE);
        return new PendingCall();
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Bundle parameters = new Bundle();

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        private ShareDialogBuilder put(String key, String value) {
            parameters.putString(key, value);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            return put("link", link);
        }

        public ShareDialogBuilder setCaption(String caption) {
            return put("caption", caption);
        }

        public ShareDialogBuilder setDescription(String description) {
            return put("description", description);
        }

        public ShareDialogBuilder setName(String name) {
            return put("name", name);
        }

        public ShareDialogBuilder setPicture(String picture) {
            return put("picture", picture);
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, parameters);
        }
    }
}
