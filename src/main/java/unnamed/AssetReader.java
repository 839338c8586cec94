/*
 * Static helpers shared by the SDK screens. They cover settings from a bundled properties asset,
 * files under the app's folder on shared storage, device and account lookups, and text and image
 * formatting. Most read failures come back as fallback values (empty text, 0, null) for callers to
 * test; getSessionToken and readScaledImage throw instead.
 */
package unnamed;

import android.app.Activity;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Scanner;

/**
 * SDK file and device helpers.
 */
public class AssetReader {

	private static final String SETTINGS = "settings.properties";

	/**
	 * One value of the app's bundled settings file, or "" when the file or the key is missing.
	 */
	public static String getSetting(Context context, String key) {
		Properties settings = new Properties();
		// The asset is opened and parsed again on every call. A missing asset is only printed,
		// leaving settings empty so that every key falls back.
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

	/**
	 * The agency from the install referrer, else the app's default one.
	 */
	public static String getAgencyId(Context context) {
		// Prefers the agency saved in preferences; when that one is empty, the settings file's
		// agency key is used.
		String agency = PrefsManager.getInstance().init(context).getAgencyId();
		return agency.length() > 0 ? agency : getDefaultAgency(context);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The app's version code, 0 when the package cannot be read.
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * A file the SDK keeps in the app's folder of the shared storage (e.g. the cached config.sdk).
	 */
	private static File fileOf(String packageName, String name) {
		// Builds <shared storage>/Android/data/<package>/files/<name>, so readAsset and writeFile
		// given the same package and name meet at one path.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files/" + name);
	}

	/**
	 * The text of a file written by writeFile, or "" when there is none.
	 */
	public static String readAsset(String packageName, String name) {
		try (InputStream in = new FileInputStream(fileOf(packageName, name));
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			// A missing or unreadable file lands here, since FileNotFoundException is an
			// IOException.
			return "";
		}
	}

	public static void writeFile(String text, String packageName, String name) {
		File file = fileOf(packageName, name);
		// Parent folders are made first so the stream can open where the folder does not exist
		// yet; a failed write is only printed.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// Always UTF-8, which matches the charset of the Scanner in readAsset.
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A message time as the support screen shows it: "yyyy-MM-dd'T'HH:mm:ss" becomes
	 * "HH:mm dd/MM/yyyy"; any other text is shown as it is.
	 */
	public static String formatDate(String dateTime) {
		try {
			// Locale.US keeps parsing and digits independent of the device language. Both formats
			// use the device's default time zone, so the clock time is not shifted, and text after
			// the seconds is ignored by parse.
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime);
			return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US).format(date);
		} catch (ParseException e) {
			return dateTime;
		}
	}

	/**
	 * A phone number with all but its first three and last three digits hidden.
	 */
	public static String maskPhone(String phone) {
		// Six characters or fewer come back unchanged, since nothing would be left between the
		// kept ends.
		if (phone.length() <= 6) {
			return phone;
		}
		StringBuilder masked = new StringBuilder(phone.substring(0, 3));
		// Stars every position between the first three and the last three: 1234567890 (10
		// characters) becomes 123****890.
		for (int i = 3; i < phone.length() - 3; i++) {
			masked.append('*');
		}
		return masked.append(phone.substring(phone.length() - 3)).toString();
	}

	/**
	 * Whether Google Play services are there for push; when the user can mend it, the Play
	 * services dialog shows.
	 */
	public static boolean checkPlayServices(Activity activity) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// The dialog shows only for errors the user can resolve; request code 9000 comes back in
		// the activity's result.
		if (status != ConnectionResult.SUCCESS && GooglePlayServicesUtil.isUserRecoverableError(status)) {
			GooglePlayServicesUtil.getErrorDialog(status, activity, 9000).show();
		}
		// Reflects the status before any repair, so it is false even while the repair dialog is
		// open.
		return status == ConnectionResult.SUCCESS;
	}

	/** Opens the system installer for a downloaded APK. */
	public static void installApk(Activity activity, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type lets the system route the file to its installer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * The folder the SDK keeps its own files in (e.g. camera photos for the avatar), with a
	 * trailing separator.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory() + File.separator + "Scoin"
			+ File.separator;

	/** A new file name for a photo, from the time. */
	public static String createFileName() {
		// Millisecond time keeps names distinct unless two photos are named within the same
		// millisecond.
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/** The device's Google accounts. */
	public static Account[] getGoogleAccounts(AccountManager accountManager) {
		// Only accounts of type com.google; the array is empty when the device has none.
		return accountManager.getAccountsByType("com.google");
	}

	public static String[] getAccountNames(Account[] accounts) {
		// Same order and length as the input array, so an index picks the same account in both.
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	/**
	 * The app's Facebook application id (manifest meta-data com.facebook.sdk.ApplicationId): a
	 * screen that holds it hands its activity results to the Facebook session.
	 */
	public static String getSessionToken(Context context) throws PackageManager.NameNotFoundException {
		// Reads the value from the application's manifest meta-data; a package that cannot be
		// found surfaces as the declared exception.
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
	}

	/**
	 * The image at the uri, scaled down to fit width x height, as JPEG bytes; null when it is no
	 * image.
	 */
	public static byte[] readScaledImage(Context context, Uri uri, int width, int height) throws IOException {
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			// decodeStream returns null for data it cannot decode as an image, which leads to the
			// null result below.
			bitmap = BitmapFactory.decodeStream(in);
		}
		if (bitmap == null) {
			return null;
		}
		// The scale is capped at 1, so small images keep their size. For example, 2000x1000 into
		// 800x800 gives min(0.4, 0.8) = 0.4 and an 800x400 result.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Always JPEG at quality 90, whatever the source format, so any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
