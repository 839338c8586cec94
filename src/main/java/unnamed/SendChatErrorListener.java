/*
 * Reports a failed sendChat from ConversationFragment by logging a SEND_CHAT connection error,
 * with the error message or an empty string, and showing the generic maintenance dialog. The typed
 * text and picked image are left in place for another try.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class SendChatErrorListener implements ErrorListener
{

    private ConversationFragment owner;

    SendChatErrorListener(ConversationFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage()))
            AnalyticsLogger.logEvent("SEND_CHAT", "CONNECTION_ERROR", volleyError.getMessage());
        else AnalyticsLogger.logEvent("SEND_CHAT", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(owner.context, owner.context.getString(R.string.maintain_error_message));
    }
}
