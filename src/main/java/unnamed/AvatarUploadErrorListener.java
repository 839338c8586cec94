/*
 * Volley error handler for the avatar upload. It hides the fragment's progress, logs the failure
 * and shows the maintenance message, and it reloads nothing, so the old avatar stays.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/**
 * A failed avatar upload: the maintenance message, and the old avatar stays.
 */
final class AvatarUploadErrorListener implements Response.ErrorListener {

	private UserInfoFragment fragment;

	AvatarUploadErrorListener(UserInfoFragment f) {
		fragment = f;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		fragment.hideProgress();
		// Both a null error and a null message give an empty label rather than a crash.
		AnalyticsLogger.logEvent("CHANGE_AVATAR", "CONNECTION_ERROR",
				error == null || error.getMessage() == null ? "" : error.getMessage());
		DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
	}
}
