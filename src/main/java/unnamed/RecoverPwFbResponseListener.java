/*
 * Reads the JSON reply to the Facebook password recovery sent from ForgotPasswordFragment. Status
 * true with error_code 1 shows a success notice whose button leads back to the login screen;
 * anything else shows the server's message. The fragment field is package-visible so that success
 * button can reach the fragment.
 */
package unnamed;


import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

final class RecoverPwFbResponseListener
  implements Response.Listener
{
  ForgotPasswordFragment fragment;

  RecoverPwFbResponseListener(ForgotPasswordFragment fragment)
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
      // Both checks must pass; status false or any other error_code goes to the message dialog.
      if (status && errorCode == 1)
      {
        AnalyticsLogger.logEvent("RECOVER_PW_FB", "SUCCESS", "");
        DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.notice), this.fragment.context.getString(R.string.recover_password_succesfully), new RecoverPwFbSuccessClickListener(this));
        return;
      }
      // getString throws when message is missing, so such a reply ends in the catch and no dialog
      // appears.
      String message = json.getString("message");
      AnalyticsLogger.logEvent("RECOVER_PW_FB", "ERROR", message);
      DialogHelper.showMessage(this.fragment.context, message);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
