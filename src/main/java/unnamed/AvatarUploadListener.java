/*
 * Handles the avatar upload reply for UserInfoFragment. Success needs status true and error_code
 * 1, after which loadUserInfo fetches the profile again; any other reply goes to
 * UserInfoListener.onRefused under the CHANGE_AVATAR label.
 */
package unnamed;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The avatar upload's reply: on success the profile and the avatar are fetched again, so the new
 * picture shows; else the server's message.
 */
final class AvatarUploadListener implements Response.Listener {

	private UserInfoFragment fragment;

	AvatarUploadListener(UserInfoFragment f) {
		fragment = f;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		fragment.logger.log(fragment.tag, json.toString());
		// Progress is hidden before the reply is examined, so it goes away even when parsing fails
		// below.
		fragment.hideProgress();
		try {
			// getBoolean and getInt throw on a missing key; that case is only printed, so neither
			// the reload nor the refusal message happens.
			if (json.getBoolean("status") && json.getInt("error_code") == 1) {
				AnalyticsLogger.logEvent("CHANGE_AVATAR", "SUCCESS", "");
				fragment.loadUserInfo();
			} else {
				UserInfoListener.onRefused(fragment.context, json, "CHANGE_AVATAR");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
