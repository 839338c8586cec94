/*
 * Relays Facebook session status changes to the recovery screen. Every change hides the owner's
 * progress indicator first; only an opened session then shows a new one and starts the profile
 * request through the owner's static helper.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * The recovery screen's Facebook session callback: once the session is open, reads the Facebook
 * profile to check that it owns the account.
 */
final class RecoverySessionCallback implements Session.StatusCallback
{
    private final RecoveryMethodFragment owner;

    RecoverySessionCallback(RecoveryMethodFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception)
    {
        owner.hideProgress();
        // A closed, failed or still-opening session ends here with the progress hidden, and the
        // exception argument is never read.
        if (session.isOpened())
        {
            AnalyticsLogger.logEvent("CHECK_USER_FB", "START", "");
            owner.showProgress("", true);
            RecoveryMethodFragment.requestFacebookProfile(owner, session);
        }
    }
}
