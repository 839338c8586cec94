package unnamed;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GcmRegisterResponseListener implements Response.Listener
{
	private LoginFragment owner;
	GcmRegisterResponseListener(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	@Override
	public final void onResponse(Object response)
	{
		JSONObject data = (JSONObject) response;
		owner.prefs.save(owner.appId, data.toString());
		try {
			int e = data.getInt("error_code");
			if(e == 1) {
				Analytics.log("REGISTER_GCM", "SUCCESS", "");
			} else {
				Analytics.log("REGISTER_GCM", "ERROR", "");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
