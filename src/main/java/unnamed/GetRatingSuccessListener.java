/*
 * Handles a game-rating reply: it logs the JSON, closes the progress dialog while the activity is
 * alive, and logs a success event. It then passes data.rating to the listener, falling back to
 * onError.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetRatingSuccessListener implements Response.Listener<JSONObject> {
	
	private ScoinGameSDK sdk;
	private final OnGetGameRatingListener listener;
	
	public GetRatingSuccessListener(ScoinGameSDK sdk, OnGetGameRatingListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			// Errors while closing the dialog are ignored so the rating is still delivered.
			if (ScoinGameSDK.getActivity(sdk).isFinishing() == false && ScoinGameSDK.getProgressDialog(sdk) != null) {
				if (ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
					ScoinGameSDK.getProgressDialog(sdk).dismiss();
				}
			}
		} catch (Exception e) {
		}
		// Save the response to a file
		AssetReader.writeFile(jsonObject.toString(), ScoinGameSDK.getActivity(sdk).getPackageName(), "config.sdk");
		AnalyticsLogger.logEvent("GET_RATING", "SUCCESS", "");
		// If "data" or "rating" is missing, the listener gets onError.
		if (jsonObject.has("data")) {
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				if (data.has("rating")) {
					// The rating is read with getString, so a numeric rating arrives as its text
					// form; for example, 4.5 becomes "4.5".
					listener.onSuccess(data.getString("rating"));
					return;
				}
			} catch (JSONException e) {
				// A "data" value that is not a JSON object also ends in onError below.
				e.printStackTrace();
			}
		}
		listener.onError();
	}

}
