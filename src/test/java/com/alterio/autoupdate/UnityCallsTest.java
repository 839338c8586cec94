/*
 * Drives the calls the Unity side makes on a running MainActivity and on AutoUpdate, using
 * Robolectric's main looper plus real background threads for the HTTP downloads. Most tests go
 * through startGame, which writes a version file from key/value overrides, launches the activity
 * and idles until the game runs. Results are checked in three places: UnityPlayer.sentMessages
 * (through sent), files under base(), and the text of the latest dialog. Several tests stop
 * background work before it can act, either by holding a download on a semaphore or by removing a
 * handler message before the looper delivers it.
 */
package com.alterio.autoupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import com.alterio.common.activity.BirthdayActivity;
import com.alterio.common.activity.CameraActivity;
import com.alterio.lovedance.MainActivity;
import com.alterio.util.Strings;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/** The calls Unity makes on the running start activity and its AutoUpdate. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest extends ShellTestBase {

	/**
	 * Overrides come in key/value pairs and are handed unchanged to version, so a test starts from
	 * a running game whose version file differs only in those keys.
	 */
	private MainActivity startGame(String... overrides) throws Exception {
		version(overrides);
		MainActivity activity = launch();
		idleUntil(() -> gameOn(activity));
		return activity;
	}

	/**
	 * Scans under the list's own monitor. A message counts only when its first entry is MainLogic
	 * and its second is the method; any further entries, such as a payload, are ignored.
	 */
	private boolean sent(String method) {
		synchronized (UnityPlayer.sentMessages) {
			return UnityPlayer.sentMessages.stream().anyMatch(m -> m[0].equals("MainLogic") && m[1].equals(method));
		}
	}

	@Test
	public void extraPackageIsOfferedDownloadedAndReported() throws Exception {
		// zip returns the checksum that the version file must announce, so extmd5 matches the
		// archive that is actually served.
		String md5 = zip("extall.zip", null, "extra.txt");
		MainActivity activity = startGame("extallver", "2", "extresurl", HOST + "extall.zip", "extmd5", md5);
		assertTrue(activity.isDownloadExtraPackage());
		assertEquals("2", activity.getExtraVersion());
		// Both sides format the served file's byte length with the same helper, so this only holds
		// if the activity reports the real size of extall.zip.
		assertEquals(Strings.getUnitFileSize(new File(served, "extall.zip").length()), activity.getExtraPackageSize());
		activity.showDownloadExtraPackage();
		// The download finishes on another thread, so the test idles until the game has been told
		// rather than asserting straight after the call.
		idleUntil(() -> sent("OnPackageDownloaded"));
		assertTrue(new File(base(), "res/extra.txt").exists());
		assertEquals("2", read(new File(base(), "config/extallver.txt")));
		// Once extallver.txt records version 2, the offered version is no longer newer, so no
		// extra package is offered any more.
		assertFalse(activity.isDownloadExtraPackage());
	}

	@Test
	public void downloadsShowTheirProgressWhileTheyRun() throws Exception {
		Semaphore rest = new Semaphore(0);
		// Port 0 lets the system choose a free port; the test later reads the chosen port back
		// from getAddress.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // holds each download after its first half
		// Each download handler blocks on the semaphore, so a pool that can grow keeps size
		// lookups and the second download from queuing behind a held one.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(new File(served, exchange.getRequestURI().getPath()).toPath());
			// Only requests that carry a Range header are treated as downloads and held back;
			// other requests get the whole body in one go.
			boolean download = exchange.getRequestHeaders().containsKey("Range");
			// The full length goes into the headers even for a held download, so the client knows
			// the total while only half has arrived.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, 0, download ? body.length / 2 : body.length);
				if (download) {
					out.flush();
					// Waits here until halfwayShown has seen the half-way progress and released a
					// permit.
					rest.acquireUninterruptibly();
					out.write(body, body.length / 2, body.length - body.length / 2);
				}
			} catch (IOException e) {
				// a size lookup reads the headers only
			}
		});
		slow.start();
		try {
			String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
			// The base package and the extra package are both served by the slow server, so each
			// one stops at its midpoint in turn.
			version("allresver", "2", "resver", "2", "allresurl", url + "all.zip", "md5allres", zip("all.zip", "2", "full.txt"),
					"extallver", "2", "extresurl", url + "extall.zip", "extmd5", zip("extall.zip", null, "extra.txt"));
			MainActivity activity = launch();
			// The base package is held first; the game can only start after that half-way check
			// lets its download finish.
			halfwayShown("all.zip", rest);
			idleUntil(() -> gameOn(activity));
			activity.showDownloadExtraPackage();
			halfwayShown("extall.zip", rest);
			idleUntil(() -> sent("OnPackageDownloaded"));
		} finally {
			// Two permits free any download still held if an assertion failed before halfwayShown
			// released it, so no handler thread stays blocked.
			rest.release(2);
			slow.stop(0);
		}
	}

	/** Lets the clock tick until the loading screen shows half the file on its bar and size line, then lets the rest come. */
	private void halfwayShown(String name, Semaphore rest) throws Exception {
		// Integer halving: for a 1001-byte file the expected line pairs 500 bytes with 1001 bytes.
		long size = new File(served, name).length();
		String line = Strings.getUnitFileSize(size / 2) + "/" + Strings.getUnitFileSize(size);
		long deadline = System.currentTimeMillis() + 20_000;
		// Real sleeps give the download thread time to send, while the 500 ms of looper time lets
		// queued progress updates reach the dialog; after 20 real seconds the assertion below
		// reports the last text seen.
		while (!dialogText().contains(line) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(dialogText(), dialogText().contains(line));
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(AutoUpdate.activity, "pb_loading"));
		// Uses the same truncating arithmetic as the expected line: 500 of 1001 bytes gives 49.95,
		// which is cast to 49.
		assertEquals((int) ((double) (size / 2) / size * 100), bar.getProgress());
		rest.release();
	}

	@Test
	public void backOnTheExtraPackageDownloadCancelsIt() throws Exception {
		// The socket accepts nothing and never replies, so the client's download stays pending
		// until it is cancelled. The backlog of 1 only holds the connection in the queue.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // never answers
			cancelExtraPackage(startGame("extallver", "2", "extresurl", "http://127.0.0.1:" + silent.getLocalPort() + "/extall.zip"));
		}
	}

	private void cancelExtraPackage(MainActivity activity) throws Exception {
		activity.showDownloadExtraPackage();
		// Lets the loading dialog appear before the back key is sent to it.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().contains("Stop downloading the extra package?"));
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "alertyes")).performClick();
		assertTrue(sent("OnPackageDownloadCanceled"));
		// The cancel message is sent at once when confirmed, but the loading dialog closes later,
		// so the test waits for it before checking that no success message followed.
		idleUntil(() -> AutoUpdate.dialog != null && !AutoUpdate.dialog.isShowing());
		assertFalse(sent("OnPackageDownloaded"));
	}

	@Test
	public void serverListAndServerChoice() throws Exception {
		// The overrides add a second section and an upload entry. Section 1 comes from the base
		// version file, which is why the list holds two servers.
		MainActivity activity = startGame("section", "2", "sectionname2", "Dance 2", "sectionip2", "127.0.0.12",
				"sectionstate2", "2", "uploadip", "127.0.0.19", "uploadport", "7760");
		JSONObject json = new JSONObject(activity.getServers());
		JSONArray servers = json.getJSONArray("servers");
		assertEquals(2, servers.length());
		assertEquals("Dance 2", servers.getJSONObject(1).getString("name"));
		assertEquals("2", servers.getJSONObject(1).getString("state"));
		assertEquals("7760", json.getJSONArray("upload").getJSONObject(0).getString("port"));
		assertEquals("1.0", json.getString("versioncode"));
		// The choice is passed straight to AutoUpdate. The test waits until the chosen IP has been
		// stored and the game is running again.
		au().selectServerSuccess("127.0.0.12", "Dance 2");
		idleUntil(() -> "127.0.0.12".equals(AutoUpdate.config.serverip) && gameOn(activity));

		// The second launch reads a version file with ismaintain set, and the first server entry
		// then carries the maintenance state and message.
		version("ismaintain", "1");
		MainActivity closed = launch();
		idleUntil(() -> dialogText().contains("Server maintenance"));
		JSONObject server = new JSONObject(closed.getServers()).getJSONArray("servers").getJSONObject(0);
		assertEquals("1", server.getString("state"));
		assertEquals("Server maintenance", server.getString("str"));
	}

	@Test
	public void repairDeletesTheGameDataBehindTheSpinner() throws Exception {
		MainActivity activity = startGame();
		activity.getShowChooseOptions();
		// 150 ms of looper time lets the options dialog show before its first item, repair, is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(options).clickOnItem(0);
		long deadline = System.currentTimeMillis() + 10_000;
		// Repair runs off the main thread. The test waits in real time for it to post message 1,
		// for up to 10 seconds.
		while (!activity.mHandler.hasMessages(1) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		activity.mHandler.removeMessages(1); // 1 ends the process
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText().contains("Repairing the game data"));
		// The spinner dialog is still showing and the whole game data folder is already gone.
		assertFalse(base().exists());
	}

	@Test
	public void photosAreTakenScaledAndSaved() throws Exception {
		MainActivity activity = startGame();
		String big = tmp.getRoot() + "/photos/role7.jpg";
		// Mode 0 takes a photo and saves two sizes. The 200×150 result has the same 4:3 ratio as
		// 64×48 and 16×12, so the large file comes out 64 wide and the small one 12 high.
		activity.captureTexture((byte) 0, "role7", big, 64, 48, 16, 12);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		Activity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The camera screen gets its result in the data extra. It writes both files and finishes
		// before receiveResult returns, which is why the next lines can check them at once.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
		assertEquals(64, BitmapFactory.decodeFile(big).getWidth());
		assertEquals(12, BitmapFactory.decodeFile(tmp.getRoot() + "/photos/role7_small.jpg").getHeight());
		assertTrue(camera.isFinishing());
		// Mode 1 opens a screen without sizes, passing the target path as savePath.
		activity.captureTexture((byte) 1, "role7", big);
		assertEquals(big, shadowOf(activity).getNextStartedActivity().getStringExtra("savePath"));

		// A saved photo goes under DCIM/Camera on external storage and is handed to the media
		// scanner. With storage unmounted, only the bare name comes back and nothing is written.
		String path = activity.savePhoto(new byte[] { 1, 2, 3 }, "shot.jpg");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot.jpg").getPath(), path);
		assertEquals(3, new File(path).length());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("none.jpg", activity.savePhoto(new byte[] { 1 }, "none.jpg"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/none.jpg").exists());
		activity.showToast("Saved");
		// The toast is posted to the main thread, so the looper must run before it can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void birthdayIsPickedAndHandedToTheGame() throws Exception {
		MainActivity activity = startGame();
		activity.showBirthdaySet();
		assertEquals("create", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
		// The date handed in sets the picker; DatePicker months count from 0, so May is 4.
		activity.changeBirthdaySet("1999-05-20");
		Activity birthday = Robolectric.buildActivity(BirthdayActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		DatePicker picker = birthday.findViewById(ResourceUtil.getId(activity, "dp_birthday"));
		assertEquals(4, picker.getMonth());
		picker.updateDate(2000, 0, 2);
		birthday.findViewById(ResourceUtil.getId(activity, "btn_birthday_ok")).performClick();
		// Month 0 of the picker goes back to the game as 01, zero-padded. This is the first entry
		// in the message list.
		assertArrayEquals(new String[] { "MainLogic", "OnBirthdaySet", "2000-01-02" }, UnityPlayer.sentMessages.get(0));
		assertTrue(birthday.isFinishing());
	}

	@Test
	public void smallQueriesAnswerFromTheVersionFile() throws Exception {
		// Nothing listens on these URLs; the test only checks that the values are read back from
		// the version file.
		MainActivity activity = startGame("loginurl", "http://127.0.0.1:18931/login", "billurl", "http://127.0.0.1:18931/bill");
		assertFalse(activity.isBasePackage());
		assertEquals("http://127.0.0.1:18931/login", au().getLoginUrl());
		assertEquals("http://127.0.0.1:18931/bill", au().getBillUrl());
		assertEquals("Dance 1", au().getProperties("sectionname1"));
		// A key absent from the version file yields null rather than an empty string.
		assertEquals(null, au().getProperties("nokey"));
	}
}
