/*
 * Reads the JSON reply to the user-info lookup started by ForgotPwFragment. On status true with
 * error_code 1 it parses an AccountUserInfo. If that user's username matches the typed one,
 * ignoring case, it either warns that the account has no recovery method or opens
 * RecoveryMethodFragment with the user. Other replies show the server message in a notice dialog.
 * A reply missing status or error_code only prints its JSONException.
 */
package unnamed;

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

  CheckUserInfoResponseListener(ForgotPwFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onResponse(Object response)
  {
    JSONObject json = (JSONObject)response;
    this.fragment.logger.log(this.fragment.tag, json.toString());
    if ((this.fragment.progressDialog != null) && (!this.fragment.context.isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    try
    {
      boolean status = json.getBoolean("status");
      int errorCode = json.getInt("error_code");
      if (status && errorCode == 1)
      {
        AnalyticsLogger.logEvent("CHECK_USER_INFO", "SUCCESS", "");
        AccountUserInfo user = AccountUserInfo.fromJson(json);
        // The reply is ignored silently and reaches the return below when the user is null, has no
        // username, or no longer matches the current text of the username field, for example
        // because the field was edited while waiting.
        if ((user != null) && (!TextUtils.isEmpty(user.username)) && (user.username.equalsIgnoreCase(this.fragment.usernameField.getText().toString())))
          if ((!user.hasSecretQuestion) && (TextUtils.isEmpty(user.facebookId)) && (TextUtils.isEmpty(user.googleId)))
          {
            // With no secret question, Facebook id or Google id there is nothing to recover with,
            // so only a notice is shown and the user stays on this screen.
            String title = this.fragment.context.getString(R.string.notice);
            String text = this.fragment.context.getString(R.string.notice_no_recovery_method);
            DialogHelper.showMessage(this.fragment.context, title, text, new NoRecoveryMethodClickListener(this));
            return;
          }
          else
          {
            // At least one method exists; RecoveryMethodFragment reads this user's flags to show
            // only the matching buttons.
            Fragment next = new RecoveryMethodFragment();
            FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, next, "forgot_pw_local");
            transaction.addToBackStack(null);
            Bundle arguments = new Bundle();
            arguments.putParcelable("com.valraren.gamesdk.user", user);
            next.setArguments(arguments);
            transaction.commit();
            return;
          }
        return;
      }
      // optString yields an empty string when message is missing, so the notice still shows.
      String message = json.optString("message");
      AnalyticsLogger.logEvent("CHECK_USER_INFO", "ERROR", message);
      String title = this.fragment.context.getString(R.string.notice);
      DialogHelper.showMessage(this.fragment.context, title, message, new ErrorDismissClickListener(this));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
