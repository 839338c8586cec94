package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginGgApiErrorListener
  implements Response.ErrorListener
{
  private RecoveryMethodFragment fragment;

  LoginGgApiErrorListener(RecoveryMethodFragment paramRecoveryMethodFragment)
  {
    this.fragment = paramRecoveryMethodFragment;
  }

  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    if ((this.fragment.progressDialog != null) && (!((Activity)this.fragment.context).isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    if ((paramVolleyError != null) && (!TextUtils.isEmpty(paramVolleyError.getMessage())))
      AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", paramVolleyError.getMessage());
    else
      AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", "");
  }
}
