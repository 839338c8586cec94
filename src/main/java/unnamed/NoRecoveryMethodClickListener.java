/*
 * Closes the notice saying the account has no recovery method; the response listener passed in is
 * not kept.
 */
package unnamed;

import android.content.DialogInterface;

final class NoRecoveryMethodClickListener
  implements DialogInterface.OnClickListener
{
  NoRecoveryMethodClickListener(CheckUserInfoResponseListener responseListener)
  {
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
