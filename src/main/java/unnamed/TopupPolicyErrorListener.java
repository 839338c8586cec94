/*
 * Handles a failed top-up policy request: it hides the progress dialog if it is still showing,
 * logs a connection-error analytics event and shows the generic maintenance error message to the
 * user.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class TopupPolicyErrorListener implements Response.ErrorListener {

    private BaseRequestFragment fragment;

    TopupPolicyErrorListener(BaseRequestFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Skip the dismiss once the activity is finishing.
        if (!fragment.context.isFinishing() && fragment.progressDialog != null && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        // A null error, or one with an empty message, is logged with an empty detail.
        if (error != null && !TextUtils.isEmpty(error.getMessage()))
            AnalyticsLogger.logEvent("TOPUP_POLICY", "CONNECTION_ERROR", error.getMessage());
        else
            AnalyticsLogger.logEvent("TOPUP_POLICY", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
    }
}
