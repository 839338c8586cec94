/*
 * Handles a failed re-login after a password change. It logs a connection-error event, closes the
 * fragment's activity and posts an empty SessionEvent on the default EventBus, the same ending a
 * successful login takes.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

final class LoginErrorListener implements Response.ErrorListener {

    private UpdatePasswordFragment fragment;

    LoginErrorListener(UpdatePasswordFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage()))
            AnalyticsLogger.logEvent("LOGIN", "CONNECTION_ERROR", error.getMessage());
        else
            AnalyticsLogger.logEvent("LOGIN", "CONNECTION_ERROR", "");
        fragment.context.finish();
        EventBus.getDefault().post(new SessionEvent(""));
    }
}
