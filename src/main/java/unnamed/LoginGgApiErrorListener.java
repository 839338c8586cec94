/*
 * Closes the progress dialog when the Google login request from the recovery screen fails and logs
 * a LOGIN_GG_API connection error, with the error message when there is one. No dialog is shown to
 * the user.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginGgApiErrorListener
  implements Response.ErrorListener
{
  private RecoveryMethodFragment fragment;

  LoginGgApiErrorListener(RecoveryMethodFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onErrorResponse(VolleyError error)
  {
    // The dialog is dismissed only if it exists, the activity is still running and the dialog is
    // showing.
    if ((this.fragment.progressDialog != null) && (!this.fragment.context.isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    if ((error != null) && (!TextUtils.isEmpty(error.getMessage())))
      AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", error.getMessage());
    else
      AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", "");
  }
}
