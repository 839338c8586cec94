/*
 * Handles a network failure of the change-secret-question request. It hides the fragment's
 * progress dialog if it is still up, records the failure with analytics and shows a generic error
 * message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class ChangeSecretQuestionErrorListener implements Response.ErrorListener
    {
        private UpdateSecretQuestionFragment host;

        ChangeSecretQuestionErrorListener(UpdateSecretQuestionFragment fragment)
        {
            host = fragment;
        }

        @Override
        public final void onErrorResponse(VolleyError e)
        {
            // The isFinishing check keeps the dialog from being dismissed on an activity that is
            // already closing.
            if (!host.context.isFinishing() && host.progressDialog != null
                    && host.progressDialog.isShowing()) {
                host.progressDialog.dismiss();
            }

            // A null error or an empty message is still logged, with an empty string as its
            // detail.
            if (e != null && !TextUtils.isEmpty(e.getMessage()))
                AnalyticsLogger.logEvent("CHANGE_SECRET_QUESTION",
                        "CONNECTION_ERROR", e.getMessage());
            else
                AnalyticsLogger.logEvent("CHANGE_SECRET_QUESTION",
                        "CONNECTION_ERROR", "");
            DialogHelper.showMessage(host.context, host.context.getString(R.string.maintain_error_message));
        }
    }
