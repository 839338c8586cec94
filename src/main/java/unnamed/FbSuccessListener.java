/*
 * Logs the raw reply, then marks the referrer sent only when the reply reports success.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/**
 * The server took the install referrer: it is marked sent, so later inits do not send it again.
 */
public final class FbSuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;

	public FbSuccessListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		// Both keys must match. A reply missing status reads false and one missing error_code
		// reads 0, so either counts as an error.
		if (jsonObject.optBoolean("status") && jsonObject.optInt("error_code") == 1) {
			AnalyticsLogger.logEvent("SEND_REFERRER", "SUCCESS", "");
			ScoinGameSDK.getPrefs(sdk).setReferrerSent(true);
		} else {
			AnalyticsLogger.logEvent("SEND_REFERRER", "ERROR", jsonObject.optString("message"));
		}
	}
}
