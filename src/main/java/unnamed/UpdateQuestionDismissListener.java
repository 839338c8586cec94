/*
 * Closes the notice the fragment shows when either spinner still has the hint entry selected; the
 * fragment argument is not stored.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateQuestionDismissListener implements DialogInterface.OnClickListener
    {
        UpdateQuestionDismissListener(UpdateSecretQuestionFragment fragment)
        {

        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
