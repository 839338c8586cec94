/*
 * Closes the dialog it is attached to when the dialog's button is clicked. The listener passed to
 * the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	DialogDismissListener(RegisterResponseListener responseListnener) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

}
