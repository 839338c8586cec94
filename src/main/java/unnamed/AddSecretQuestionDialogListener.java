/*
 * Click handler for the notice shown when the hint entry is chosen; it only dismisses the dialog
 * and ignores the fragment passed in.
 */
package unnamed;

import android.content.DialogInterface;

final class AddSecretQuestionDialogListener implements DialogInterface.OnClickListener {
    AddSecretQuestionDialogListener(AddSecretQuestionFragment fragment) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
