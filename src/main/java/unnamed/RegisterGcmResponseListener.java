/*
 * Logs whether the server accepted the device's GCM registration id, based on the response's
 * error_code. A value of 1 counts as success; any other value counts as an error.
 */
package unnamed;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterGcmResponseListener implements Response.Listener {

	private RegisterFragment fragment;

	RegisterGcmResponseListener(RegisterFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		fragment.logger.log(fragment.tag, response.toString());
		try {
			// If error_code is missing or not an int, a JSONException is thrown, and no analytics
			// event is sent.
			int error_code = response.getInt("error_code");
			if (error_code == 1)
			{
				AnalyticsLogger.logEvent("REGISTER_GCM", "SUCCESS", "");
			} else {
				AnalyticsLogger.logEvent("REGISTER_GCM", "ERROR", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

}
