/*
 * Receives the Facebook user fetched for a session. It acts only if that session is still the
 * active one. It sends the user's id, email, name, username, gender, business token and device
 * details to the server login, with the Facebook login listeners. A null user hides the progress
 * and shows the maintenance message. Results for a session that is no longer active are dropped.
 */
package unnamed;


import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.valraren.gamesdk.R;

final class FacebookUserCallback implements Request.GraphUserCallback
{
	private final Session session;
	private LoginFragment owner;
	FacebookUserCallback(final LoginFragment loginFragment, final Session session)
	{
		this.owner = loginFragment;
		this.session = session;
	}

	@Override
	public final void onCompleted(GraphUser user, Response response)
	{
		try
		{
			// The reference comparison drops results that belong to a session replaced since the
			// request was made.
			if (session == Session.getActiveSession())
			{
				if (user != null)
				{
					// Email, gender and token_for_business are read as raw properties and passed
					// on even when absent.
					String email = (String) user.getProperty("email");

					if(user != null)
					{
						owner.apiClient.login(owner.tag, user.getId(), email, user.getName(), user.getUsername(),
								(String) user.getProperty("gender"), (String) user.getProperty("token_for_business"), owner.getDeviceId(), owner.getClientVersion(),
								new FacebookLoginResponseListener(owner), new FacebookLoginErrorListener(owner));
					}
				} else
				{
					if(owner.progressDialog != null && !owner.context.isFinishing() && owner.progressDialog.isShowing())
					{
						owner.progressDialog.dismiss();
					}
					DialogHelper.showMessage(owner.getActivity(), owner.getString(R.string.maintain_error_message));
				}
			}
			response.getError();
		} catch (Exception e)
		{
		}
	}
}
