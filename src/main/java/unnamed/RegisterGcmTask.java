package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.io.IOException;

/**
 * The push registration the SDK starts after a login (user name, user id): asks the push service
 * for this device's id and keeps it with the app version.
 */
public class RegisterGcmTask extends AsyncTask<String, Void, String> {

	private final ScoinGameSDK sdk;

	public RegisterGcmTask(ScoinGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	protected String doInBackground(String... user) {
		try {
			return GoogleCloudMessaging.getInstance(ScoinGameSDK.getActivity(sdk)).register(ScoinGameSDK.getSenderId(sdk));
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
