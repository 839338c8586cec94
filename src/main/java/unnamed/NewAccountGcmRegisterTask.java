/*
 * Registers the device with Google Cloud Messaging on a background thread for RegisterFragment. It
 * reuses or creates the fragment's gcm instance and obtains a registration id. It then sends that
 * id to the server along with two caller-supplied strings, and stores it through the fragment. The
 * result is a status string.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class NewAccountGcmRegisterTask extends AsyncTask 
{

	private RegisterFragment fragment;

	NewAccountGcmRegisterTask(RegisterFragment frag) 
	{
		super();
		fragment = frag;
	}
	
	/**
	 * The steps run in order: register, send to server, store. If register throws IOException,
	 * neither of the later steps runs, and the returned string carries the error message instead.
	 */
	private String registerInBackground(String[] params) {
		String s;
		try {
			if (fragment.gcm == null) {
				fragment.gcm = GoogleCloudMessaging.getInstance(fragment.context);
			}
			fragment.registrationId = fragment.gcm.register(fragment.senderId);
			s =  "Device registered, registration ID=" + fragment.registrationId;
			fragment.sendRegistrationIdToServer(fragment.registrationId, params[0], params[1]);
			fragment.storeRegistrationId(fragment.context, fragment.registrationId);
		} catch (IOException ex) {
			s =  "Error :" + ex.getMessage();
		}
		return s;
	}

	@Override
	protected final Object doInBackground(Object[] params) 
	{
		// The cast requires the array given to execute to be a String[] with at least two
		// elements, which become params[0] and params[1] above.
		return registerInBackground((String[]) params);
	}

}
