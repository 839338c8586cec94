/*
 * A full-width popup whose show pins it to the top of the activity window and schedules its own
 * dismissal, which then asks MessageQueue for the next message.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A message shown at the top of the game's screen for a few seconds; then the next message of the
 * MessageQueue shows.
 */
public class WelcomeMessagePopup extends PopupWindow {

	private static final long SHOW_MILLIS = 3000;

	private final Activity activity;

	public WelcomeMessagePopup(Activity activity, View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.activity = activity;
	}

	final void show() {
		View root = activity.getWindow().getDecorView();
		showAtLocation(root, Gravity.TOP, 0, 0);
		// The timer is posted to the decor view, so dismiss and showNext run on the UI thread 3000
		// ms after showing.
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				MessageQueue.getInstance().showNext();
			}
		}, SHOW_MILLIS);
	}
}
