package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x web dialog (see com.facebook.Session): shown, it completes at
 * once as the test user would: an app request goes to all the test user's friends, a feed story is
 * posted. Without an open session it completes with an error.
 */
public class WebDialog extends Dialog {

    private static int posts;

    private final String action;
    private final Session session;
    private final OnCompleteListener listener;

    WebDialog(Context context, String action, Session session, OnCompleteListener listener) {
        super(context);
        this.action = action;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        dismiss();
        if (listener == null) {
            return;
        }
        if (session == null || !session.isOpened()) {
            listener.onComplete(null, new FacebookException("session not open"));
            return;
        }
        Bundle values = new Bundle();
        String id = Session.TEST_USER_ID + "_" + (++posts);
        if ("apprequests".equals(action)) {
            values.putString("request", id);
            for (int i = 0; i < Session.TEST_USER_FRIENDS.length; i++) {
                values.putString("to[" + i + "]", Session.TEST_USER_FRIENDS[i]);
            }
        } else {
            values.putString("post_id", id);
        }
        listener.onComplete(values, null);
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder {

        private final Context context;
        private final Session session;
        private final String action;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.action = action;
        }

        public Builder setOnCompleteListener(OnCompleteListener onCompleteListener) {
            this.listener = onCompleteListener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, action, session, listener);
        }
    }

    public static class FeedDialogBuilder extends Builder {

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, "feed", parameters);
        }
    }
}
