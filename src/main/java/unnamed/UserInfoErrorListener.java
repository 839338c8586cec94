/*
 * Logs a failed user-info request from ConversationFragment as a GET_USERINFO connection error,
 * with the error message or an empty string. The screen is not changed, so phoneText keeps its
 * layout text.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class UserInfoErrorListener implements ErrorListener
{

    UserInfoErrorListener(ConversationFragment conversationFragment)
    {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage()))
            AnalyticsLogger.logEvent("GET_USERINFO", "CONNECTION_ERROR", volleyError.getMessage());
        else AnalyticsLogger.logEvent("GET_USERINFO", "CONNECTION_ERROR", "");

    }
}
