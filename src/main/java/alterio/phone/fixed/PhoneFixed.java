/*
 * Offers a one-item chooser whose only item deletes the game's data directory on a background
 * thread and reports through the caller's handler. The path is AutoUpdate.getSDPath() joined to
 * AutoUpdate.config.dirbase, so both must be set before the item is picked.
 */
package alterio.phone.fixed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.DeleteFile;
import com.alterio.lovedance.commonlibrary.R;

/**
 * The options chooser the game opens: "repair" deletes the local game data, so the next start
 * downloads it again. The handler gets 2 when the repair starts and 1 when it is done.
 */
public class PhoneFixed {

	private final Activity activity;
	private final Handler handler;

	public PhoneFixed(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void showChooseOptions() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.ddl_prompt)
				.setItems(new CharSequence[] { activity.getString(R.string.ddl_fix) }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(2);
						// The deletion runs off the main thread so the click returns at once;
						// message 1 is sent only after deleteDir has returned.
						new Thread(new Runnable() {
							public void run() {
								DeleteFile.deleteDir(AutoUpdate.getSDPath() + AutoUpdate.config.dirbase);
								handler.sendEmptyMessage(1);
							}
						}).start();
					}
				})
				.setNegativeButton(R.string.ddl_cancel, null)
				.show();
	}
}
