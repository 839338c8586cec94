/*
 * Logs the store-invite reply and records an analytics event from its "Status" field. Any positive
 * value counts as success; zero or below is an error with the value attached, so -1 logs "ERROR"
 * with "-1".
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreFbInviteSuccessListener implements Response.Listener<JSONObject> {

	private ScoinGameSDK sdk;

	public StoreFbInviteSuccessListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			int status = jsonObject.getInt("Status");
			if (status > 0) {
				AnalyticsLogger.logEvent("STORE_FB_INVITE", "SUCCESS", "");
			} else {
				AnalyticsLogger.logEvent("STORE_FB_INVITE", "ERROR", String.valueOf(status));
			}
		} catch (JSONException e) {
			// A missing or non-integer "Status" logs no analytics event at all.
			e.printStackTrace();
		}
	}
}
