/*
 * init() loads the file into a static map. Before it runs, or when the file is missing, every key
 * reads as "" rather than null.
 */
package com.alterio.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Build constants (update URLs, platform tag) read from assets/settings.properties. */
public class ConstantUtil {

	private static final Properties values = new Properties();

	public static void init(Context context) {
		try (InputStream in = context.getAssets().open("settings.properties")) {
			// A second init() loads into the same map and overwrites equal keys.
			values.load(in);
		} catch (IOException e) {
			Log.e("Unity", "settings.properties: " + e);
		}
	}

	/** The value, or "" when the key is missing. */
	public static String getStringValue(String key) {
		return values.getProperty(key, "");
	}
}
