/*
 * Static helpers over PrefsManager's stored session: two direct reads, a lazily cached token, and
 * a way back to the login screen that uses the cached config.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valraren.gamesdk.AuthenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session values the account screens read without a PrefsManager at hand: the session key (the
 * stored access token), the syntax code the user's OTP text message carries (the user id), and a
 * token held for one request, taken again from the session once it is consumed.
 */
public final class SessionHelper {

	/**
	 * One value shared by all callers, guarded by the class lock through the two synchronized
	 * methods.
	 */
	private static String token;

	private SessionHelper() {
	}

	public static String getSessionKey() {
		return PrefsManager.getInstance().getAccessToken();
	}

	public static String getSyntaxCode() {
		return PrefsManager.getInstance().getUserId();
	}

	public static synchronized String getToken() {
		// The field is filled lazily. After consumeToken, the next call reads the access token
		// again, so a changed session key is picked up. Between those points the same value is
		// returned even if the stored token changes.
		if (token == null) {
			token = getSessionKey();
		}
		return token;
	}

	public static synchronized void consumeToken() {
		token = null;
	}

	/**
	 * Opens the login screen with the login methods of the cached config, as the screens do on an
	 * expired session (error_code -2); nothing opens without a cached config.
	 */
	public static void openLogin(Context context) {
		try {
			// The config is the text AssetReader returns for config.sdk. Text that does not parse
			// throws JSONException, which is only printed, and no screen opens.
			LoginConfig config = LoginConfig.fromJson(new JSONObject(AssetReader.readAsset(context.getPackageName(),
					"config.sdk")));
			Intent intent = new Intent(context, AuthenActivity.class);
			// The methods are copied into an ArrayList because putStringArrayListExtra takes that
			// type.
			intent.putStringArrayListExtra("com.valraren.gamesdk.login.methods",
					new ArrayList<String>(config.loginMethods));
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
