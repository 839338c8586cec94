/*
 * Falls back when fetching the app config fails. It logs the failure, closes the progress dialog,
 * then rebuilds the config from the copy GetConfigSuccessListener saved under "config.sdk", or
 * from defaults when there is none. After the config is set, it stores the API keys, may start
 * registration, and retries login when auto-login is on.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class GetConfigErrorListener implements Response.ErrorListener {

	private ScoinGameSDK sdk;
	
	public GetConfigErrorListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		// The analytics label carries the error message when there is one, otherwise an empty
		// string.
		if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
			AnalyticsLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", volleyError.getMessage());
		} else {
			AnalyticsLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", "");
		}
		// Any exception in this block, including invalid JSON in the saved copy, is swallowed and
		// skips every step after it, so the login retry may not happen.
		try {
			if (ScoinGameSDK.getActivity(sdk).isFinishing() == false && ScoinGameSDK.getProgressDialog(sdk) != null) {
				if (ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
					ScoinGameSDK.getProgressDialog(sdk).dismiss();
				}
			}
			// Check the Store for old response
			String content = AssetReader.readAsset(ScoinGameSDK.getActivity(sdk).getPackageName(), "config.sdk");
			// With no saved copy, the default config offers three login methods and the
			// registration call is never made.
			if (TextUtils.isEmpty(content)) {
				ScoinGameSDK.setAppConfig(sdk, new LoginConfig());
				List<String> list = new ArrayList<String>();
				list.add("LOGIN_SCOIN");
				list.add("LOGIN_GG");
				list.add("LOGIN_FB");
				ScoinGameSDK.getAppConfig(sdk).loginMethods = list;
				ScoinGameSDK.storeApiKeyFor(sdk, ScoinGameSDK.getAppId(sdk));
				ScoinGameSDK.storeSbApiKeyFor(sdk, ScoinGameSDK.getSecretKey(sdk));
				if (ScoinGameSDK.isAutoLogin(sdk)) {
					// Relogin for the user
					ScoinGameSDK.retryLogin(sdk);
				}
				return;
			}
			JSONObject jsonObject = new JSONObject(content);
			ScoinGameSDK.setAppConfig(sdk, LoginConfig.fromJson(jsonObject));
			ScoinGameSDK.storeApiKeyFor(sdk, ScoinGameSDK.getAppId(sdk));
			ScoinGameSDK.storeSbApiKeyFor(sdk, ScoinGameSDK.getSecretKey(sdk));
			
			if (ScoinGameSDK.getAppConfig(sdk).registerEnabled) {
				ScoinGameSDK.getApiClient(sdk).register(
						ScoinGameSDK.createRegisterSuccessListener(sdk), 
						ScoinGameSDK.createRegisterErrorListener(sdk));
			}
			if (ScoinGameSDK.isAutoLogin(sdk)) {
				// Relogin for the user
				ScoinGameSDK.retryLogin(sdk);
			}
		} catch (Exception e) { }
	}

}
