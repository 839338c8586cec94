package com.alterio.common.activity;

import android.app.Activity;

/** Takes or picks a photo for the game. */
public class CameraActivity extends Activity {
}
