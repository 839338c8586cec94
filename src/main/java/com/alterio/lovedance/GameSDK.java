/*
 * Registers one static receiver with the local broadcast manager for the login, logout and payment
 * success actions, then starts the SDK with the app id and secret key that AssetReader returns.
 * Each result becomes a JSON string sent to the game's MainLogic object; logout sends an empty
 * string instead.
 */
package com.alterio.lovedance;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alterio.common.inface.SDKInterface;
import com.unity3d.player.UnityPlayer;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.core.ScoinReceiver;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.models.ScoinTransResult;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetReader;

/** The platform SDK of this game; its login, logout and payment results go on to the game. */
public class GameSDK implements SDKInterface {

	private static final ScoinReceiver RESULTS = new ScoinReceiver() {
		@Override
		public void onLoginSuccess(ScoinSession session) {
			// Sends a JSON object with user_id, user_name and access_token. JSONObject.put with a
			// null value leaves that key out.
			send("OnLoginSuccess", "user_id", session.userId, "user_name", session.userName, "access_token", session.accessToken);
		}

		@Override
		public void onLogoutSuccess() {
			UnityPlayer.UnitySendMessage("MainLogic", "OnLogoutSuccess", "");
		}

		@Override
		public void onPaymentSuccess(ScoinTransResult result) {
			// Sends a JSON object with trans_id and amount.
			send("OnPaymentSuccess", "trans_id", result.transId, "amount", result.amount);
		}
	};

	@Override
	public void init(Activity activity) {
		IntentFilter filter = new IntentFilter("com.scoin.login.success");
		filter.addAction("com.scoin.logout.success");
		filter.addAction("com.scoin.payment.success");
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
		broadcasts.unregisterReceiver(RESULTS); // one receiver, however often the start activity is made
		broadcasts.registerReceiver(RESULTS, filter);
		ScoinGameSDK.getInstance().init(activity, true, AssetReader.getSetting(activity, "sdk_app_id"),
				AssetReader.getSetting(activity, "sdk_secret_key"));
	}

	/** Sends the game's MainLogic object a JSON object of these keys and values. */
	private static void send(String method, Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			// Arguments come as key, value pairs, so their count must be even; an odd count ends
			// in ArrayIndexOutOfBoundsException.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			// only a null key throws
		}
		// Sent even if filling stopped early, carrying whatever pairs were put before the stop.
		UnityPlayer.UnitySendMessage("MainLogic", method, json.toString());
	}
}
