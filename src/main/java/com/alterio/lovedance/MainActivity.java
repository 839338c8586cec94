/*
 * Names GameSDK as the SDK class that BaseActivity starts. It also passes activity results on to
 * the SDK's result handler, with the SDK's publish listener.
 */
package com.alterio.lovedance;

import android.content.Intent;

import com.alterio.common.activity.BaseActivity;
import com.alterio.common.inface.SDKInterface;
import com.facebook.Session;
import com.valraren.gamesdk.core.ScoinGameSDK;

/** The program's start: the game's launcher activity. */
public class MainActivity extends BaseActivity {

	@Override
	public Class<? extends SDKInterface> getSDKInterface() {
		return GameSDK.class;
	}

	/** Facebook's login and share dialog answer here; the SDK reads them only while a Facebook session is active. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, so BaseActivity sees every result before the SDK does.
		super.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession() != null) {
			ScoinGameSDK.handleActivityResult(this, requestCode, resultCode, data,
					ScoinGameSDK.getPublishListener(ScoinGameSDK.getInstance()));
		}
	}
}
