/*
 * Handles the server reply to a Google link or unlink request. After the progress dialog is
 * dismissed, a reply with status true and error_code 1 logs success, shows the matching toast and
 * reloads the profile through loadUserInfo. Any other reply logs the server's message and shows it
 * in a dialog. Unlike the Facebook path, no third-party session is touched.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

final class GgConnectListener implements Response.Listener {

	/**
	 * True selects the REMOVE_GG event names and texts, and false selects the CONNECT_GG ones.
	 */
	private final Boolean isRemove;

	private UserInfoFragment fragment;

	GgConnectListener(UserInfoFragment f, Boolean isRemove) {
		this.fragment = f;
		// GgLoginListener passes the same flag to connectGoogle.
		this.isRemove = isRemove;
	}

	@Override
	public final void onResponse(Object response) {
		final JSONObject json = (JSONObject) response;
		fragment.logger.log(fragment.tag, json.toString());
		if (fragment.progressDialog != null
				&& !fragment.context.isFinishing()
				&& fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}

		boolean status = false;
		int errcode = 0;
		String message = "";
		try {
			status = json.getBoolean("status");
			errcode = json.getInt("error_code");
			// For example, status true with error_code 2 is treated as a failure, and the server's
			// message field is shown.
			if (status && (errcode == 1)) {
				if (!isRemove) {
					AnalyticsLogger.logEvent("CONNECT_GG", "SUCCESS", "");
					Toast.makeText(
							fragment.context,
							fragment.context.getString(R.string.connect_gg_succesfully),
							Toast.LENGTH_LONG).show();
				} else {
					AnalyticsLogger.logEvent("REMOVE_GG", "SUCCESS", "");
					Toast.makeText(
							fragment.context,
							fragment.context.getString(R.string.remove_gg_succesfully),
							Toast.LENGTH_LONG).show();
				}
				fragment.loadUserInfo();
			} else {
				message = json.getString("message");
				if (!isRemove) {
					AnalyticsLogger.logEvent("CONNECT_GG", "ERROR", message);
				} else {
					AnalyticsLogger.logEvent("REMOVE_GG", "ERROR", message);
				}
				DialogHelper.showMessage(fragment.context, message);
			}
		} catch (JSONException e) {
			// A missing or mistyped field ends here without any message to the user.
			e.printStackTrace();
		}
	}

}
