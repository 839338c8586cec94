/*
 * Forwards a click on the view it is set on to LoginFragment.onPrimaryClick for the owning
 * fragment.
 */
package unnamed;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener
{
	private LoginFragment owner;
	PrimaryClickListener(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	@Override
	public final void onClick(final View v)
	{
		LoginFragment.onPrimaryClick(owner);
	}
}
