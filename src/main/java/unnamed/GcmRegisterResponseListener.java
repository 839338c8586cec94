/*
 * Logs the push-registration reply through the SDK's stats tracker and records a REGISTER_GCM
 * result for analytics.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

final class GcmRegisterResponseListener implements Response.Listener
{
	private ScoinGameSDK owner;
	GcmRegisterResponseListener(final ScoinGameSDK sdk)
	{
		this.owner = sdk;
	}

	@Override
	public final void onResponse(Object response)
	{
		JSONObject data = (JSONObject) response;
		ScoinGameSDK.getStatsTracker(owner).log(ScoinGameSDK.getTag(owner), data.toString());
		try {
			int e = data.getInt("error_code");
			// Only error_code 1 counts as success; every other code is logged as ERROR, and a
			// missing code prints a stack trace.
			if(e == 1) {
				AnalyticsLogger.logEvent("REGISTER_GCM", "SUCCESS", "");
			} else {
				AnalyticsLogger.logEvent("REGISTER_GCM", "ERROR", "");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
