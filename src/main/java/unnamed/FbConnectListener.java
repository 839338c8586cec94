/*
 * Handles the server reply to a Facebook link or unlink request. After the progress dialog closes,
 * the active Facebook session is closed and its token cleared, whatever the reply says. A reply
 * with status true and error_code 1 counts as success: it logs an event, shows a toast and calls
 * loadUserInfo to refresh the fragment. Any other reply logs the server's message and shows it in
 * a dialog.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.Session;
import com.valraren.gamesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

final class FbConnectListener implements Response.Listener {
	private UserInfoFragment fragment;
	/**
	 * True for unlinking and false for linking; it picks the REMOVE_FB or CONNECT_FB event names
	 * and the toast text.
	 */
	private final boolean isRemove;

	FbConnectListener(UserInfoFragment f, boolean isremove) {
		fragment = f;
		isRemove = isremove;
	}

	@Override
	public final void onResponse(Object response) {
		final JSONObject json = (JSONObject) response;
		fragment.logger.log(fragment.tag, json.toString());
		// The dialog is dismissed only while it is showing and
		// the activity is not finishing, because its window may be going away.
		if (fragment.progressDialog != null
				&& !fragment.context.isFinishing()
				&& fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}

		boolean status = false;
		int errcode = 0;
		String message = "";
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// This runs before the reply is parsed, so the token is discarded even when parsing
			// later fails.
			session.closeAndClearTokenInformation();
		}
		try {
			status = json.getBoolean("status");
			errcode = json.getInt("error_code");
			// Both conditions are needed; for example, status true with error_code 0 takes the
			// error branch.
			if (status && (errcode == 1)) {
				if (!isRemove) {
					AnalyticsLogger.logEvent("CONNECT_FB", "SUCCESS", "");
					Toast.makeText(
							fragment.context,
							fragment.context.getString(R.string.connect_fb_succesfully),
							Toast.LENGTH_LONG).show();
				} else {
					AnalyticsLogger.logEvent("REMOVE_FB", "SUCCESS", "");
					Toast.makeText(
							fragment.context,
							fragment.context.getString(R.string.remove_fb_succesfully),
							Toast.LENGTH_LONG).show();
				}
				fragment.loadUserInfo();
			} else {
				message = json.getString("message");
				if (!isRemove) {
					AnalyticsLogger.logEvent("CONNECT_FB", "ERROR", message);
				} else {
					AnalyticsLogger.logEvent("REMOVE_FB", "ERROR", message);
				}
				DialogHelper.showMessage(fragment.context, message);
			}
		} catch (JSONException e) {
			// A missing or mistyped field ends here, and the user then sees no dialog or toast.
			e.printStackTrace();
		}
	}

}
