/*
 * Volley error callback for the add-phone-number request: hides the fragment's progress dialog if
 * it is showing, logs a CONNECTION_ERROR analytics event, then shows the generic
 * maintain_error_message to the user.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class AddPhoneNumberErrorListener implements Response.ErrorListener {
    private AddPhoneNumberFragment fragment;

    AddPhoneNumberErrorListener(AddPhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The progress dialog is only touched while the activity is not finishing.
        if (!fragment.context.isFinishing()) {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        }

        // A null error or an empty message is logged as an empty string, so one event is always
        // logged.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            AnalyticsLogger.logEvent("ADD_PHONE_NUMBER_NATIVE", "CONNECTION_ERROR", error.getMessage());
        } else AnalyticsLogger.logEvent("ADD_PHONE_NUMBER_NATIVE", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(fragment.context,
                fragment.context.getString(R.string.maintain_error_message));
    }
}
