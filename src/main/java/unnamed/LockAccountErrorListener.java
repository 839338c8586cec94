/*
 * Ends a failed lock or unlock request: the progress dialog is closed, the failure is logged to
 * analytics, and the maintenance message is shown over the screen's activity.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/**
 * Handles a lock or unlock request that got no reply: the maintenance message; the form stays.
 */
final class LockAccountErrorListener implements Response.ErrorListener {
	private LockAccountForeignerFragment fragment;

	LockAccountErrorListener(LockAccountForeignerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		fragment.hideProgress();
		// A null error is logged as an empty string.
		AnalyticsLogger.logEvent("LOCK_ACCOUNT_FOREIGNER", "CONNECTION_ERROR", error == null ? "" : String.valueOf(error.getMessage()));
		DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
	}
}
