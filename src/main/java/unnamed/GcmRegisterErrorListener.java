/*
 * Logs a failed push-registration request as a REGISTER_GCM connection error, with the error text
 * when there is any. Nothing else is done, and the SDK passed in is not kept.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

final class GcmRegisterErrorListener implements Response.ErrorListener
{
	GcmRegisterErrorListener(final ScoinGameSDK sdk)
	{
	}

	/**
	 * Callback method that an error has been occurred with the
	 * provided error code and optional user-readable message.
	 */
	@Override
	public final void onErrorResponse(final VolleyError error)
	{
		if (error != null && !TextUtils.isEmpty(error.getMessage()))
		{
			AnalyticsLogger.logEvent("REGISTER_GCM", "CONNECTION_ERROR", error.getMessage());
		} else
		{
			AnalyticsLogger.logEvent("REGISTER_GCM", "CONNECTION_ERROR", "");
		}
	}
}
