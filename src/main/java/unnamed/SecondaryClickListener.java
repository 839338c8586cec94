/*
 * Forwards a click on the view it is set on to LoginFragment.onSecondaryClick for the owning
 * fragment.
 */
package unnamed;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener
{
	private LoginFragment owner;
	SecondaryClickListener(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	@Override
	public final void onClick(final View v)
	{
		LoginFragment.onSecondaryClick(owner);
	}
}
