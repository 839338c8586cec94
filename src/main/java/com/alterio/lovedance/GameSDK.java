package com.alterio.lovedance;

import android.app.Activity;

import com.alterio.common.inface.SDKInterface;

/** The platform SDK of this game. */
public class GameSDK implements SDKInterface {

	@Override
	public void init(Activity activity) {
	}
}
