/*
 * Wraps a full-screen Dialog built from the ddl_welcome_loading layout. initDialog() must run
 * before any other method, because every view field is null until then. The dialog is not
 * cancelable and its key listener consumes back itself, so back never closes it. The listener sits
 * in a volatile field, so any thread may swap it, but the view methods touch widgets directly and
 * belong on the main thread.
 */
package com.alterio.autoupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The full-screen wait dialog of an update: the update notice page, a tip line, a progress bar and
 * the "x MB/y MB" line. Back goes to the cancel listener, if one is set.
 */
public class WelcomeLoadingView {

	private final Activity activity;
	private Dialog dialog;
	private UpdateNoticeView noticeView;
	private TextView tipText;
	private ProgressBar progressBar;
	private TextView sizeText;
	private volatile DialogInterface.OnCancelListener cancelListener;

	public WelcomeLoadingView(Activity activity) {
		this.activity = activity;
	}

	public void initDialog() {
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		View view = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "ddl_welcome_loading"), null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Keys other than back pass through to the dialog's default handling.
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				// Read once into a local, so a concurrent change to null between the check and the
				// call cannot lead to a null call.
				DialogInterface.OnCancelListener listener = cancelListener;
				// Acting only on ACTION_UP fires the listener once per press. Returning true for
				// the down event as well keeps Android's own back handling away.
				if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
					listener.onCancel(d);
				}
				return true;
			}
		});
		tipText = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_loading_tip"));
		progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(activity, "pb_loading"));
		sizeText = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_loading_size"));
		// The bar stays hidden until showProcess() or setProgress() shows it.
		progressBar.setVisibility(View.INVISIBLE);
		noticeView = new UpdateNoticeView(activity, view);
	}

	public UpdateNoticeView getUpdateNoticeView() {
		return noticeView;
	}

	public void myDialogShow() {
		dialog.show();
	}

	/**
	 * Unlike colseDialog(), this goes through Dialog.cancel(). The cancelListener field is never
	 * attached to the Dialog, so it is not called here.
	 */
	public void myDialogCancel() {
		dialog.cancel();
	}

	public void colseDialog() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void showProcess() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the bar and clears the size line, leaving only the tip text.
	 */
	public void showLoading(String text) {
		progressBar.setVisibility(View.INVISIBLE);
		sizeText.setText("");
		tipText.setText(text);
	}

	public void setPressText(String text) {
		tipText.setText(text);
	}

	/** Shows a task's tip, its percentage and its "x MB/y MB" text. */
	public void setProgress(String tip, int percent, String bytes) {
		progressBar.setVisibility(View.VISIBLE);
		// The percent goes to the bar unchanged, so it is read against the bar's max, which is 100
		// unless the layout sets another.
		progressBar.setProgress(percent);
		tipText.setText(tip);
		sizeText.setText(bytes);
	}

	/** Back calls it, leaving the dialog open; null makes back do nothing. Any thread may call this. */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}
}
