/*
 * Handles a failed createAccount request from CreateAccBeforeRemoveOpenIdFragment. It closes the
 * progress dialog only while the activity is not finishing and the dialog is still showing. It
 * then logs a CREATE_ACCOUNT_OPENID connection error with the error message (or an empty string)
 * and shows the generic maintenance message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class RemoveOpenIdErrorListener implements ErrorListener
{
    private CreateAccBeforeRemoveOpenIdFragment owner;

    RemoveOpenIdErrorListener(CreateAccBeforeRemoveOpenIdFragment owner)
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
            AnalyticsLogger.logEvent("CREATE_ACCOUNT_OPENID", "CONNECTION_ERROR", volleyError.getMessage());
        else AnalyticsLogger.logEvent("CREATE_ACCOUNT_OPENID", "CONNECTION_ERROR", "");
        DialogHelper.showMessage(owner.context, owner.context.getString(R.string.maintain_error_message));
    }
}
