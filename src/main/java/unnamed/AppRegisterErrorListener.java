/*
 * Volley error handler for the app registration request. It only logs a connection error event;
 * the SDK passed to the constructor is not kept.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The app registration could not reach the server; it is asked again with the next config.
 */
public final class AppRegisterErrorListener implements Response.ErrorListener {

	public AppRegisterErrorListener(ScoinGameSDK sdk) {
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		// getMessage may be null; String.valueOf turns that into the text null instead of
		// throwing.
		AnalyticsLogger.logEvent("REGISTER_APP", "CONNECTION_ERROR", String.valueOf(volleyError.getMessage()));
	}
}
