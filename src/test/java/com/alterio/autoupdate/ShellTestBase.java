/*
 * Prepares each Robolectric test of the update flow. The Before method starts the server, points
 * UpdateHost at a fresh served folder, fakes a mounted SD card with free space, and clears the
 * static state that AutoUpdate, AppStateSaved and UnityPlayer keep between tests. Subclasses then
 * write version.xml and resource zips with version and zip, and launch MainActivity. While
 * downloads run they pump the main looper with idleUntil, then inspect the outcome through base,
 * au, gameOn and dialogText.
 */
package com.alterio.autoupdate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterio.common.activity.BaseActivity;
import com.alterio.lovedance.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;
import standin.UpdateHost;

/** Runs the start activity against the stand-in update host, serving a fresh folder per test. */
public abstract class ShellTestBase {
	/**
	 * The prefix of the default apkurl and resurl written by version.
	 */
	static final String HOST = "http://127.0.0.1:18931/update/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * New for each test, because TemporaryFolder deletes its folders after every test.
	 */
	protected File served;

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		// The folder is created before serve, so the host has it from the start.
		served = tmp.newFolder("served");
		UpdateHost.serve(served);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reports 1 << 20, which is 1,048,576 blocks, as total, free and available for the root
		// path.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		set(AutoUpdate.class, "resPath", null);
		// Statics outlive one activity, so the previous test's resource path, dialog and download
		// flags are cleared before the next launch.
		AutoUpdate.dialog = null;
		AutoUpdate.needInstallApk = false;
		AutoUpdate.extpackageDownloading = false;
		set(AppStateSaved.class, "instance", null);
		((HashMap<?, ?>) get(AppStateSaved.class, "kvs")).clear();
		// Clears the recorded UnityPlayer messages so each test sees only its own.
		UnityPlayer.sentMessages.clear();
	}

	static void set(Class<?> type, String name, Object value) throws Exception {
		// Works on static fields only, since the target is null. getDeclaredField only finds
		// fields declared on that exact class and throws NoSuchFieldException otherwise.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object get(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Writes version.xml: a version file needing no update, with the given key/value overrides. */
	void version(String... overrides) throws Exception {
		// Insertion order keeps the defaults' order in the file, and an override replaces a
		// default in place: version("apkver", "2") writes apkver as 2 where it stood.
		Map<String, String> v = new LinkedHashMap<>();
		String[] defaults = { "allresver", "1", "resver", "1", "ismaintain", "0", "strmaintain", "Server maintenance",
				"isopen", "1", "stropen", "Server opens at 10:00", "apkver", "1", "iver", "1", "section", "1",
				"sectionname1", "Dance 1", "sectionip1", "127.0.0.11", "sectionstate1", "0", "dirbase", "/xuanqu/lwts/",
				"apkurl", HOST + "game.apk", "resurl", HOST };
		for (int i = 0; i < defaults.length; i += 2) {
			v.put(defaults[i], defaults[i + 1]);
		}
		// Overrides come in key and value pairs; an odd count reads past the array and throws.
		for (int i = 0; i < overrides.length; i += 2) {
			v.put(overrides[i], overrides[i + 1]);
		}
		StringBuilder xml = new StringBuilder("<config>\n");
		// Only the ampersand is escaped in values.
		v.forEach((k, val) -> xml.append("  <").append(k).append('>').append(val.replace("&", "&amp;"))
				.append("</").append(k).append(">\n"));
		write(new File(served, "version.xml"), xml.append("</config>\n").toString());
	}

	/** Writes a served zip holding res/&lt;file&gt; and, if version is not null, config/version.txt; returns its MD5. */
	String zip(String name, String version, String file) throws Exception {
		File zip = new File(served, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Directory entries come first, then the optional version file, then the one resource,
			// whose content is its own name. zip("r.zip", "2", "a.txt") holds config/version.txt
			// containing 2 and res/a.txt containing a.txt.
			out.putNextEntry(new ZipEntry("config/"));
			out.putNextEntry(new ZipEntry("res/"));
			if (version != null) {
				out.putNextEntry(new ZipEntry("config/version.txt"));
				out.write(version.getBytes(StandardCharsets.UTF_8));
			}
			out.putNextEntry(new ZipEntry("res/" + file));
			out.write(file.getBytes(StandardCharsets.UTF_8));
		}
		// Hashed after the try block has closed the stream, so the MD5 covers the finished
		// archive.
		return MD5Util.getFileMD5String(zip);
	}

	static void write(File file, String text) throws Exception {
		// Missing parent folders are created, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File file) throws Exception {
		// Trimmed, so a trailing newline does not affect comparisons.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
	}

	/** The resource folder the program chose: &lt;resPath&gt;/xuanqu/lwts/. */
	static File base() {
		// Fixed to the default dirbase, so it does not follow a dirbase override.
		return new File(AutoUpdate.getSDPath() + "/xuanqu/lwts/");
	}

	/** The running start activity's AutoUpdate. */
	static AutoUpdate au() {
		try {
			Field f = BaseActivity.class.getDeclaredField("au");
			f.setAccessible(true);
			// Reads BaseActivity's private au field from the activity AutoUpdate holds. Any
			// reflection failure becomes an AssertionError that fails the test.
			return (AutoUpdate) f.get(AutoUpdate.activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	MainActivity launch() {
		// setup() drives the activity through create, start and resume before returning it.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for at most 20 seconds. Each round idles the main looper so posted
		// callbacks run while background work goes on, and the final assert fails the test if time
		// runs out first.
		long deadline = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean gameOn(Activity activity) {
		// The game counts as started when the first child of the content view is the UnityPlayer
		// view.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer;
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
	}

	public static String texts(View view) {
		// INVISIBLE and GONE views add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Buttons are TextViews, so their labels count too. Each text ends with a newline, so
			// a title A above a button OK gives A, newline, OK, newline.
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		// Children are visited depth first, in index order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
