/*
 * Implemented by the game's SDK class, which SDKManager creates by reflection through its
 * no-argument constructor.
 */
package com.alterio.common.inface;

import android.app.Activity;

/** The platform SDK as the game shell starts it. */
public interface SDKInterface {

	void init(Activity activity);
}
