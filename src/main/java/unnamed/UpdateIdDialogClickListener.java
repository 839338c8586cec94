/*
 * Handles the button of the update-ID success dialog. It dismisses the dialog, finishes the
 * activity of the response listener's fragment and posts an empty SessionEvent on the default
 * EventBus.
 */
package unnamed;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

final class UpdateIdDialogClickListener implements DialogInterface.OnClickListener {

    private UpdateIdResponseListener listener;

    UpdateIdDialogClickListener(UpdateIdResponseListener l) {
        this.listener = l;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.fragment.context.finish();
        EventBus.getDefault().post(new SessionEvent(""));
    }
}
