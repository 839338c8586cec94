package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/**
 * The list of friends already invited, before the invite dialog.
 */
public final class SuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;

	public SuccessListener(ScoinGameSDK sdk, Context context) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
	}
}
