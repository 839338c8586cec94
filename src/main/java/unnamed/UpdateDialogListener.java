/*
 * On click, an AsyncTask copies the bytes at the update URL into update.apk in the external cache
 * folder, away from the UI thread. It then reports the file path, or a failure, back to the SDK on
 * the UI thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valraren.gamesdk.core.ScoinGameSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The update dialog's button: downloads the new APK into the app's cache folder and tells the SDK
 * (its DownloadCallback), which installs it.
 */
public final class UpdateDialogListener implements DialogInterface.OnClickListener {

	private final ScoinGameSDK sdk;
	private final UpdateInfo info;

	public UpdateDialogListener(ScoinGameSDK sdk, UpdateInfo info) {
		this.sdk = sdk;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is fixed, so each click overwrites the previous download.
		final File apk = new File(ScoinGameSDK.getActivity(sdk).getExternalCacheDir(), "update.apk");
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Try-with-resources closes both streams before the result returns, so the file is
				// complete when onDownloadComplete gets its path.
				try (InputStream in = new URL(info.url).openStream(); OutputStream out = new FileOutputStream(apk)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					return true;
				} catch (Exception e) {
					// Any failure, from a bad URL to a failed write, is reduced to false.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean done) {
				if (done) {
					sdk.onDownloadComplete(apk.getPath());
				} else {
					sdk.onDownloadError();
				}
			}
		}.execute();
	}
}
