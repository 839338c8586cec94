/*
 * Handles the server reply to a LOGIN request. A reply counts as success when status is true and
 * error_code is 1. On success it saves the session, raises the login count, closes any open
 * Facebook session, and registers for push. It then broadcasts com.scoin.login.success and
 * finishes the activity. Any other reply shows the server message in a notice dialog with a
 * dismiss button.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.facebook.Session;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.models.ScoinSession;

import org.json.JSONException;
import org.json.JSONObject;

final class PlainLoginResponseListener implements Response.Listener
{
	private LoginFragment owner;
	PlainLoginResponseListener(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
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
				AnalyticsLogger.logEvent("LOGIN", "SUCCESS", "");
				ScoinSession scoinSession = ScoinSession.fromJson(data);
				// If parsing gives null, everything below is skipped, with no message to the user.
				if(scoinSession != null)
				{
					owner.sessionHelper.saveSession(scoinSession);

					int count = owner.sessionHelper.getLoginCount();
					owner.sessionHelper.setLoginCount(count + 1);

					Session fbSession = Session.getActiveSession();
					if (fbSession != null && fbSession.isOpened())
					{
						fbSession.closeAndClearTokenInformation();
					}

					// Unlike the Facebook path, push registration here does not check for an empty
					// name or id.
					LoginFragment.registerForPush(owner, scoinSession.userName, scoinSession.userId);
					Intent bundleIntent = new Intent("com.scoin.login.success");
					Bundle bundle = new Bundle();
					bundle.putParcelable("com.valraren.gamesdk.user", scoinSession);
					bundleIntent.putExtras(bundle);
					LocalBroadcastManager.getInstance(owner.context).sendBroadcast(bundleIntent);
					// Finishes only if the activity is present and not already finishing.
					if(owner.context != null && !owner.context.isFinishing())
					{
						owner.context.finish();
					}
				}
			} else {
				// A failed reply without a message field throws here, so only a stack trace is
				// printed and no dialog appears.
				final String message = data.getString("message");
				AnalyticsLogger.logEvent("LOGIN", "ERROR", message);

				DialogHelper.showMessage(owner.context, owner.context.getResources().getString(R.string.notice), message, new DismissDialogClickListener(this));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
