/*
 * Reads a lock or unlock reply. As the success dialog's own button listener, it also finishes the
 * flow when that OK is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to locking or unlocking the account. On success the server's message is shown,
 * and its button closes the screen and tells the account screen to reload.
 */
final class LockAccountResponseListener implements Response.Listener<JSONObject>, DialogInterface.OnClickListener {
	private LockAccountForeignerFragment fragment;

	LockAccountResponseListener(LockAccountForeignerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(JSONObject response) {
		fragment.logger.log(fragment.tag, response.toString());
		fragment.hideProgress();
		// getBoolean and getInt throw when a key is missing; then only the stack trace is printed,
		// with the progress already hidden.
		try {
			boolean status = response.getBoolean("status");
			int errorCode = response.getInt("error_code");
			String message = response.optString("message");
			if (status && errorCode == 1) {
				AnalyticsLogger.logEvent("LOCK_ACCOUNT_FOREIGNER", fragment.lockAction, "SUCCESS");
				DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice), message, this);
			} else if (errorCode == -2) {
				SessionHelper.openLogin(fragment.context);
			} else {
				AnalyticsLogger.logEvent("LOCK_ACCOUNT_FOREIGNER", "ERROR", message);
				DialogHelper.showMessage(fragment.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the dialog and finishes the activity holding the form, then posts a SessionEvent with
	 * empty text on the default EventBus.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.context.finish();
		EventBus.getDefault().post(new SessionEvent(""));
	}
}
