/*
 * Handles a failed register request. It closes RegisterFragment's progress dialog, logs a REGISTER
 * connection error, and shows the maintenance message in a dialog. Unlike the config error path,
 * it does not finish the activity.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class RegisterErrorListener implements Response.ErrorListener {
	private RegisterFragment fragment;
	RegisterErrorListener(RegisterFragment frag) 
	{
		fragment = frag;
	}
  @Override
  public final void onErrorResponse(VolleyError error) {
	  // isFinishing is checked before isShowing, so the dialog is not dismissed while the activity
	  // is already closing.
	  if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
	  }
      // A null error, or one with an empty message, is logged with an empty detail string.
      if (error != null && !TextUtils.isEmpty(error.getMessage())) {
		  AnalyticsLogger.logEvent("REGISTER", "CONNECTION_ERROR", error.getMessage());
	  } else {
		  AnalyticsLogger.logEvent("REGISTER", "CONNECTION_ERROR", "");
	  }
	  DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
  }

}
