/*
 * Handles a failed app-config request made by PaymentFragment. It closes the fragment's progress
 * dialog, logs a GET_CONFIG connection error, shows a fixed short toast and then finishes the
 * hosting activity, so a config failure ends the payment screen.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ConfigErrorListener implements Response.ErrorListener
{
	private PaymentFragment fragment;

	ConfigErrorListener(PaymentFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) 
	{
		if (!fragment.context.isFinishing() && fragment.progressDialog != null
				&& fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		// A null error, or one whose message is empty, is still logged, with an empty detail
		// string.
		if (error != null
				&& !TextUtils.isEmpty(error.getMessage())) {
			AnalyticsLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR",	error.getMessage());
		} else {
			AnalyticsLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", "");
		}
		Toast.makeText(fragment.context, "C\u00f3 l\u1ed7i x\u1ea3y ra. Vui l\u00f2ng th\u1eed l\u1ea1i sau !",
				Toast.LENGTH_SHORT).show();
		// Unlike the register error path, the activity is closed here, because the payment list
		// cannot be built without a config.
		fragment.context.finish();
	}

}
