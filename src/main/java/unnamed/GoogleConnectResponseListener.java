package unnamed;

import android.app.Activity;

import com.android.volley.Response;

import org.json.JSONObject;

final class GoogleConnectResponseListener
  implements Response.Listener
{
  private RecoveryMethodFragment fragment;

  GoogleConnectResponseListener(RecoveryMethodFragment paramRecoveryMethodFragment)
  {
    this.fragment = paramRecoveryMethodFragment;
  }

  public final void onResponse(Object paramObject)
  {
    JSONObject localJSONObject = (JSONObject)paramObject;
    if ((this.fragment.progressDialog != null) && (!((Activity)this.fragment.context).isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    UserProfile localUserProfile = UserProfile.parse(localJSONObject);
    if (localUserProfile != null)
      localUserProfile.token = this.fragment.authToken;
    AnalyticsLogger.logEvent("CONNECT_GG", "START", "");
    if (localUserProfile != null)
    {
      ScoinApiClient localApiClient = this.fragment.apiClient;
      String tag = this.fragment.tag;
      String id = localUserProfile.id;
      String email = localUserProfile.email;
      String name = localUserProfile.name;
      String gender = localUserProfile.gender;
      String userName = this.fragment.userName;
      Response.Listener localListener = RecoveryMethodFragment.checkUserGgListener(this.fragment, localUserProfile);
      Response.ErrorListener localErrorListener = RecoveryMethodFragment.checkUserGgErrorListener(this.fragment);
      localApiClient.connectGoogle(tag, id, email, name, gender, userName, localListener, localErrorListener);
    }
  }
}
