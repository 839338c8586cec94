/*
 * Handles the AccountManager result of an auth-token request. If the result carries an intent, the
 * user must pick an account or grant access first, so that intent is launched. Otherwise the token
 * is stored on the owning fragment and used for a Volley GET of the Google user info. Replies go
 * to the listeners given at construction. Failures of the future are wrapped in a VolleyError and
 * sent to the same error listener, so callers handle one error path only.
 */
package unnamed;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.IOException;

final class AccountAuthCallback implements AccountManagerCallback
{
	private BaseFragment owner;
	private final Response.Listener listener;
	private final Response.ErrorListener errorListener;

	/** The screen that asked for the token, and the listeners of the Google user info read with it. */
	AccountAuthCallback(final BaseFragment owner, final Response.Listener listener, final Response.ErrorListener errorListener)
	{
		this.owner = owner;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/**
	 * Uses the fragment's own Google response and error listeners, so the user-info reply is
	 * handled by LoginFragment.
	 */
	AccountAuthCallback(final LoginFragment loginFragment)
	{
		this(loginFragment, LoginFragment.createGoogleResponseListener(loginFragment), LoginFragment.createGoogleErrorListener(loginFragment));
	}

	/**
	 * Handles the result of the auth token request: asks the user to pick an
	 * account if needed, otherwise loads the Google user info with the token.
	 *
	 * @param future The future for the running task.
	 */
	@Override
	public final void run(final AccountManagerFuture future)
	{
		try
		{
			Bundle bundle = (Bundle) future.getResult();
			Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
			if (intent != null)
			{
				// Request code 18 marks this result when it comes back to the owner's
				// onActivityResult.
				owner.startActivityForResult(intent, 18);
			} else
			{
				// The future has already completed, so a second getResult returns the same result
				// bundle.
				bundle = (Bundle) future.getResult();
				owner.authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
				// The token is added as-is to the end of the google_userinfo_url setting; no
				// separator is inserted here.
				String loginUrl = AssetReader.getSetting(owner.context, "google_userinfo_url") + owner.authToken;
				// A null JSON body makes this a plain GET; the parsed reply goes to listener.
				JsonObjectRequest jsonAccountRequest = new JsonObjectRequest(Request.Method.GET, loginUrl, (JSONObject) null,
						listener, errorListener);
				RequestManager.getRequestQueue().add(jsonAccountRequest);
			}
		} catch (OperationCanceledException e)
		{
			// Cancellation, authenticator and I/O failures all take the same path: a stack trace,
			// then errorListener.
			e.printStackTrace();
			errorListener.onErrorResponse(new VolleyError(e));
		} catch (AuthenticatorException e)
		{
			e.printStackTrace();
			errorListener.onErrorResponse(new VolleyError(e));
		} catch (IOException e)
		{
			e.printStackTrace();
			errorListener.onErrorResponse(new VolleyError(e));
		}
	}
}
