/*
 * Processes a device-check reply: it logs it and closes the progress dialog while the activity is
 * still running. On status true with error_code 1 it saves the session, increments the login
 * count, registers for push and broadcasts the user in-process. Any other reply, or one from which
 * no session can be built, clears the stored session instead; unlike CheckDeviceLoginListener it
 * never opens the auth screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckDeviceSuccessListener implements Response.Listener<JSONObject> {

	private ScoinGameSDK sdk;
	
	public CheckDeviceSuccessListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			// Failures while closing the dialog are ignored so the reply is still handled.
			if (ScoinGameSDK.getActivity(sdk).isFinishing() == false && ScoinGameSDK.getProgressDialog(sdk) != null) {
				if (ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
					ScoinGameSDK.getProgressDialog(sdk).dismiss();
				}
			}
		} catch (Exception e) {
		}
		try {
			// If either key is missing or has the wrong type, a JSONException skips both branches,
			// so the stored session is neither saved nor cleared.
			boolean status = jsonObject.getBoolean("status");
			int error_code = jsonObject.getInt("error_code");
			// For example, status true with error_code 2 only clears the session.
			if (status == true && error_code == 1) {
				AnalyticsLogger.logEvent("CHECK_DEVICE", "SUCCESS", "");
				ScoinSession session = ScoinSession.fromJson(jsonObject);
				if (session != null) {
					ScoinGameSDK.getPrefs(sdk).saveSession(session);
					ScoinGameSDK.getPrefs(sdk).setLoginCount(ScoinGameSDK.getPrefs(sdk).getLoginCount() + 1);
					ScoinGameSDK.registerGcm(sdk, session.userName, session.userId);
					// Broadcast the successful login
				    Intent intent = new Intent("com.scoin.login.success");
                    // The broadcast goes through LocalBroadcastManager, so only receivers in this
                    // process get the user under "com.valraren.gamesdk.user".
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.valraren.gamesdk.user", session);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk)).sendBroadcast(intent);
				} else {
					// Clear the stored session
					ScoinGameSDK.getPrefs(sdk).clearSession();
				}
			} else {
				// Clear the stored session
				ScoinGameSDK.getPrefs(sdk).clearSession();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
