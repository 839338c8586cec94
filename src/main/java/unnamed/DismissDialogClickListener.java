/*
 * Closes the dialog it is attached to on any button press; the listener passed to the constructor
 * is not kept.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
	DismissDialogClickListener(final PlainLoginResponseListener plainLoginResponseListener)
	{
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
