/*
 * Registers the device for push messages on a background thread. It creates the messaging client
 * on the owner if needed and gets a registration id for the owner's sender id. It then sends that
 * id to the server with two extra parameters and stores it locally.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class GcmRegisterTask extends AsyncTask
{
	private LoginFragment owner;
	GcmRegisterTask(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	private String registerGcm(final String... params)
	{
		String msg;
		try
		{
			// The client is created lazily and cached on the owner, so later tasks reuse it.
			if (owner.gcm == null)
			{
				owner.gcm = GoogleCloudMessaging.getInstance(owner.context);
			}
			owner.registrationId = owner.gcm.register(owner.senderId);
			msg = "Device registered, registration ID=" + owner.registrationId;

			// execute must be given at least two strings, because params[0] and params[1] are read
			// here.
			LoginFragment.sendRegistrationToServer(owner, owner.registrationId,
					params[0],
					params[1]);
			LoginFragment.storeRegistrationId(owner, owner.context, owner.registrationId);
		} catch (IOException ex)
		{
			// An IOException from register skips both the server send and local storage; only the
			// message records it.
			msg = "Error :" + ex.getMessage();
		}

		return msg;
	}

	@Override
	protected final Object doInBackground(final Object... params)
	{
		return registerGcm((String[])params);
	}
}
