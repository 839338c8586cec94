/*
 * Handles the server reply to a Facebook or Google login; the event field only changes the
 * analytics name. A reply counts as success when status is true and error_code is 1. On success it
 * saves the parsed session, raises the login count, closes any open Facebook session, and
 * registers for push. It then broadcasts com.scoin.login.success with the session and finishes the
 * host activity. Any other reply logs and shows the server's message.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.facebook.Session;
import com.valraren.gamesdk.models.ScoinSession;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookLoginResponseListener implements Response.Listener
{
	private LoginFragment owner;
	/** The analytics event: LOGIN_FB, or LOGIN_GG when a Google user logs in. */
	private final String event;
	FacebookLoginResponseListener(final LoginFragment loginFragment)
	{
		this(loginFragment, "LOGIN_FB");
	}

	FacebookLoginResponseListener(final LoginFragment loginFragment, final String event)
	{
		this.owner = loginFragment;
		this.event = event;
	}

	@Override
	public final void onResponse(Object response)
	{
		JSONObject data = (JSONObject) response;
		owner.logger.log(owner.tag, data.toString());
		if(owner.progressDialog != null && !owner.context.isFinishing() && owner.progressDialog.isShowing())
		{
			owner.progressDialog.dismiss();
		}
		try
		{
			boolean status = data.getBoolean("status");
			int errorCode = data.getInt("error_code");
			// Both must hold: for example, status true with error_code 0 is treated as a failure.
			if (status && errorCode == 1)
			{
				AnalyticsLogger.logEvent(event, "SUCCESS", "");
				// If parsing gives null, everything below is skipped: nothing is saved or
				// broadcast and no message is shown.
				ScoinSession scoinSession = ScoinSession.fromJson(data);
				if(scoinSession != null)
				{
					owner.sessionHelper.saveSession(scoinSession);

					// The count goes up by one per successful login, for example 3 becomes 4.
					int count = owner.sessionHelper.getLoginCount();
					owner.sessionHelper.setLoginCount(count + 1);

					// This runs for Google logins too, clearing any Facebook token that is still
					// open.
					Session fbSession = Session.getActiveSession();
					if (fbSession != null && fbSession.isOpened())
					{
						fbSession.closeAndClearTokenInformation();
					}
					// Push registration needs both a user name and an id; if either is empty, it
					// is skipped but the login still completes.
					if(!TextUtils.isEmpty(scoinSession.userName) && !TextUtils.isEmpty(scoinSession.userId)) {
						LoginFragment.registerForPush(owner, scoinSession.userName, scoinSession.userId);
					}
					Intent bundleIntent = new Intent("com.scoin.login.success");
					Bundle bundle = new Bundle();
					bundle.putParcelable("com.valraren.gamesdk.user", scoinSession);
					bundleIntent.putExtras(bundle);
					// A LocalBroadcastManager broadcast reaches only receivers registered within
					// this app.
					LocalBroadcastManager.getInstance(owner.context).sendBroadcast(bundleIntent);
					if(owner.isAdded()) {
						owner.context.finish();
					}
				}
			} else {
				// A reply without a message field is logged and shown with an empty string.
				String message = "";
				if(data.has("message")) {
					message = data.getString("message");
				}
				AnalyticsLogger.logEvent(event, "ERROR", message);
				DialogHelper.showMessage(owner.context, message);
			}
		} catch (JSONException e)
		{
			// A reply missing status or error_code ends here with only a stack trace; the progress
			// dialog was already dismissed above.
			e.printStackTrace();
		}
	}
}
