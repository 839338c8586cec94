/*
 * Handles the second step of Google linking: it parses the profile reply into a UserProfile and
 * sends its id, email, name and gender, with the account's access token, to connectGoogle.
 */
package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

final class GgLoginListener implements Response.Listener {

	private UserInfoFragment fragment;

	private final Boolean isRemove;

	GgLoginListener(UserInfoFragment f, Boolean isRemove) {
		super();
		fragment = f;
		this.isRemove = isRemove;
	}

	@Override
	public final void onResponse(Object response) {
		final JSONObject json = (JSONObject) response;
		if (fragment.progressDialog != null
				&& !fragment.context.isFinishing()
				&& fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		UserProfile user = UserProfile.parse(json);
		AnalyticsLogger.logEvent("CONNECT_GG", "START", "");
		// A profile that does not parse stops here after the START event is logged, and no further
		// request or message follows.
		if (user != null) {
			fragment.apiClient.connectGoogle(fragment.tag,
					fragment.sessionHelper.getAccessToken(), user.id, user.email,
					user.name, user.gender, isRemove, new GgConnectListener(
							fragment, isRemove), new GgConnectErrorListener(
							fragment));
		}

	}

}
