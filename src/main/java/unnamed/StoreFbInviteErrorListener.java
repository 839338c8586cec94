/*
 * On a failed store-invite request, only logs a connection-error analytics event, carrying the
 * error message when there is one; no listener is told.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class StoreFbInviteErrorListener implements Response.ErrorListener {

	public StoreFbInviteErrorListener(ScoinGameSDK sdk) {
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
			AnalyticsLogger.logEvent("STORE_FB_INVITE", "CONNECTION_ERROR", volleyError.getMessage());
		} else {
			AnalyticsLogger.logEvent("STORE_FB_INVITE", "CONNECTION_ERROR", "");
		}
	}

}
