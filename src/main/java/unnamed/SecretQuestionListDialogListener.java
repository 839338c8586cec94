/*
 * A stateless DialogInterface click handler: whichever button is pressed, the dialog passed in is
 * dismissed and nothing else happens.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Only dismisses the error dialog of the question list. The listener argument is not kept.
 */
final class SecretQuestionListDialogListener implements DialogInterface.OnClickListener {

	SecretQuestionListDialogListener(SecretQuestionListResponseListener listener) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
