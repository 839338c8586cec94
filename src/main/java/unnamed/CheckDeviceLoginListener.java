/*
 * Handles the server's reply to a device check made at login. It logs the raw JSON and closes the
 * SDK's progress dialog while the activity is still alive. It then branches on the reply. When
 * "status" is true and "error_code" is 1, it stores the session, bumps the login count, registers
 * for push and broadcasts the user in-process. Any other reply clears the stored session and opens
 * AuthenActivity with the configured login methods.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckDeviceLoginListener implements Response.Listener<JSONObject> {

	private ScoinGameSDK sdk;
	
	public CheckDeviceLoginListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			// The dialog is only touched while the activity is not finishing. Any exception here
			// is swallowed, so the reply is still processed.
			if (ScoinGameSDK.getActivity(sdk).isFinishing() == false && ScoinGameSDK.getProgressDialog(sdk) != null) {
				if (ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
					ScoinGameSDK.getProgressDialog(sdk).dismiss();
				}
			}
		} catch (Exception e) {
		}
		try {
			// getBoolean and getInt throw JSONException if either key is missing or has the wrong
			// type; neither branch then runs and the stored session is left as it was.
			boolean status = jsonObject.getBoolean("status");
			int error_code = jsonObject.getInt("error_code");
			// Both conditions must hold; for example, status true with error_code 0 goes to the
			// auth screen.
			if (status == true && error_code == 1) {
				AnalyticsLogger.logEvent("CHECK_DEVICE", "SUCCESS", "");
				ScoinSession session = ScoinSession.fromJson(jsonObject);
				// If no session can be built from the reply, nothing is stored or broadcast and no
				// auth screen is opened either.
				if (session != null) {
					ScoinGameSDK.getPrefs(sdk).saveSession(session);
					ScoinGameSDK.getPrefs(sdk).setLoginCount(ScoinGameSDK.getPrefs(sdk).getLoginCount() + 1);
					ScoinGameSDK.registerGcm(sdk, session.userName, session.userId);
					// Broadcast the successful login
				    Intent intent = new Intent("com.scoin.login.success");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.valraren.gamesdk.user", session);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk)).sendBroadcast(intent);

				}
			} else {
				// Go back to Auth
				ScoinGameSDK.getPrefs(sdk).clearSession();
				
				Intent snsIntent = new Intent(ScoinGameSDK.getActivity(sdk), AuthenActivity.class);
				Bundle snsBundle = new Bundle();
				snsBundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) ScoinGameSDK.getAppConfig(sdk).loginMethods);
				// Status of the application
				if (ScoinGameSDK.getAppConfig(sdk) != null && !TextUtils.isEmpty(ScoinGameSDK.getAppConfig(sdk).status)) {
					snsBundle.putString("com.valraren.gamesdk.app.status", ScoinGameSDK.getAppConfig(sdk).status);	
				}
				
				snsIntent.putExtras(snsBundle);
				ScoinGameSDK.getActivity(sdk).startActivity(snsIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
