/*
 * On a failed rating request, logs a connection-error event, with the error message when one
 * exists, and calls onError on the rating listener. The sdk argument of the constructor is not
 * kept.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GetGameRatingErrorListener implements Response.ErrorListener {

	private final OnGetGameRatingListener listener;

	public GetGameRatingErrorListener(ScoinGameSDK sdk, OnGetGameRatingListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
			AnalyticsLogger.logEvent("GET_RATING", "CONNECTION_ERROR", volleyError.getMessage());
		} else {
			AnalyticsLogger.logEvent("GET_RATING", "CONNECTION_ERROR", "");
		}
		listener.onError();
	}

}
