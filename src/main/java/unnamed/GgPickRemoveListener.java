/*
 * Only sets the remove flag; the picking and token flow are the parent's.
 */
package unnamed;

import android.accounts.Account;

/**
 * A Google account picked for unlinking: as GgPickConnectListener, with the remove flag.
 */
final class GgPickRemoveListener extends GgPickConnectListener {

	GgPickRemoveListener(UserInfoFragment f, Account[] accounts) {
		super(f, accounts, true);
	}
}
