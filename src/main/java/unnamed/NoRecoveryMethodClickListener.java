package unnamed;

import android.content.DialogInterface;

final class NoRecoveryMethodClickListener
  implements DialogInterface.OnClickListener
{
  NoRecoveryMethodClickListener(CheckUserInfoResponseListener paramCheckUserInfoResponseListener)
  {
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
