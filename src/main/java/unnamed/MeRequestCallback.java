/*
 * Receives the Facebook Graph /me result. If the session is still the active one, it forwards the
 * user's id, email, name, username, gender and business token to connectFacebook, and
 * FbConnectListener and FbConnectErrorListener handle the reply.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class MeRequestCallback implements Request.GraphUserCallback {

	private final Session session;

	private final boolean isRemove;

	private UserInfoFragment fragment;

	MeRequestCallback(UserInfoFragment fragment, Session session,
			boolean isRemove) {
		this.fragment = fragment;
		this.session = session;
		this.isRemove = isRemove;
	}

	@Override
	public final void onCompleted(GraphUser user, Response response) {
		// A result that belongs to a session since replaced as the active one is ignored.
		if (session == Session.getActiveSession()) {
			if (user != null) {
				String email = (String) user.getProperty("email");
				String id = user.getId();
				String name = user.getName();
				String username = user.getUsername();
				String gender = (String) user.getProperty("gender");
				// token_for_business, like email and gender, is listed in the fields parameter
				// that requestFacebookUser sets.
				String tokenGiaoDich = (String) user
						.getProperty("token_for_business");
				fragment.apiClient.connectFacebook(fragment.tag,
						fragment.sessionHelper.getAccessToken(), id, email, name,
						username, gender, tokenGiaoDich, isRemove,
						new FbConnectListener(fragment, isRemove),
						new FbConnectErrorListener(fragment));
			}
		}
		response.getError();
	}

}
