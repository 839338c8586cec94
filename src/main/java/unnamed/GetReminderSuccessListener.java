/*
 * Handles a fetched config: the reply is logged and written to config.sdk, and only then read for
 * a reminder.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/**
 * The refetched config: it is cached as config.sdk and its data.reminder goes to the caller, or
 * onError when there is none.
 */
public final class GetReminderSuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;
	private final OnGetGameReminderListener listener;

	public GetReminderSuccessListener(ScoinGameSDK sdk, OnGetGameReminderListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		// The file is written for any reply, before the reminder lookup, so a reply without a
		// reminder still replaces the cached config.
		AssetReader.writeFile(jsonObject.toString(), ScoinGameSDK.getActivity(sdk).getPackageName(), "config.sdk");
		AnalyticsLogger.logEvent("GET_REMINDER", "SUCCESS", "");
		JSONObject data = jsonObject.optJSONObject("data");
		// Missing data or a missing reminder key both end in onError.
		if (data != null && data.has("reminder")) {
			listener.onSuccess(data.optString("reminder"));
		} else {
			listener.onError();
		}
	}
}
