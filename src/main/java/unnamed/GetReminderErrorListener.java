/*
 * Turns a failed config fetch into an analytics event and the caller's onError, which gets no
 * detail; the Volley message goes only to analytics.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The config could not be fetched: the caller's onError.
 */
public final class GetReminderErrorListener implements Response.ErrorListener {

	private final OnGetGameReminderListener listener;

	public GetReminderErrorListener(ScoinGameSDK sdk, OnGetGameReminderListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		AnalyticsLogger.logEvent("GET_REMINDER", "CONNECTION_ERROR", String.valueOf(volleyError.getMessage()));
		listener.onError();
	}
}
