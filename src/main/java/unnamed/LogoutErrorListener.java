package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The logout could not reach the server: the session stays and the maintenance message shows.
 */
public final class LogoutErrorListener implements Response.ErrorListener {

	private final ScoinGameSDK sdk;

	public LogoutErrorListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		AnalyticsLogger.logEvent("LOGOUT", "CONNECTION_ERROR", String.valueOf(volleyError.getMessage()));
		DialogHelper.showMessage(ScoinGameSDK.getActivity(sdk),
				ScoinGameSDK.getActivity(sdk).getString(R.string.maintain_error_message));
	}
}
