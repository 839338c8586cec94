/*
 * Runs the start-up path of MainActivity against version files and archives served to it. That
 * path unpacks the bundled package, downloads full packages and patches, checks free space and
 * checksums, resumes cut-off downloads, checks APK updates, and stops at message boxes. Each test
 * writes a version file through version, launches, then idles until the game runs, a dialog text
 * appears or the activity finishes. State passes between launches through files under base(), so a
 * test can launch twice and observe what the first run left behind.
 */
package com.alterio.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alterio.lovedance.MainActivity;
import com.facebook.Session;
import com.alterio.util.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The start and the update check (game shell), run from the start activity. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends ShellTestBase {

	@Test
	public void firstStartUnpacksTheBundledPackageThenStartsTheGame() throws Exception {
		// No overrides, so only the bundled package applies. Afterwards the data version is 1 and
		// the first-start marker exists.
		version();
		MainActivity activity = launch();
		idleUntil(() -> gameOn(activity));
		assertEquals("bundled game data", read(new File(base(), "res/data.txt")));
		assertEquals("1", read(new File(base(), "config/version8.txt")));
		assertTrue(new File(base(), "config/isFirst11.txt").exists());
	}

	@Test
	public void bundledPackageThatCannotBeUnpackedShowsAnError() throws Exception {
		// The resPath preference redirects the install root. A plain file where the res folder
		// belongs makes unpacking fail, while the config folder still exists.
		File resPath = tmp.newFolder("blocked");
		new File(resPath, "xuanqu/lwts/config").mkdirs();
		write(new File(resPath, "xuanqu/lwts/res"), "a file where the res folder goes");
		RuntimeEnvironment.getApplication().getSharedPreferences("alterio", 0).edit()
				.putString("resPath", resPath.getPath()).commit();
		version();
		MainActivity activity = launch();
		idleUntil(() -> dialogText().contains("The game data could not be unpacked."));
		assertFalse(gameOn(activity));
	}

	@Test
	public void noNetworkShowsTheSettingsDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and no active session, the launch shows the settings dialog
		// synchronously, so no idling is needed before reading it.
		shadowOf(cm).setActiveNetworkInfo(null);
		Session.setActiveSession(null);
		MainActivity activity = launch();
		String text = dialogText();
		assertTrue(text, text.contains("No network connection") && text.contains("Settings"));
		assertFalse(gameOn(activity));
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "alertyes")).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null); // back from the settings
	}

	@Test
	public void fullPackageThenPatchAreApplied() throws Exception {
		String md5All = zip("all.zip", "2", "full.txt");
		String md5Patch = zip("3.zip", null, "patch3.txt");
		// The server offers full package 2 and patch 3. The first launch installs the full package
		// and restarts, and the second launch applies patch 3 on top.
		version("allresver", "2", "resver", "3", "allresurl", HOST + "all.zip", "md5allres", md5All, "md5res3", md5Patch);
		MainActivity first = launch();
		// Waits for the activity to finish instead of the game starting.
		idleUntil(first::isFinishing); // restarts: version 3 is still missing
		assertTrue(new File(base(), "res/full.txt").exists());
		assertEquals("2", read(new File(base(), "config/version8.txt")));
		MainActivity second = launch();
		idleUntil(() -> gameOn(second));
		assertTrue(new File(base(), "res/patch3.txt").exists());
		assertEquals("3", read(new File(base(), "config/version8.txt")));
	}

	@Test
	public void cutOffDownloadIsResumedOnRetryEvenWhereTheServerSendsTheWholeFile() throws Exception {
		// A first launch with a plain version file installs the bundled data, so the later
		// full-package download is a real update.
		version();
		MainActivity first = launch();
		idleUntil(() -> gameOn(first));
		String md5 = zip("all.zip", "2", "full.txt");
		byte[] body = Files.readAllBytes(new File(served, "all.zip").toPath());
		HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // ignores Range, breaks off the first body
		host.createContext("/", exchange -> {
			// Only a request for the whole file from byte 0 is cut off. The retry asks for the
			// rest but still gets the full body with status 200.
			boolean fromStart = "bytes=0-".equals(exchange.getRequestHeaders().getFirst("Range"));
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, fromStart ? body.length / 2 : body.length);
			out.flush();
			if (fromStart) {
				throw new IOException("cut off"); // the server drops the connection
			}
			out.close();
		});
		host.start();
		try {
			version("allresver", "2", "resver", "2", "allresurl", "http://127.0.0.1:" + host.getAddress().getPort() + "/all.zip",
					"md5allres", md5);
			MainActivity second = launch();
			idleUntil(() -> dialogText().contains("The download failed"));
			// The half that arrived is kept on disk; for a 1000-byte archive, 500 bytes remain in
			// config/all.zip before the retry.
			assertEquals(body.length / 2, new File(base(), "config/all.zip").length());
			ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(second, "alertyes")).performClick();
			idleUntil(() -> gameOn(second));
			// The retry must still produce an archive whose checksum matches, whether the client
			// appends or starts again when the server ignores the range.
			assertEquals("full.txt", read(new File(base(), "res/full.txt")));
		} finally {
			host.stop(0);
		}
	}

	@Test
	public void firstDownloadLargerThanTheFreeSpaceIsNotStarted() throws Exception {
		version();
		MainActivity first = launch();
		idleUntil(() -> gameOn(first));
		version("allresver", "2", "resver", "2", "allresurl", HOST + "all.zip", "md5allres", zip("all.zip", "2", "full.txt"));
		// One block in total and none free or available, so any download needs more space than
		// there is.
		ShadowStatFs.registerStats("/", 1, 0, 0);
		MainActivity second = launch();
		String message = "Not enough storage space: " + Strings.getUnitFileSize(new File(served, "all.zip").length()) + " needed.";
		idleUntil(() -> dialogText().contains(message));
		// The archive is never created; File.length reports 0 for a missing file.
		assertEquals(0, new File(base(), "config/all.zip").length());
		assertFalse(gameOn(second));
	}

	@Test
	public void zipWithWrongMd5OrNotServedIsRefused() throws Exception {
		zip("2.zip", null, "patch2.txt");
		// The announced checksum cannot match the served 2.zip, so the archive is refused and
		// deleted.
		version("resver", "2", "md5res2", "0123456789abcdef0123456789abcdef");
		MainActivity activity = launch();
		idleUntil(() -> dialogText().contains("The download failed"));
		assertFalse(new File(base(), "config/2.zip").exists());
		assertFalse(gameOn(activity));
		ShadowDialog.getLatestDialog().dismiss();
		new File(served, "2.zip").delete(); // the server answers 404
		MainActivity again = launch();
		idleUntil(() -> dialogText().contains("The download failed"));
		assertFalse(gameOn(again));
	}

	@Test
	public void apkUpdateIsCheckedForTheInstallerAndPlayStoreAsks() throws Exception {
		write(new File(served, "game.apk"), "new game version");
		// The checksum announced for the APK matches the served file, so the download passes its
		// check.
		version("apkver", "2", "md5apk", MD5Util.getFileMD5String(new File(served, "game.apk")));
		launch();
		// once the APK is checked, 10000015 would install it and exit: stop just before it runs
		long deadline = System.currentTimeMillis() + 20_000;
		// Runs one looper task at a time so the loop stops as soon as install message 10000015 is
		// queued, before it can be handled. It waits up to 20 real seconds.
		while (!(AutoUpdate.needInstallApk && au().mHandler.hasMessages(10000015)) && System.currentTimeMillis() < deadline) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		au().mHandler.removeMessages(10000015);
		assertTrue(AutoUpdate.needInstallApk);
		// The downloaded APK is left at the temp path from the config.
		assertEquals("new game version", read(new File(AutoUpdate.config.ApkTempFile)));

		// An APK update that points at a store page shows a dialog rather than downloading.
		version("apkver", "2", "apkurl", "https://play.google.com/store/apps/details?id=com.valraren.gamesdk");
		launch();
		idleUntil(() -> dialogText().contains("Google Play"));
	}

	@Test
	public void messageBoxesKeepTheGameFromStarting() throws Exception {
		// Each pair is paired by index with the text expected in shown. The loop checks the
		// maintenance flag, a closed server and an empty APK URL in turn.
		String[][] cases = { { "ismaintain", "1" }, { "isopen", "0" }, { "apkurl", "" } };
		String[] shown = { "Server maintenance", "Server opens at 10:00", "update settings from the server are invalid" };
		for (int i = 0; i < cases.length; i++) {
			version(cases[i]);
			MainActivity activity = launch();
			String expected = shown[i];
			idleUntil(() -> dialogText().contains(expected));
			assertFalse(gameOn(activity));
		}
		// A version file that cannot be parsed produces the connection error rather than any of
		// the texts above.
		write(new File(served, "version.xml"), "not a version file");
		launch();
		idleUntil(() -> dialogText().contains("Could not connect to the update server"));
	}

	@Test
	public void oldInstallWithoutUnityMarkerIsWipedAndUpdatedAgain() throws Exception {
		// An install that has the first-start marker and version 1 but no unity472 marker is
		// treated as old.
		File resPath = tmp.newFolder("old");
		File old = new File(resPath, "xuanqu/lwts/");
		write(new File(old, "config/isFirst11.txt"), "true");
		write(new File(old, "config/version8.txt"), "1");
		write(new File(old, "res/old.txt"), "old data");
		RuntimeEnvironment.getApplication().getSharedPreferences("alterio", 0).edit()
				.putString("resPath", resPath.getPath()).commit();
		// The full package is announced at version 1, matching the old version number, so the wipe
		// is what forces the download.
		version("allresurl", HOST + "all.zip", "md5allres", zip("all.zip", "1", "fresh.txt"));
		MainActivity activity = launch();
		idleUntil(() -> new File(old, "res/fresh.txt").exists());
		assertFalse(new File(old, "res/old.txt").exists());
		assertEquals("472", read(new File(old, "config/unity472.txt")));
		// The unity472 marker now holds 472, the old files are gone, and the activity finishes
		// after the fresh install.
		assertTrue(activity.isFinishing());
	}
}
