/*
 * Closes the progress dialog, records the failure for analytics and shows the maintenance message;
 * nothing here closes the recovery screen.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/** The Facebook owner check of the recovery screen failed to reach the server. */
final class LoginFbErrorListener implements Response.ErrorListener
{
    private final RecoveryMethodFragment fragment;

    LoginFbErrorListener(RecoveryMethodFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        fragment.hideProgress();
        // A null error or a null message is logged as an empty string.
        AnalyticsLogger.logEvent("CHECK_USER_FB", "CONNECTION_ERROR", error != null && error.getMessage() != null ? error.getMessage() : "");
        DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
    }
}
