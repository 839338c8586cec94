/*
 * Launches MainActivity against update files served by StandInServer and UpdateHost from the
 * folder named by update.dir, then polls the main looper until the screen text stops changing. It
 * prints the final texts and renders the window, with any dialog on top, into a PNG file.
 */
package com.alterio.lovedance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.alterio.autoupdate.ShellTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;
import standin.UpdateHost;

/**
 * Starts the program (README): the stand-in server serves the folder of -Dupdate.dir (default
 * src/test/resources/update-host, holding version.xml), MainActivity runs until the screen
 * settles, then its texts are printed and a picture of it is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		StandInServer.start();
		UpdateHost.serve(new File(System.getProperty("update.dir", "src/test/resources/update-host")));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 << 20 total, free and available blocks, so free-space checks during start never refuse
		// a download.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String screen = "";
		// Stops after 100 polls in a row with unchanged text (about a second) or after 3000 polls
		// in all. Each poll sleeps 10 ms of real time and runs the looper, so background work can
		// finish between polls.
		for (int quiet = 0, waited = 0; quiet < 100 && waited < 3000; waited++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			String now = screenText(activity);
			quiet = now.equals(screen) ? quiet + 1 : 0;
			screen = now;
		}
		System.out.println("Screen texts:\n" + screen);
		View decor = activity.getWindow().getDecorView();
		// The window's own size is used, so the picture matches the decor view's laid-out
		// dimensions.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			// Centers the dialog on the window. For a 480×800 window and a 400×200 dialog, the
			// shift is 40 and 300.
			canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: " + png.getAbsolutePath());
	}

	private static String screenText(Activity activity) {
		return ShellTestBase.texts(activity.getWindow().getDecorView()) + ShellTestBase.dialogText();
	}
}
