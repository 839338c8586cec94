/*
 * Hosts the password change fragment, the only screen HostActivity gets back from createFragment.
 */
package com.valraren.gamesdk;

import android.support.v4.app.Fragment;

import unnamed.UpdatePasswordFragment;

/**
 * The password change screen.
 */
public class UpdatePassActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new UpdatePasswordFragment();
    }
}
