/*
 * Parses the reply to the re-login sent after a password change. On status true with error_code 1
 * it builds a session from the JSON, saves it, closes the activity and posts a SessionEvent. Any
 * other reply only logs an analytics error with the server message.
 */
package unnamed;


import com.android.volley.Response;
import com.valraren.gamesdk.models.ScoinSession;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseListener implements Response.Listener {

    private UpdatePasswordFragment fragment;

    LoginResponseListener(UpdatePasswordFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        fragment.logger.log(fragment.tag, json.toString());
        try {
            boolean status = json.getBoolean("status");
            int errorCode = json.getInt("error_code");
            if (status && errorCode == 1) {
                AnalyticsLogger.logEvent("LOGIN", "SUCCESS", "");
                ScoinSession session = ScoinSession.fromJson(json);
                // If fromJson returns null, the activity stays open and no event is posted.
                if (session != null) {
                    this.fragment.sessionHelper.saveSession(session);
                    fragment.context.finish();
                    EventBus.getDefault().post(new SessionEvent(""));
                }
            } else {
                String message = json.getString("message");
                AnalyticsLogger.logEvent("LOGIN", "ERROR", message);
            }
        } catch (JSONException e) {
            // A missing key or a wrong type lands here, so nothing happens beyond the stack trace.
            e.printStackTrace();
        }
    }
}
