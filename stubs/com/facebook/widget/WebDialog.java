package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x web dialogs (see com.facebook.Session): the app-request dialog
 * ("apprequests") and the feed dialog ("feed"). It shows the action with a confirm button
 * (android.R.id.button1). Confirming completes as the stand-in's test user would: an app request to
 * those of his friends that "exclude_ids" leaves out, or a feed post. Backing out completes with a
 * cancel; a session that is not open completes with an error.
 */
public class WebDialog extends Dialog {

    private static int lastId;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final String action;
    private final Bundle parameters;
    private OnCompleteListener listener;

    WebDialog(Context context, Session session, String action, Bundle parameters) {
        super(context);
        this.session = session;
        this.action = action;
        this.parameters = parameters == null ? new Bundle() : parameters;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("Facebook " + action + ": " + this.parameters);
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText("feed".equals(action) ? "Share" : "Send");
        confirm.setOnClickListener(v -> confirm());
        layout.addView(text);
        layout.addView(confirm);
        setContentView(layout);
        setOnCancelListener(d -> complete(null, new FacebookOperationCanceledException("cancelled")));
    }

    /**
     * The SDK's dialog shows Facebook's page in a web view and reads the result from its redirect,
     * but this one builds the result here. Its ids come from Session.TEST_USER_ID and the static
     * lastId, which both actions share and which is bumped before use, so a run's first confirm
     * gives the suffix _1. A request goes to every test friend not in exclude_ids; an absent
     * exclude_ids splits to one empty id and removes no one.
     */
    private void confirm() {
        if (session == null || !session.isOpened()) {
            complete(null, new FacebookException("session not open"));
            return;
        }
        Bundle result = new Bundle();
        if ("feed".equals(action)) {
            result.putString("post_id", Session.TEST_USER_ID + "_" + (++lastId));
        } else {
            List<String> to = new ArrayList<String>(Arrays.asList(Session.TEST_USER_FRIENDS));
            to.removeAll(Arrays.asList(parameters.getString("exclude_ids", "").split(",")));
            result.putString("request", Session.TEST_USER_ID + "_" + (++lastId));
            for (int i = 0; i < to.size(); i++) {
                result.putString("to[" + i + "]", to.get(i));
            }
        }
        complete(result, null);
    }

    private void complete(Bundle values, FacebookException error) {
        OnCompleteListener done = listener;
        listener = null;
        dismiss();
        if (done != null) {
            done.onComplete(values, error);
        }
    }

    public static class Builder {
        private final Context context;
        private final Session session;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.action = action;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            WebDialog dialog = new WebDialog(context, session, action, parameters);
            dialog.listener = listener;
            return dialog;
        }
    }

    public static class FeedDialogBuilder extends Builder {

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, "feed", parameters);
        }
    }
}
