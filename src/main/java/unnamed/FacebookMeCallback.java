/*
 * Receives the Facebook profile fetched by RecoveryMethodFragment.requestFacebookProfile. If the
 * session that made the request is still the active one, it builds a FacebookUser and sends a
 * Facebook login through the fragment's API client, tied to the account's user name. The progress
 * indicator is hidden on every completion, whether or not a user came back.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookMeCallback
  implements Request.GraphUserCallback
{
  private RecoveryMethodFragment fragment;
  private final Session session;

  FacebookMeCallback(RecoveryMethodFragment fragment, Session session)
  {
    this.fragment = fragment;
    this.session = session;
  }

  public final void onCompleted(GraphUser user, Response response)
  {
    this.fragment.hideProgress();
    // Comparing with the active session drops replies for a session that was replaced in the
    // meantime; a null user sends no login.
    if ((this.session == Session.getActiveSession()) && (user != null))
    {
      String email = (String)user.getProperty("email");
      FacebookUser facebookUser = new FacebookUser(user.getId(), (String)user.getProperty("token_for_business"), (String)user.getProperty("gender"), user.getName(), email);
      // The display name fills both name arguments of loginFacebook, and the success listener gets
      // the FacebookUser built above.
      this.fragment.apiClient.loginFacebook(this.fragment.tag, user.getId(), (String)user.getProperty("email"), user.getName(), user.getName(), (String)user.getProperty("gender"), (String)user.getProperty("token_for_business"), this.fragment.userName, RecoveryMethodFragment.loginFbListener(this.fragment, facebookUser), RecoveryMethodFragment.loginFbErrorListener(this.fragment));
    }
    response.getError();
  }
}
