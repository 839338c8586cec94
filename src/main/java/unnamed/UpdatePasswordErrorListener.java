/*
 * Handles a failed password update: it hides the progress dialog when it is showing, logs a
 * connection-error analytics event under the password-update name and shows the generic
 * maintenance error message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class UpdatePasswordErrorListener implements Response.ErrorListener {

    private UpdatePasswordFragment fragment;

    UpdatePasswordErrorListener(UpdatePasswordFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Skip the dismiss once the activity is finishing.
        if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        // A null error or an empty message is logged with an empty detail string.
        if (error != null && !TextUtils.isEmpty(error.getMessage()))
            AnalyticsLogger.logEvent("UPDATE_PW", "CONNECTION_ERROR", error.getMessage());
        else
            AnalyticsLogger.logEvent("UPDATE_PW", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
    }

}
