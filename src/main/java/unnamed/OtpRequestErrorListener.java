package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/**
 * Handles an OTP request that got no reply: the maintenance message, and the recall button may
 * ask again.
 */
final class OtpRequestErrorListener implements Response.ErrorListener {
	private LockAccountForeignerFragment fragment;

	OtpRequestErrorListener(LockAccountForeignerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		AnalyticsLogger.logEvent("REQUEST_OTP", "CONNECTION_ERROR", error == null ? "" : String.valueOf(error.getMessage()));
		fragment.btnRecall.setEnabled(true);
		DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
	}
}
