/*
 * Handles a failed login request under the LOGIN event. It hides the owner's progress dialog if it
 * is showing and logs a connection error, with the error text when there is one. It then shows the
 * generic maintenance message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class PlainLoginErrorListener implements Response.ErrorListener
{
	private LoginFragment owner;

	PlainLoginErrorListener(final LoginFragment loginFragment)
	{
		this.owner = loginFragment;
	}

	/**
	 * Callback method that an error has been occurred with the
	 * provided error code and optional user-readable message.
	 */
	@Override
	public final void onErrorResponse(final VolleyError error)
	{
		if (owner.progressDialog != null && !owner.context.isFinishing() && owner.progressDialog.isShowing())
		{
			owner.progressDialog.dismiss();
		}
		// A null error, or one with no message, is logged with an empty detail string.
		if (error != null && !TextUtils.isEmpty(error.getMessage()))
		{
			AnalyticsLogger.logEvent("LOGIN", "CONNECTION_ERROR", error.getMessage());
		} else
		{
			AnalyticsLogger.logEvent("LOGIN", "CONNECTION_ERROR", "");
		}
		DialogHelper.showMessage(owner.context, owner.context.getString(R.string.maintain_error_message));
	}
}
