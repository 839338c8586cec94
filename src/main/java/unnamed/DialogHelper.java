/*
 * Builds and shows an AlertDialog in one call and returns it, so the caller can dismiss it later.
 * A null title shows no title, and a null listener leaves the OK button to just close the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message boxes of the SDK screens: a plain message with an OK button, or a titled one whose
 * OK button runs the given listener.
 */
public class DialogHelper {

	public static AlertDialog showMessage(Context context, String message) {
		return showMessage(context, null, message, null);
	}

	public static AlertDialog showMessage(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).create();
		dialog.show();
		return dialog;
	}
}
