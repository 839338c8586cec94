/*
 * Bridges Facebook session state changes to the link or unlink request of UserInfoFragment.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * The account screen's Facebook session callback: once the session opens, the Facebook user is
 * fetched to link the account to it, or to unlink it when isRemove is set.
 */
final class SessionStatusCallback implements Session.StatusCallback {

	private UserInfoFragment fragment;

	/** Set by openFacebookSession before every open. */
	Boolean isRemove = false;

	SessionStatusCallback(UserInfoFragment f) {
		fragment = f;
	}

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		// Every state other than open is ignored, and the exception is never read. An open session
		// shows progress first, then starts the request with the current isRemove.
		if (session.isOpened()) {
			fragment.showProgress("", true);
			UserInfoFragment.requestFacebookUser(fragment, session, isRemove);
		}
	}
}
