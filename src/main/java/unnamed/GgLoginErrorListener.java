/*
 * Volley error callback for the Google profile lookup that comes before linking. It hides the
 * progress dialog and logs LOGIN_GG_API, but shows the user no message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GgLoginErrorListener implements Response.ErrorListener {

	private UserInfoFragment fragment;

	GgLoginErrorListener(UserInfoFragment f) {
		super();
		fragment = f;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (fragment.progressDialog != null
				&& !fragment.context.isFinishing()
				&& fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		// It falls back to an empty label when the error or its message is absent.
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR",
					error.getMessage());
		} else {
			AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR",
					"");
		}
	}

}
