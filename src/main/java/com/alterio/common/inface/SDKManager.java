/*
 * Reflection needs an accessible no-argument constructor. If creation fails, the error is logged
 * and no SDK starts.
 */
package com.alterio.common.inface;

import android.app.Activity;
import android.util.Log;

/** Creates the game's SDK implementation and starts it on the current activity. */
public class SDKManager {

	/**
	 * Must be set before init(), which hands this activity to the SDK.
	 */
	public static Activity currentActivity;

	public static void init(Class<? extends SDKInterface> sdkClass) {
		try {
			sdkClass.newInstance().init(currentActivity);
		} catch (InstantiationException | IllegalAccessException e) {
			Log.e("Unity", "SDK " + sdkClass + ": " + e);
		}
	}
}
