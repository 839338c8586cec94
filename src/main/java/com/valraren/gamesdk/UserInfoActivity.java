/*
 * Hosts the account fragment, the single screen HostActivity asks createFragment for.
 */
package com.valraren.gamesdk;

import android.support.v4.app.Fragment;

import unnamed.UserInfoFragment;

/**
 * The account screen.
 */
public class UserInfoActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new UserInfoFragment();
    }
}
