/*
 * Button handler for the success notice: it dismisses the dialog, then finishes the fragment's
 * activity, reached through the response listener's host field.
 */
package unnamed;

import android.content.DialogInterface;

final class ChangeSecretQuestionSuccessListener implements DialogInterface.OnClickListener
{
    private ChangeSecretQuestionListener host;

    ChangeSecretQuestionSuccessListener(ChangeSecretQuestionListener hst)
    {
        host = hst;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        host.host.context.finish();
    }
}
