/*
 * A Volley error handler for the profile request: it hides progress, logs CONNECTION_ERROR with
 * the error text or an empty string, and leaves userInfo unchanged.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/**
 * The account screen's failed profile request: the maintenance message.
 */
final class UserInfoLoadErrorListener implements Response.ErrorListener {

	private UserInfoFragment fragment;

	UserInfoLoadErrorListener(UserInfoFragment f) {
		fragment = f;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		fragment.hideProgress();
		AnalyticsLogger.logEvent("GET_USERINFO", "CONNECTION_ERROR",
				error == null || error.getMessage() == null ? "" : error.getMessage());
		DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
	}
}
