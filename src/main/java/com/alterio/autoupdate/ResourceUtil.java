/*
 * Resolves resource ids from their names with getIdentifier, searching the app's own package under
 * the given type. A name that is not found gives 0, which the callers receive unchecked.
 */
package com.alterio.autoupdate;

import android.content.Context;

/** Looks resources up by name in the application's package. */
public class ResourceUtil {

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
