/*
 * Volley error callback of a Scoin payment request. It logs the connection error, then gives the
 * caller's callback the localized maintenance text read from the SDK's activity.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The payment could not reach the server, so nothing was paid: the caller gets the maintenance
 * message.
 */
public final class ScoinPaymentErrorListener implements Response.ErrorListener {

	private final ScoinGameSDK sdk;
	private final TransactionStatusCallback callback;

	public ScoinPaymentErrorListener(ScoinGameSDK sdk, TransactionStatusCallback callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		// String.valueOf turns a null message into "null" rather than throwing; the error object
		// itself must not be null.
		AnalyticsLogger.logEvent("SCOIN_PAYMENT", "CONNECTION_ERROR", String.valueOf(volleyError.getMessage()));
		callback.onError(ScoinGameSDK.getActivity(sdk).getString(R.string.maintain_error_message));
	}
}
