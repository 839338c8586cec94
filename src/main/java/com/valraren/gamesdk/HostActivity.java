/*
 * Subclasses supply only createFragment(). onCreate builds the fragment once, merges the intent
 * extras into its arguments and places it in R.id.container, and activity results started by the
 * activity itself are passed to every attached fragment.
 */
package com.valraren.gamesdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * An SDK screen: the activity shows one fragment in its container, with the intent's extras added
 * to the fragment's own arguments, and hands the results of activities it started on to its
 * fragments.
 */
public abstract class HostActivity extends FragmentActivity {

    /** The screen's first fragment. */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // On recreation the fragment manager restores the fragment itself, so a new one is made
        // only on first creation.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Existing arguments are kept and the extras are laid over them, so an extra wins
                // on an equal key.
                Bundle arguments = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
                arguments.putAll(extras);
                fragment.setArguments(arguments);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests a fragment started itself carry its index in the upper bits and
        // are already delivered to it.
        if ((requestCode & 0xffff0000) == 0) {
            // For example, a request code of 1 goes to every fragment here, while 0x00010001 has
            // upper bits set and is skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
