/*
 * Closes the notice shown after a failed user-info lookup; the listener passed to the constructor
 * is not kept.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorDismissClickListener
  implements DialogInterface.OnClickListener
{
  ErrorDismissClickListener(CheckUserInfoResponseListener responseListener)
  {
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
