/*
 * Reacts to Facebook session state changes. Every change hides the owner's progress. When the
 * session is open, it logs the start of a Facebook login, shows progress again, and hands the
 * session to LoginFragment to log in with it.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback
{
	private LoginFragment owner;
	FacebookSessionCallback(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	/**
	 * Callback method, to be implemented by applications
	 *         that need access to the Session state.
	 *         Invoked whenever there is a state change.
	 */
	@Override
	public final void call(final Session session, final SessionState state, final Exception exception)
	{
		owner.hideProgress();
		if (session.isOpened())
		{
			try
			{
				AnalyticsLogger.logEvent("LOGIN_FB", "START", "");
				owner.showProgress("", true);
				LoginFragment.loginWithFacebookSession(owner, session);
			} catch (Exception e)
			{
			}
		}
	}
}
