/*
 * Reports a failed balance fetch. The Volley message goes to analytics, while the caller gets the
 * app's localized maintenance string, read through the SDK's activity.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The balance could not be fetched: the caller gets the maintenance message.
 */
public final class GetUserBalanceErrorListener implements Response.ErrorListener {

	private final ScoinGameSDK sdk;
	private final OnGetUserBalanceListener listener;

	public GetUserBalanceErrorListener(ScoinGameSDK sdk, OnGetUserBalanceListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		AnalyticsLogger.logEvent("GET_USER_BALANCE", "CONNECTION_ERROR", String.valueOf(volleyError.getMessage()));
		// The caller never sees the transport error itself, only this fixed text.
		listener.onError(ScoinGameSDK.getActivity(sdk).getString(R.string.maintain_error_message));
	}
}
