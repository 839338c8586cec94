/*
 * Logs the raw reply to the SDK's stats tracker, then records the outcome as an analytics event;
 * nothing else changes.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/**
 * The server's answer to the app registration of this device, which the config asks for.
 */
public final class RegisterSuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;

	public RegisterSuccessListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		// Needs status true and error_code exactly 1; missing keys read as false and 0, so {} logs
		// ERROR.
		boolean registered = jsonObject.optBoolean("status") && jsonObject.optInt("error_code") == 1;
		AnalyticsLogger.logEvent("REGISTER_APP", registered ? "SUCCESS" : "ERROR", jsonObject.optString("message"));
	}
}
