/*
 * Closes ForgotPwFragment's progress dialog when the user-info lookup request fails, logs a
 * CHECK_USER_INFO connection error, and shows the generic maintenance message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class CheckUserInfoErrorListener
  implements Response.ErrorListener
{
  private ForgotPwFragment fragment;

  CheckUserInfoErrorListener(ForgotPwFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onErrorResponse(VolleyError error)
  {
    // The dialog is dismissed only if it exists, the activity is not finishing and the dialog is
    // still showing, so a late callback leaves a dead window alone.
    if ((this.fragment.progressDialog != null) && (!this.fragment.context.isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    // A null error or an empty message still logs the event, with an empty detail.
    if ((error != null) && (!TextUtils.isEmpty(error.getMessage())))
      AnalyticsLogger.logEvent("CHECK_USER_INFO", "CONNECTION_ERROR", error.getMessage());
    else
      AnalyticsLogger.logEvent("CHECK_USER_INFO", "CONNECTION_ERROR", "");
    DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.maintain_error_message));
  }
}
