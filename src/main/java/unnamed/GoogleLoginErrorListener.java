/*
 * Handles a failed Google user-info request. It dismisses the owner's progress dialog if it is
 * still showing and logs a LOGIN_GG_API connection error, with the error text when there is one.
 * Unlike the login error listeners, it shows no message to the user.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GoogleLoginErrorListener implements Response.ErrorListener
{
	private LoginFragment owner;
	GoogleLoginErrorListener(final LoginFragment loginFragment)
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
		if(owner.progressDialog != null && !owner.context.isFinishing() && owner.progressDialog.isShowing())
		{
			owner.progressDialog.dismiss();
		}
		if (error != null && !TextUtils.isEmpty(error.getMessage()))
		{
			AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", error.getMessage());
		} else
		{
			AnalyticsLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", "");
		}
	}
}
