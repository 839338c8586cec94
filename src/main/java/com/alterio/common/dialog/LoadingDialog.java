/*
 * Keeps at most one spinner in a static field. show() dismisses any earlier spinner first, and
 * hideLoading() does nothing when none is shown.
 */
package com.alterio.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A modal spinner; one at a time. */
public class LoadingDialog {

	private static ProgressDialog dialog;

	public static void show(Context context) {
		hideLoading();
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void hideLoading() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
