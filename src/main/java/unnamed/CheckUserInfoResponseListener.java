package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUserInfoResponseListener
  implements Response.Listener
{
  private ForgotPwFragment fragment;

  CheckUserInfoResponseListener(ForgotPwFragment paramForgotPwFragment)
  {
    this.fragment = paramForgotPwFragment;
  }

  public final void onResponse(Object paramObject)
  {
    JSONObject localJSONObject = (JSONObject)paramObject;
    ForgotPwFragment localForgotPwFragment = this.fragment;
    localForgotPwFragment.logger.log(localForgotPwFragment.tag, localJSONObject.toString());
    if ((this.fragment.progressDialog != null) && (!((Activity)this.fragment.context).isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    try
    {
      boolean bool = localJSONObject.getBoolean("status");
      int i = localJSONObject.getInt("error_code");
      if ((bool) && (i == 1))
      {
        AnalyticsLogger.logEvent("CHECK_USER_INFO", "SUCCESS", "");
        AccountUserInfo localAccountUserInfo = AccountUserInfo.fromJson(localJSONObject);
        if ((localAccountUserInfo != null) && (!TextUtils.isEmpty(localAccountUserInfo.username)) && (localAccountUserInfo.username.equalsIgnoreCase(this.fragment.usernameField.getText().toString())))
          if ((!localAccountUserInfo.hasSecretQuestion) && (TextUtils.isEmpty(localAccountUserInfo.facebookId)) && (TextUtils.isEmpty(localAccountUserInfo.googleId)))
          {
            Context localContext = this.fragment.context;
            String title = this.fragment.context.getString(R.string.notice);
            String text = this.fragment.context.getString(R.string.notice_no_recovery_method);
            NoRecoveryMethodClickListener localNoRecoveryMethodClickListener = new NoRecoveryMethodClickListener(this);
            DialogHelper.showMessage(localContext, title, text, localNoRecoveryMethodClickListener);
            return;
          }
          else
          {
            Fragment localFragment = new RecoveryMethodFragment();
            FragmentTransaction localFragmentTransaction = this.fragment.getFragmentManager().beginTransaction();
            localFragmentTransaction.replace(R.id.container, localFragment, "forgot_pw_local");
            localFragmentTransaction.addToBackStack(null);
            Bundle localBundle = new Bundle();
            localBundle.putParcelable("com.valraren.gamesdk.user", localAccountUserInfo);
            localFragment.setArguments(localBundle);
            localFragmentTransaction.commit();
            return;
          }
        return;
      }
      String message = localJSONObject.optString("message");
      AnalyticsLogger.logEvent("CHECK_USER_INFO", "ERROR", message);
      Context localContext = this.fragment.context;
      String title = this.fragment.context.getString(R.string.notice);
      ErrorDismissClickListener localErrorDismissClickListener = new ErrorDismissClickListener(this);
      DialogHelper.showMessage(localContext, title, message, localErrorDismissClickListener);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
