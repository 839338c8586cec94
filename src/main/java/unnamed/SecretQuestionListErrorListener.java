/*
 * Volley error callback for the secret-question list request: hides the fragment's progress dialog
 * if it is showing, logs a GET_SECRET_QUESTION_LIST CONNECTION_ERROR event, then shows the generic
 * maintain_error_message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class SecretQuestionListErrorListener implements Response.ErrorListener {
    private AddSecretQuestionFragment fragment;

    SecretQuestionListErrorListener(AddSecretQuestionFragment fragment) {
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

        // A null error or an empty message is logged as an empty string.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "CONNECTION_ERROR", error.getMessage());
        } else AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(fragment.context,
                fragment.context.getString(R.string.maintain_error_message));
    }
}
