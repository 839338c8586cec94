package unnamed;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The response listener it receives is not kept.
 */
final class DialogDismissListener2 implements DialogInterface.OnClickListener {

    DialogDismissListener2(UpdatePasswordResponseListener l) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
