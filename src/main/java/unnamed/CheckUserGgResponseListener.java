package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

  CheckUserGgResponseListener(RecoveryMethodFragment paramRecoveryMethodFragment, UserProfile paramUserProfile)
  {
    this.fragment = paramRecoveryMethodFragment;
    this.googleUser = paramUserProfile;
  }

  public final void onResponse(Object paramObject)
  {
    JSONObject localJSONObject = (JSONObject)paramObject;
    RecoveryMethodFragment localRecoveryMethodFragment = this.fragment;
        localRecoveryMethodFragment.logger.log(localRecoveryMethodFragment.tag, localJSONObject.toString());
    if ((this.fragment.progressDialog != null) && (!((Activity)this.fragment.context).isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    try
    {
      boolean bool = localJSONObject.getBoolean("status");
      int i = localJSONObject.getInt("error_code");
      if ((bool) && (i == 1))
      {
        AnalyticsLogger.logEvent("CHECK_USER_GG", "SUCCESS", "");
        FragmentManager localFragmentManager = this.fragment.getFragmentManager();
        if (localFragmentManager.findFragmentByTag("forgot_pw_fb_gg") != null)
          return;
        Fragment localFragment = new ForgotPasswordFragment();
        FragmentTransaction localFragmentTransaction = this.fragment.getFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.container, localFragment, "forgot_pw_fb_gg");
        localFragmentTransaction.addToBackStack(null);
        Bundle localBundle = new Bundle();
        UserProfile localUserProfile = this.googleUser;
        localBundle.putParcelable("com.valraren.gg.user", localUserProfile);
        String userName = this.fragment.userName;
        localBundle.putString("com.valraren.gamesdk.user_name", userName);
        localFragment.setArguments(localBundle);
        localFragmentTransaction.commit();
        return;
      }
      String message = localJSONObject.optString("message");
      AnalyticsLogger.logEvent("CHECK_USER_GG", "ERROR", message);
      Context localContext = this.fragment.context;
      DialogHelper.showMessage(localContext, message);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
