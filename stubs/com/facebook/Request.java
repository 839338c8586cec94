package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3.x Graph request (see Session): "me" answers, on the main thread,
 * with the stand-in's test user while the session is open, else with an error and no user.
 */
public class Request {

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** The fields asked for; the stand-in always answers all it has. */
    public final void setParameters(Bundle parameters) {
    }

    /**
     * The callback runs on the main looper with no network call, and nothing is returned, unlike
     * the SDK's executeAsync, which returns the RequestAsyncTask it starts.
     */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == null || !session.isOpened()) {
                    callback.onCompleted(null, new Response(new FacebookException("session not open")));
                } else {
                    callback.onCompleted(new TestUser(), new Response(null));
                }
            }
        });
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final class TestUser implements GraphUser {

        private final Map<String, Object> properties = new HashMap<String, Object>();

        TestUser() {
            properties.put("id", Session.TEST_USER_ID);
            properties.put("name", Session.TEST_USER_NAME);
            properties.put("email", Session.TEST_USER_EMAIL);
            properties.put("gender", "male");
            properties.put("token_for_business", "tfb" + Session.TEST_USER_ID);
        }

        @Override
        public String getId() {
            return Session.TEST_USER_ID;
        }

        @Override
        public String getName() {
            return Session.TEST_USER_NAME;
        }

        /** Graph API 2.x gives no user names. */
        @Override
        public String getUsername() {
            return null;
        }

        @Override
        public Object getProperty(String name) {
            return properties.get(name);
        }
    }
}
