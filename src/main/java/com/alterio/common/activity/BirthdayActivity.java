package com.alterio.common.activity;

import android.app.Activity;

/** Lets the player set or change the birthday. */
public class BirthdayActivity extends Activity {
}
