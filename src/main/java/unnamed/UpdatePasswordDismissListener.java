/*
 * A stateless button handler: any press dismisses the dialog passed to onClick, with no other
 * effect.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The response listener it receives is not kept.
 */
final class UpdatePasswordDismissListener implements DialogInterface.OnClickListener {

    UpdatePasswordDismissListener(UpdatePasswordResponseListener l) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
