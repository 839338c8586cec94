/*
 * Handles a failed server login request. Under the default LOGIN_FB event it covers Facebook
 * logins, and under LOGIN_GG it covers Google logins. It hides the owner's progress dialog, logs a
 * connection error under the event with the error text when there is one, and shows the generic
 * maintenance message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class FacebookLoginErrorListener implements Response.ErrorListener
{
	private LoginFragment owner;
	/** The analytics event: LOGIN_FB, or LOGIN_GG when a Google user logs in. */
	private final String event;

	FacebookLoginErrorListener(final LoginFragment loginFragment)
	{
		this(loginFragment, "LOGIN_FB");
	}

	FacebookLoginErrorListener(final LoginFragment loginFragment, final String event)
	{
		this.owner = loginFragment;
		this.event = event;
	}

	/**
	 * Callback method that an error has been occurred with the
	 * provided error code and optional user-readable message.
	 */
	@Override
	public final void onErrorResponse(final VolleyError error)
	{
		// Dismisses only while the activity is still alive and the dialog is showing, so a window
		// that has already closed is not touched.
		if (owner.progressDialog != null && !owner.context.isFinishing() && owner.progressDialog.isShowing())
		{
			owner.progressDialog.dismiss();
		}
		if (error != null && !TextUtils.isEmpty(error.getMessage()))
		{
			AnalyticsLogger.logEvent(event, "CONNECTION_ERROR", error.getMessage());
		} else
		{
			// A null error, or one with no message, is logged with an empty detail string.
			AnalyticsLogger.logEvent(event, "CONNECTION_ERROR", "");
		}
		DialogHelper.showMessage(owner.context, owner.context.getString(R.string.maintain_error_message));
	}
}
