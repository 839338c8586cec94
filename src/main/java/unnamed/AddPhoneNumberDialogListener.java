/*
 * Handles the button of the phone-number success dialog by dismissing the dialog, finishing the
 * host activity and posting a SessionEvent with an empty string on the default EventBus.
 */
package unnamed;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

final class AddPhoneNumberDialogListener implements DialogInterface.OnClickListener {
    private AddPhoneNumberResponseListener owner;

    AddPhoneNumberDialogListener(AddPhoneNumberResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.fragment.context.finish();
        EventBus.getDefault().post(new SessionEvent(""));
    }
}
