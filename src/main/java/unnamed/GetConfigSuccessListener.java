/*
 * Handles a fetched app config. It logs it, closes the progress dialog, and saves the JSON to
 * "config.sdk" so GetConfigErrorListener can reuse it later. It installs the JSON as the SDK's
 * config, stores the API keys and pending payment info, and may start registration and auto-login.
 * Last, it reports the install referrer when that belongs to the "Scoin" campaign.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GetConfigSuccessListener implements Response.Listener<JSONObject> {
	
	private ScoinGameSDK sdk;
	
	public GetConfigSuccessListener(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			if (ScoinGameSDK.getActivity(sdk).isFinishing() == false && ScoinGameSDK.getProgressDialog(sdk) != null) {
				if (ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
					ScoinGameSDK.getProgressDialog(sdk).dismiss();
				}
			}
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(jsonObject.toString())) {
			// Save the response to a file
			AssetReader.writeFile(jsonObject.toString(), ScoinGameSDK.getActivity(sdk).getPackageName(), "config.sdk");
			AnalyticsLogger.logEvent("GET_CONFIG", "SUCCESS", "");
			
			ScoinGameSDK.setAppConfig(sdk, LoginConfig.fromJson(jsonObject));
			ScoinGameSDK.storeApiKeyFor(sdk, ScoinGameSDK.getAppId(sdk));
			ScoinGameSDK.storeSbApiKeyFor(sdk, ScoinGameSDK.getSecretKey(sdk));
			
			ScoinGameSDK.setPendingPaymentInfo(sdk, ScoinGameSDK.getAppConfig(sdk).pendingPaymentInfo);
			
			if (ScoinGameSDK.getAppConfig(sdk).registerEnabled) {
				ScoinGameSDK.getApiClient(sdk).register(
						ScoinGameSDK.createRegisterSuccessListener(sdk), 
						ScoinGameSDK.createRegisterErrorListener(sdk));
			}
			if (ScoinGameSDK.isAutoLogin(sdk)) {
				// Relogin for the user
				ScoinGameSDK.retryLogin(sdk);
			}
			
			// Report the install referrer when it came from the Scoin campaign
			if (ScoinGameSDK.getPrefs(sdk) != null && !ScoinGameSDK.getPrefs(sdk).isReferrerSent() && !TextUtils.isEmpty(ScoinGameSDK.getPrefs(sdk).getReferrer())) {
				ScoinGameSDK.getStatsTracker(sdk).log("Referrer", "" + ScoinGameSDK.getPrefs(sdk).getReferrer());
				try {
					// The referrer is parsed as key=value pairs joined by "&", e.g.
					// "utm_source=x&utm_campaign=Scoin". A key without a value counts as empty.
					String[] params = ScoinGameSDK.getPrefs(sdk).getReferrer().split("&");
					Map<String, String> map = new HashMap<String, String>(); 
					for (String param : params) {
						String[] pair = param.split("=");
						// A value that itself contains "=" keeps only the part before its next
						// "="; for example, "a=b=c" maps a to b.
						map.put(pair[0], pair.length > 1 ? pair[1] : "");
					}
					
					
					if (TextUtils.equals(map.get("utm_campaign"), "Scoin")) {
						ScoinGameSDK.getApiClient(sdk).sendReferrer(
								ScoinGameSDK.getPrefs(sdk).getReferrer(),
								ScoinGameSDK.createSendReferrerSuccessListener(sdk),
								ScoinGameSDK.createSendReferrerErrorListener(sdk)
							);
					}
					
				} catch (Exception e) {
					// Any parse or send failure ends the handler quietly; this is the last step,
					// so nothing else is skipped.
					return;
				}
			}
		}
	}

}
