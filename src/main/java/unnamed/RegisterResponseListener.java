/*
 * Handles the register response for RegisterFragment. It closes the progress dialog and then
 * checks status and error_code. On success it saves the parsed session, reports the registration,
 * and runs the first-login hook when requested. Otherwise it shows the server's message in a
 * dismissible dialog.
 */
package unnamed;


import com.android.volley.Response;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.models.ScoinSession;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseListener implements Response.Listener {


	private RegisterFragment fragment;

	RegisterResponseListener(RegisterFragment frag) {
		fragment = frag;
	}
	
	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		fragment.logger.log(fragment.tag, response.toString());
		if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		ScoinSession session = null;		
		boolean status;
		int error_code;
		try {
			status = response.getBoolean("status");
			error_code = response.getInt("error_code");
			// first_login is optional and defaults to 0, so onFirstLogin runs only when the server
			// sends exactly 1.
			int firstLogin = 0;
			if (response.has("first_login"))
			{
				firstLogin = response.getInt("first_login");
			}
			// Success needs both status true and error_code 1. Any other combination takes the
			// error branch.
			if (status
					&& error_code == 1) {
				AnalyticsLogger.logEvent("REGISTER", "SUCCESS", "");
				session = ScoinSession.fromJson(response);
				if (session != null) {
					// The session is saved before the callbacks, so code run by onRegistered and
					// onFirstLogin can already read it.
					fragment.sessionHelper.saveSession(session);
					fragment.onRegistered(session.userName, session.userId);
					if (firstLogin == 1)
					{
						fragment.onFirstLogin(session);
					}
				}
			} else {
				// If message is missing, getString throws. The catch below then leaves the user
				// with no dialog.
				String error_msg = response.getString("message");
				AnalyticsLogger.logEvent("REGISTER", "ERROR", error_msg);
				DialogHelper.showMessage(fragment.context, fragment.context.getResources()
						.getString(R.string.notice), error_msg,
						new DialogDismissListener(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
