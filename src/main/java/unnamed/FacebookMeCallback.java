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

  FacebookMeCallback(RecoveryMethodFragment paramRecoveryMethodFragment, Session paramSession)
  {
    this.fragment = paramRecoveryMethodFragment;
    this.session = paramSession;
  }

  public final void onCompleted(GraphUser paramGraphUser, Response paramResponse)
  {
    this.fragment.hideProgress();
    if ((this.session == Session.getActiveSession()) && (paramGraphUser != null))
    {
      String email = (String)paramGraphUser.getProperty("email");
      FacebookUser localFacebookUser = new FacebookUser(paramGraphUser.getId(), (String)paramGraphUser.getProperty("token_for_business"), (String)paramGraphUser.getProperty("gender"), paramGraphUser.getName(), email);
      this.fragment.apiClient.loginFacebook(this.fragment.tag, paramGraphUser.getId(), (String)paramGraphUser.getProperty("email"), paramGraphUser.getName(), paramGraphUser.getName(), (String)paramGraphUser.getProperty("gender"), (String)paramGraphUser.getProperty("token_for_business"), this.fragment.userName, RecoveryMethodFragment.loginFbListener(this.fragment, localFacebookUser), RecoveryMethodFragment.loginFbErrorListener(this.fragment));
    }
    paramResponse.getError();
  }
}
