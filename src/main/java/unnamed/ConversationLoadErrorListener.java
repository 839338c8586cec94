/*
 * Handles a failed conversation load for ConversationFragment. It stops the swipe-refresh spinner,
 * logs a GET_CONVERSATION connection error with the error's message (or an empty string when there
 * is none), and shows the generic maintenance message dialog.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class ConversationLoadErrorListener implements ErrorListener
{
    private ConversationFragment owner;

    ConversationLoadErrorListener(ConversationFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        owner.swipeLayout.setRefreshing(false);
        if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage()))
            AnalyticsLogger.logEvent("GET_CONVERSATION", "CONNECTION_ERROR", volleyError.getMessage());
        else AnalyticsLogger.logEvent("GET_CONVERSATION", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(owner.context, owner.context.getString(R.string.maintain_error_message));
    }
}
