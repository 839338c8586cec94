/*
 * Click handler for the server-error notice of the add-secret-question reply; it only dismisses
 * the dialog and ignores its owner.
 */
package unnamed;

import android.content.DialogInterface;

final class AddSecretQuestionErrorDialogListener implements DialogInterface.OnClickListener {

    AddSecretQuestionErrorDialogListener(AddSecretQuestionResponseListener owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
