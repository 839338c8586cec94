/*
 * Runs when the user acknowledges the password-change success dialog. It dismisses the dialog and
 * logs in again with the session's username and the trimmed new password, handing the reply to
 * LoginResponseListener or LoginErrorListener.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdatePasswordConfirmListener implements DialogInterface.OnClickListener {

    private UpdatePasswordResponseListener listener;

    UpdatePasswordConfirmListener(UpdatePasswordResponseListener l) {
        this.listener = l;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // log in again with the new password
        this.listener.fragment.apiClient.login(this.listener.fragment.tag,
                this.listener.fragment.sessionHelper.getUsername(),
                this.listener.fragment.newPasswordInput.getText().toString().trim(),
                new LoginResponseListener(this.listener.fragment),
                new LoginErrorListener(this.listener.fragment));
    }

}
