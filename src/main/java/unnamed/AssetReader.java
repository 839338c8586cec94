package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK file and device helpers.
 */
public class AssetReader {

	private static final String SETTINGS = "settings.properties";

	/**
	 * One value of the app's bundled settings file, or "" when the file or the key is missing.
	 */
	static String getSetting(Context context, String key) {
		Properties settings = new Properties();
		try (InputStream in = context.getAssets().open(SETTINGS)) {
			settings.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return settings.getProperty(key, "");
	}

	/**
	 * The agency the app was built for, used when the install referrer names none.
	 */
	public static String getDefaultAgency(Context context) {
		return getSetting(context, "agency");
	}
}
