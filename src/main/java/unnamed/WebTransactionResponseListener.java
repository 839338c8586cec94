/*
 * Opens the payment URL returned by the web-transaction request. It does this only when status is
 * true, error_code is 1 and data is non-empty, by handing the URL to whatever activity handles
 * ACTION_VIEW.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class WebTransactionResponseListener implements Response.Listener {

	private Fragment fragment;

	WebTransactionResponseListener(Fragment frag) {
		fragment = frag;
	}

	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		boolean status;
		int errorCode;
		// SUCCESS is logged for every response before its fields are checked, so it records that
		// the request completed, not that a URL arrived.
		AnalyticsLogger.logEvent("GET_WEB_TRANSACTION_ID", "SUCCESS", "");
		try {
			status = response.getBoolean("status");
			errorCode = response.getInt("error_code");
			if (status && errorCode == 1)
			{
				// optString returns "" when data is missing, and the empty check then skips the
				// launch.
				String url = response.optString("data");
				if (!TextUtils.isEmpty(url)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						// Any exception from starting the activity, such as no app able to view
						// the URL, is caught so that the callback does not crash.
						fragment.startActivity(intent);
					} catch (Exception ex) {
						
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
