/*
 * Volley error callback for the Facebook link or unlink request: it hides the progress dialog,
 * logs the failure to analytics and shows a generic maintenance error message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class FbConnectErrorListener implements Response.ErrorListener {

	private UserInfoFragment fragment;

	FbConnectErrorListener(UserInfoFragment f) {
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
		// A null error or an empty message is logged with an empty label, so the event is still
		// recorded.
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			AnalyticsLogger.logEvent("CONNECT_FB",
					"CONNECTION_ERROR", error.getMessage());
		} else {
			AnalyticsLogger.logEvent("CONNECT_FB",
					"CONNECTION_ERROR", "");
		}
		DialogHelper.showMessage(fragment.context,
				fragment.context.getString(R.string.maintain_error_message));
	}

}
