/*
 * Handles a failed balance request: it hides the owning fragment's progress dialog when one is
 * showing, then records a connection-error analytics event for the balance call. Nothing is shown
 * to the user.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class BalanceErrorListener implements Response.ErrorListener {

    private BaseRequestFragment fragment;

    BalanceErrorListener(BaseRequestFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Skip the dismiss once the activity is finishing.
        if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        // A null error, or one with an empty message, is logged with an empty detail string
        // instead.
        if (error != null && !TextUtils.isEmpty(error.getMessage()))
            AnalyticsLogger.logEvent("GET_USER_BALANCE", "CONNECTION_ERROR", error.getMessage());
        else
            AnalyticsLogger.logEvent("GET_USER_BALANCE", "CONNECTION_ERROR", "");
    }
}
