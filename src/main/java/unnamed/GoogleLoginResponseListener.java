package unnamed;

import android.app.Activity;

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
		if(owner.progressDialog != null && !((Activity)owner.context).isFinishing() && owner.progressDialog.isShowing())
		{
			owner.progressDialog.dismiss();
		}
		UserProfile profile = UserProfile.parse(googleJson);
		if (profile != null)
		{
			owner.apiClient.login(owner.appId, profile.id, profile.email, profile.name, profile.gender,
					owner.getDeviceId(), owner.getClientVersion());
			Analytics.log("LOGIN_GG", "START", "");
		}
	}
}
