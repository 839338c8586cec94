/*
 * Volley error callback for the session check, holding the SDK instance whose progress dialog it
 * closes.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The session check could not reach the server: the loading dialog goes and the stored session
 * stays as it is, to be checked on the next login.
 */
public final class RefreshErrorListener implements Response.ErrorListener {

	private final ScoinGameSDK sdk;

	public RefreshErrorListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		// The message is logged when it has text; a null error, or a null or empty message, logs
		// "" instead.
		String detail = volleyError != null && !TextUtils.isEmpty(volleyError.getMessage()) ? volleyError.getMessage() : "";
		AnalyticsLogger.logEvent("CHECK_DEVICE", "CONNECTION_ERROR", detail);
		// The dialog is fetched through the SDK's static accessor; nothing happens when it is
		// absent or already hidden.
		if (ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
			ScoinGameSDK.getProgressDialog(sdk).dismiss();
		}
	}
}
