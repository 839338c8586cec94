package unnamed;

import android.content.DialogInterface;

final class ErrorDismissClickListener
  implements DialogInterface.OnClickListener
{
  ErrorDismissClickListener(CheckUserInfoResponseListener paramCheckUserInfoResponseListener)
  {
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
