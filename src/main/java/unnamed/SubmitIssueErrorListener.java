/*
 * Handles a failed issue submission from SubmitIssueDialog. It closes the progress dialog if the
 * activity is not finishing and the dialog is showing, logs a SUBMIT_ISSUE connection error with
 * the error message (or an empty string), and shows the generic maintenance message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class SubmitIssueErrorListener implements ErrorListener
{
    private SubmitIssueDialog owner;

    SubmitIssueErrorListener(SubmitIssueDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        if (owner.progressDialog != null && !owner.context.isFinishing())
            if (owner.progressDialog.isShowing())
                owner.progressDialog.dismiss();
        if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage()))
            AnalyticsLogger.logEvent("SUBMIT_ISSUE", "CONNECTION_ERROR", volleyError.getMessage());
        else AnalyticsLogger.logEvent("SUBMIT_ISSUE", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(owner.context, owner.context.getString(R.string.maintain_error_message));
    }
}
