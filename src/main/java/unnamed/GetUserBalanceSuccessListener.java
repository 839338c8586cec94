/*
 * Checks the reply's status, error code and data, then reports either the balance or the server's
 * message to the caller and to analytics.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/**
 * Hands the user's Scoin balance (data.balance) to the caller, or the server's message.
 */
public final class GetUserBalanceSuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;
	private final OnGetUserBalanceListener listener;

	public GetUserBalanceSuccessListener(ScoinGameSDK sdk, OnGetUserBalanceListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		JSONObject data = jsonObject.optJSONObject("data");
		// All three checks are needed. E.g. status true, error_code 1 and data {} pass and give a
		// balance of 0, since optLong returns 0 for a missing key.
		if (jsonObject.optBoolean("status") && jsonObject.optInt("error_code") == 1 && data != null) {
			AnalyticsLogger.logEvent("GET_USER_BALANCE", "SUCCESS", "");
			listener.onSuccess(data.optLong("balance"));
		} else {
			AnalyticsLogger.logEvent("GET_USER_BALANCE", "ERROR", jsonObject.optString("message"));
			listener.onError(jsonObject.optString("message"));
		}
	}
}
