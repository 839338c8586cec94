package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.facebook.Session;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The server ended the session: the stored session and any Facebook session are cleared, the host
 * hears com.scoin.logout.success, and with isShow the login screen opens. A refusal shows the
 * server's message.
 */
public final class LogoutSuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;
	private final Activity activity;
	private final boolean isShow;

	public LogoutSuccessListener(ScoinGameSDK sdk, Activity activity, boolean isShow) {
		this.sdk = sdk;
		this.activity = activity;
		this.isShow = isShow;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		if (!jsonObject.optBoolean("status") || jsonObject.optInt("error_code") != 1) {
			AnalyticsLogger.logEvent("LOGOUT", "ERROR", jsonObject.optString("message"));
			DialogHelper.showMessage(activity, jsonObject.optString("message"));
			return;
		}
		AnalyticsLogger.logEvent("LOGOUT", "SUCCESS", "");
		ScoinGameSDK.getPrefs(sdk).clearSession();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.scoin.logout.success"));
		if (isShow && ScoinGameSDK.getAppConfig(sdk) != null) {
			Intent intent = new Intent(activity, AuthenActivity.class);
			intent.putStringArrayListExtra("com.valraren.gamesdk.login.methods",
					(ArrayList<String>) ScoinGameSDK.getAppConfig(sdk).loginMethods);
			activity.startActivity(intent);
		}
	}
}
