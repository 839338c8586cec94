package unnamed;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the OTP request of the lock screen: the reply's lock code goes with the
 * lock request, and the recall button waits for its timer.
 */
final class OtpRequestResponseListener implements Response.Listener<JSONObject> {
	private LockAccountForeignerFragment fragment;

	OtpRequestResponseListener(LockAccountForeignerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(JSONObject response) {
		fragment.logger.log(fragment.tag, response.toString());
		try {
			boolean status = response.getBoolean("status");
			int errorCode = response.getInt("error_code");
			if (status && errorCode == 1) {
				AnalyticsLogger.logEvent("REQUEST_OTP", "SUCCESS", "");
				fragment.lockCode = response.getJSONObject("data").getString("lock_code");
				fragment.btnRecall.setEnabled(false);
				fragment.timer.start();
			} else if (errorCode == -2) {
				SessionHelper.openLogin(fragment.context);
			} else {
				String message = response.getString("message");
				AnalyticsLogger.logEvent("REQUEST_OTP", "ERROR", message);
				fragment.btnRecall.setEnabled(true);
				DialogHelper.showMessage(fragment.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
