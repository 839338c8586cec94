/*
 * Turns the Google user-info reply into a UserProfile. When that parses, it logs in to the server
 * with the id, email, name, gender and device details. It reuses the Facebook login listeners,
 * tagged LOGIN_GG.
 */
package unnamed;


import com.android.volley.Response;

import org.json.JSONObject;

final class GoogleLoginResponseListener implements Response.Listener
{
	private LoginFragment owner;
	GoogleLoginResponseListener(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	@Override
	public final void onResponse(Object response)
	{
		JSONObject googleJson = (JSONObject)response;
		if(owner.progressDialog != null && !owner.context.isFinishing() && owner.progressDialog.isShowing())
		{
			owner.progressDialog.dismiss();
		}
		UserProfile profile = UserProfile.parse(googleJson);
		// A reply that does not parse only dismisses the progress; nothing is sent and no message
		// is shown.
		if (profile != null)
		{
			owner.apiClient.login(owner.tag, profile.id, profile.email, profile.name, profile.gender,
					owner.getDeviceId(), owner.getClientVersion(),
					new FacebookLoginResponseListener(owner, "LOGIN_GG"), new FacebookLoginErrorListener(owner, "LOGIN_GG"));
			// START is logged after the login request has been queued.
			AnalyticsLogger.logEvent("LOGIN_GG", "START", "");
		}
	}
}
