/*
 * Handles a tap in the recovery screen's Google account picker: which indexes accounts, and
 * AccountAuthCallback gets the recovery screen's Google API listeners.
 */
package unnamed;

import android.accounts.Account;
import android.content.DialogInterface;

/**
 * A Google account picked on the recovery screen: its token is asked for, then its Google profile,
 * which GoogleConnectResponseListener checks against the account being recovered.
 */
final class GoogleAccountClickListener implements DialogInterface.OnClickListener
{
    private final RecoveryMethodFragment fragment;
    private final Account[] accounts;

    GoogleAccountClickListener(RecoveryMethodFragment fragment, Account[] accounts)
    {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.showProgress("", true);
        // Passing the activity lets AccountManager show a consent prompt itself if one is needed;
        // a null handler runs the callback on the main thread.
        fragment.accountManager.getAuthToken(accounts[which], LoginFragment.GOOGLE_TOKEN_TYPE, null, fragment.getActivity(),
                new AccountAuthCallback(fragment, RecoveryMethodFragment.loginGgApiListener(fragment),
                        RecoveryMethodFragment.loginGgApiErrorListener(fragment)), null);
    }
}
