/*
 * Wraps Log.d behind the SDK's log flag, which is asked on every call, so turning it on or off
 * applies to the next reply logged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Writes the raw server replies to the device log, while the SDK's log flag
 * (ScoinGameSDK.setNotificationsEnabled) is on.
 */
public class DebugLogger {

	private final PrefsManager prefs;

	public DebugLogger(Context context) {
		prefs = PrefsManager.getInstance().init(context);
	}

	public void log(String tag, String text) {
		if (prefs.isLogEnabled()) {
			Log.d(tag, text);
		}
	}
}
