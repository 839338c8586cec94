/*
 * Reads the reply that carries a Google user's profile. It closes the progress dialog, parses a
 * UserProfile and stamps it with the fragment's authToken. It then starts the account check
 * through connectGoogle, whose reply goes to CheckUserGgResponseListener with the same profile.
 */
package unnamed;


import com.android.volley.Response;

import org.json.JSONObject;

final class GoogleConnectResponseListener
  implements Response.Listener
{
  private RecoveryMethodFragment fragment;

  GoogleConnectResponseListener(RecoveryMethodFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onResponse(Object response)
  {
    JSONObject json = (JSONObject)response;
    if ((this.fragment.progressDialog != null) && (!this.fragment.context.isFinishing()) && (this.fragment.progressDialog.isShowing()))
      this.fragment.progressDialog.dismiss();
    UserProfile profile = UserProfile.parse(json);
    // A reply that does not parse leaves profile null, so no request is sent and only the START
    // event is logged.
    if (profile != null)
      profile.token = this.fragment.authToken;
    AnalyticsLogger.logEvent("CONNECT_GG", "START", "");
    if (profile != null)
    {
      this.fragment.apiClient.connectGoogle(this.fragment.tag, profile.id, profile.email, profile.name, profile.gender, this.fragment.userName, RecoveryMethodFragment.checkUserGgListener(this.fragment, profile), RecoveryMethodFragment.checkUserGgErrorListener(this.fragment));
    }
  }
}
