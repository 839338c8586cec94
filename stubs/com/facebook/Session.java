package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK 3.x Session (sign-in service, not served here): a session
 * opens at once for the one test user this stand-in holds (no login screen, no network), and tells
 * its callbacks of every state change. Only the members the project calls.
 */
public class Session {

    /** The stand-in's test user, as Graph "me" returns it. */
    public static final String TEST_USER_ID = "100004000000001";
    public static final String TEST_USER_NAME = "Test User";
    public static final String TEST_USER_EMAIL = "test.user@example.com";
    /** The test user's friends, the recipients an app-request dialog returns. */
    public static final String[] TEST_USER_FRIENDS = {"100004000000002", "100004000000003"};

    private static final String SAVED_STATE = "com.facebook.Session.state";
    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActive(activity, allowLoginUI, callback);
    }

    public static Session openActiveSession(Context context, android.support.v4.app.Fragment fragment,
            boolean allowLoginUI, StatusCallback callback) {
        return openActive(context, allowLoginUI, callback);
    }

    private static Session openActive(Context context, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(context);
        setActiveSession(session);
        // With allowLoginUI false, the session stays unopened yet is still made active and
        // returned, unlike the SDK, which opens a cached token or returns null.
        if (allowLoginUI) {
            session.openForRead(new OpenRequest((Activity) null).setCallback(callback));
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            bundle.putString(SAVED_STATE, session.state.name());
        }
    }

    /** A session saved open comes back with its token loaded, ready to reopen. */
    public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        if (bundle == null || !bundle.containsKey(SAVED_STATE)) {
            return null;
        }
        Session session = new Session(context);
        if (bundle.getString(SAVED_STATE).startsWith("OPENED")) {
            session.state = SessionState.CREATED_TOKEN_LOADED;
        }
        session.addCallback(callback);
        return session;
    }

    /**
     * Opens at once with no check of the current state, unlike the SDK, which goes through OPENING
     * and throws when the session is already open.
     */
    public final void openForRead(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        setState(SessionState.OPENED, null);
    }

    public final void closeAndClearTokenInformation() {
        setState(SessionState.CLOSED, null);
    }

    /** The stand-in's login needs no activity, so no result is ever its own. */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public final SessionState getState() {
        return state;
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {

        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(android.support.v4.app.Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }
    }
}
