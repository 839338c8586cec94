/*
 * Only chooses the fragment; the layout, argument merging and result routing come from
 * HostActivity.
 */
package com.valraren.gamesdk;

import android.support.v4.app.Fragment;

import unnamed.LoginFragment;

/**
 * The login screen: extras com.valraren.gamesdk.login.methods and com.valraren.gamesdk.app.status.
 */
public class AuthenActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
