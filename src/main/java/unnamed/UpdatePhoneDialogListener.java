/*
 * Button handler for the phone-update success notice. It dismisses the dialog, finishes the
 * AccountFragment's activity, then posts a SessionEvent with an empty string on the default
 * EventBus.
 */
package unnamed;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

final class UpdatePhoneDialogListener implements DialogInterface.OnClickListener
    {
        private UpdatePhoneResponseListener host;
        UpdatePhoneDialogListener(UpdatePhoneResponseListener listener)
        {
            host = listener;
        }


        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            host.host.context.finish();
            EventBus.getDefault().post(new SessionEvent(""));
        }
        
    }
