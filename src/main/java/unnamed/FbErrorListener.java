/*
 * Only logs an analytics event; the sent flag is left untouched, so the referrer stays pending. A
 * null error message is logged as "null".
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The install referrer could not be sent; it stays unsent for the next init.
 */
public final class FbErrorListener implements Response.ErrorListener {

	public FbErrorListener(ScoinGameSDK sdk) {
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		AnalyticsLogger.logEvent("SEND_REFERRER", "CONNECTION_ERROR", String.valueOf(volleyError.getMessage()));
	}
}
