/*
 * The blocking push registration and the backend call run in doInBackground off the main thread,
 * and onPostExecute saves the id on the main thread. It expects execute(userName, userId), in that
 * order. Registration, sending and saving happen only when the push service returns an id.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.io.IOException;

/**
 * The push registration the SDK starts after a login (user name, user id): asks the push service
 * for this device's id, keeps it with the app version and tells the backend whose device it is.
 */
public class RegisterGcmTask extends AsyncTask<String, Void, String> {

	private final ScoinGameSDK sdk;

	public RegisterGcmTask(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	protected String doInBackground(String... user) {
		try {
			String regId = GoogleCloudMessaging.getInstance(ScoinGameSDK.getActivity(sdk)).register(ScoinGameSDK.getSenderId(sdk));
			// This only queues the backend request; its reply arrives later through the listeners,
			// whatever happens to the save below.
			ScoinGameSDK.getApiClient(sdk).sendRegistrationId(ScoinGameSDK.getTag(sdk), regId, user[0], user[1],
					new GcmRegisterResponseListener(sdk), new GcmRegisterErrorListener(sdk));
			return regId;
		} catch (IOException e) {
			Log.e("RegisterGcmTask", String.valueOf(e));
			return null;
		}
	}

	@Override
	protected void onPostExecute(String regId) {
		if (regId != null) {
			ScoinGameSDK.saveRegistrationIdFor(sdk, regId);
		}
	}
}
