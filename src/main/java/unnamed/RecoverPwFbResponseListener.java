package unnamed;

import android.app.Activity;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

final class RecoverPwFbResponseListener
  implements Response.Listener
{
  ForgotPasswordFragment fragment;

  RecoverPwFbResponseListener(ForgotPasswordFragment paramForgotPasswordFragment)
  {
    this.fragment = paramForgotPasswordFragment;
  }

  public final void onResponse(Object paramObject)
  {
    JSONObject localJSONObject = (JSONObject)paramObject;
    ForgotPasswordFragment localForgotPasswordFragment = this.fragment;
        localForgotPasswordFragment.logger.log(localForgotPasswordFragment.tag, localJSONObject.toString());
    if ((this.fragment.progressDialog != null) && (!((Activity)this.fragment.context).isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    try
    {
      boolean bool = localJSONObject.getBoolean("status");
      int i = localJSONObject.getInt("error_code");
      if ((bool) && (i == 1))
      {
        AnalyticsLogger.logEvent("RECOVER_PW_FB", "SUCCESS", "");
        DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.notice), this.fragment.context.getString(R.string.recover_password_succesfully), new RecoverPwFbSuccessClickListener(this));
        return;
      }
      String message = localJSONObject.getString("message");
      AnalyticsLogger.logEvent("RECOVER_PW_FB", "ERROR", message);
      DialogHelper.showMessage(this.fragment.context, message);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
