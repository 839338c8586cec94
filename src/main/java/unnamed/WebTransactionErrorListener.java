/*
 * Logs a failed web-transaction request as a GET_WEB_TRANSACTION_ID connection error. The
 * constructor keeps no reference to the fragment, so the only effect is the analytics event.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WebTransactionErrorListener implements Response.ErrorListener {

	WebTransactionErrorListener(Fragment frag) {

	}
	
	@Override
	public final void onErrorResponse(VolleyError error) 
	{
		// A null error, or one with an empty message, is logged with an empty detail string.
		if (error != null
				&& !TextUtils.isEmpty(error.getMessage())) {
			AnalyticsLogger.logEvent("GET_WEB_TRANSACTION_ID", "CONNECTION_ERROR",	error.getMessage());
		} else {
			AnalyticsLogger.logEvent("GET_WEB_TRANSACTION_ID", "CONNECTION_ERROR", "");
		}
	}

}
