/*
 * Handles a tap in the account screen's Google account picker: which indexes the accounts array.
 * The token reply goes to AccountAuthCallback, with the link or unlink listeners chosen by
 * isRemove.
 */
package unnamed;

import android.accounts.Account;
import android.content.DialogInterface;

/**
 * A Google account picked on the account screen: its token is asked for, then its Google profile,
 * which GgLoginListener links to the signed-in account.
 */
class GgPickConnectListener implements DialogInterface.OnClickListener {

	private final UserInfoFragment fragment;

	private final Account[] accounts;

	private final boolean isRemove;

	GgPickConnectListener(UserInfoFragment f, Account[] accounts) {
		this(f, accounts, false);
	}

	GgPickConnectListener(UserInfoFragment f, Account[] accounts, boolean remove) {
		fragment = f;
		this.accounts = accounts;
		isRemove = remove;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.showProgress("", true);
		// notifyAuthFailure is false and the handler is null, so no auth notification is posted
		// and the callback runs on the main thread.
		fragment.accountManager.getAuthToken(accounts[which], LoginFragment.GOOGLE_TOKEN_TYPE, null, false,
				new AccountAuthCallback(fragment, UserInfoFragment.newGgLoginListener(fragment, isRemove),
						UserInfoFragment.newGgLoginErrorListener(fragment)), null);
	}
}
