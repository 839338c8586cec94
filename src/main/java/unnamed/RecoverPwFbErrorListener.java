package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class RecoverPwFbErrorListener
  implements Response.ErrorListener
{
  private ForgotPasswordFragment fragment;

  RecoverPwFbErrorListener(ForgotPasswordFragment paramForgotPasswordFragment)
  {
    this.fragment = paramForgotPasswordFragment;
  }

  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    if ((this.fragment.progressDialog != null) && (!((Activity)this.fragment.context).isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    if ((paramVolleyError != null) && (!TextUtils.isEmpty(paramVolleyError.getMessage())))
      AnalyticsLogger.logEvent("RECOVER_PW_FB", "CONNECTION_ERROR", paramVolleyError.getMessage());
    else
      AnalyticsLogger.logEvent("RECOVER_PW_FB", "CONNECTION_ERROR", "");
    DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.maintain_error_message));
  }
}
