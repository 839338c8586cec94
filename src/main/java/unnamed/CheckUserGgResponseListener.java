/*
 * Reads the JSON reply to the Google account check sent from RecoveryMethodFragment. It logs the
 * raw reply and closes the progress dialog. A reply with status true and error_code 1 counts as
 * success: it swaps in ForgotPasswordFragment under the tag forgot_pw_fb_gg, passing the Google
 * profile and the account's user name. Any other reply shows the server's message. A reply missing
 * status or error_code ends in a printed JSONException, with no dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUserGgResponseListener
  implements Response.Listener
{
  private RecoveryMethodFragment fragment;
  private final UserProfile googleUser;

  CheckUserGgResponseListener(RecoveryMethodFragment fragment, UserProfile googleUser)
  {
    this.fragment = fragment;
    this.googleUser = googleUser;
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
      // Both checks must pass; for example, status true with error_code 2 falls through to the
      // error dialog.
      if (status && errorCode == 1)
      {
        AnalyticsLogger.logEvent("CHECK_USER_GG", "SUCCESS", "");
        // A fragment already present under this tag means the screen is showing, so a repeated
        // reply does not stack a second copy.
        if (this.fragment.getFragmentManager().findFragmentByTag("forgot_pw_fb_gg") != null)
          return;
        Fragment next = new ForgotPasswordFragment();
        FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, next, "forgot_pw_fb_gg");
        // Adding to the back stack lets Back return to the recovery-method screen.
        transaction.addToBackStack(null);
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.valraren.gg.user", this.googleUser);
        arguments.putString("com.valraren.gamesdk.user_name", this.fragment.userName);
        next.setArguments(arguments);
        transaction.commit();
        return;
      }
      // optString gives an empty string instead of throwing when message is absent, so the dialog
      // still appears.
      String message = json.optString("message");
      AnalyticsLogger.logEvent("CHECK_USER_GG", "ERROR", message);
      DialogHelper.showMessage(this.fragment.context, message);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
