/*
 * Handles the account screen's profile reply. On success it stores the parsed AccountUserInfo on
 * UserInfoFragment and fills its fields. Otherwise onRefused, which other account calls share
 * through its event name, chooses between the login screen and a message.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinActionEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the profile reply on the account screen (success is status true and error_code 0): the
 * user name, the linked Facebook and Google accounts, and the action icon of each field.
 */
final class UserInfoListener implements Response.Listener {

	private UserInfoFragment fragment;

	UserInfoListener(UserInfoFragment f) {
		fragment = f;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		fragment.logger.log(fragment.tag, json.toString());
		fragment.hideProgress();
		try {
			// getBoolean and getInt throw when a key is missing or has the wrong type. The catch
			// only prints, so such a reply shows nothing once the progress hides.
			if (json.getBoolean("status") && json.getInt("error_code") == 0) {
				AccountUserInfo info = AccountUserInfo.fromJson(json);
				// A null parse still logs SUCCESS but leaves userInfo and the fields as they were.
				if (info != null) {
					fragment.userInfo = info;
					fragment.usernameText.setText(info.username);
					showLink(fragment.facebookField, info.facebookId, info.facebookName);
					showLink(fragment.googleField, info.googleId, info.googleName);
					fragment.secretQuestionField.setActionIcon(info.hasSecretQuestion ? R.drawable.ic_pencil
							: R.drawable.ic_next);
				}
				AnalyticsLogger.logEvent("GET_USERINFO", "SUCCESS", "");
			} else {
				onRefused(fragment.context, json, "GET_USERINFO");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** A linked account shows its name and offers removal; an unlinked one offers linking. */
	private static void showLink(ScoinActionEditText field, String id, String name) {
		field.setText(name);
		// An empty or null id counts as unlinked and gets the next arrow; any id gets the close
		// mark. The name shows either way.
		field.setActionIcon(TextUtils.isEmpty(id) ? R.drawable.ic_next : R.drawable.ic_close_x);
	}

	/**
	 * A refused call of the account screen: an expired session (-2) opens the login screen with the
	 * login methods of the cached config; else the server's message shows.
	 */
	static void onRefused(Context context, JSONObject json, String event) throws JSONException {
		// Any code but -2 logs ERROR with the message and shows it, while -2 logs nothing and
		// opens login. A missing message or error_code throws to the caller.
		if (json.getInt("error_code") != -2) {
			AnalyticsLogger.logEvent(event, "ERROR", json.getString("message"));
			DialogHelper.showMessage(context, json.getString("message"));
			return;
		}
		SessionHelper.openLogin(context);
	}
}
