/*
 * Closes the notice dialog shown when loading the secret-question list fails; the listener
 * argument is accepted but not stored.
 */
package unnamed;

import android.content.DialogInterface;

final class SecretQuestionListDismissListener implements DialogInterface.OnClickListener
    {
        SecretQuestionListDismissListener(SecretQuestionListListener listener)
        {

        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
