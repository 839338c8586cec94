/*
 * Static log helper whose tag starts as the class name and becomes the package name once init
 * runs. Every overload writes one Log.i line, prefixed screen or event.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * SDK event log: screens (one string) and events (category, action, label), written to the
 * device log under the app's package name.
 */
public class AnalyticsLogger {

	/**
	 * Shared by all calls; events logged before init carry the default tag.
	 */
	private static String tag = "AnalyticsLogger";

	public static void init(Context context) {
		tag = context.getPackageName();
	}

	public static void logEvent(String screen) {
		Log.i(tag, "screen " + screen);
	}

	public static void logEvent(String category, String label) {
		Log.i(tag, "event " + category + " " + label);
	}

	public static void logEvent(String category, String action, String label) {
		Log.i(tag, "event " + category + " " + action + " " + label);
	}
}
