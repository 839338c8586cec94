/*
 * Hosts one of two secret question screens inside the shell that HostActivity provides. The choice
 * between them is made from the intent's update type each time the fragment is created.
 */
package com.valraren.gamesdk;

import android.support.v4.app.Fragment;

import unnamed.AddSecretQuestionFragment;
import unnamed.UpdateSecretQuestionFragment;

/**
 * The secret question screen: extra com.valraren.gamesdk.update_type 0 sets the first question,
 * 1 changes it; com.valraren.gamesdk.user is the account's AccountUserInfo.
 */
public class SecretQuestionActivity extends HostActivity {

    @Override
    protected Fragment createFragment() {
        // A missing extra reads as 0, so any value other than 1 (for example 2) opens the add
        // screen.
        if (getIntent().getIntExtra("com.valraren.gamesdk.update_type", 0) == 1) {
            return new UpdateSecretQuestionFragment();
        }
        return new AddSecretQuestionFragment();
    }
}
