/*
 * Second step of password recovery. It receives the AccountUserInfo found by the lookup, shows
 * only the buttons for methods that account has, and starts the one chosen. Google lists device
 * accounts and hands the pick to GoogleAccountClickListener. Facebook opens a session reporting to
 * RecoverySessionCallback, and requestFacebookProfile fetches the profile that FacebookMeCallback
 * turns into a login. Secret question opens SecretQuestionFragment. The static factories let the
 * package's listeners chain their follow-up listeners onto this fragment, and they read userName
 * to tie each request to the account being recovered.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.facebook.Request;
import com.facebook.Session;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinTextView;

import java.util.Arrays;
import java.util.List;

public final class RecoveryMethodFragment extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Lists the same permissions that the Facebook open request in onClick builds for itself.
   */
  static final List facebookPermissions = Arrays.asList(new String[] { "public_profile", "email" });
  private AccountUserInfo user;
  private ImageButton backButton;
  private ImageButton closeButton;
  private ScoinButton facebookButton;
  private ScoinButton googleButton;
  private ScoinTextView headerNote;
  private ScoinTextView headerText;
  /**
   * Set in trackScreen rather than at creation; the Google branch of onClick reads it to list
   * accounts.
   */
  AccountManager accountManager;
  private Bundle args;
  /**
   * Created in onCreateView; onStart, onStop and both Facebook open calls share this one instance,
   * so adding and removing the callback pair up.
   */
  Session.StatusCallback sessionCallback;
  private ScoinButton secretQuestionButton;
  /**
   * Set only when Facebook is tapped; while it is empty, onActivityResult, onSaveInstanceState,
   * onStart and onStop leave the active Facebook session alone.
   */
  private String sessionToken;
  String pendingEmail;
  /**
   * Starts empty so the header note can still be formatted when no user argument arrived.
   * onCreateView replaces it with the account's username.
   */
  String userName = "";

  /**
   * These factories let listeners elsewhere in the package build the next listener bound to this
   * fragment; FacebookMeCallback, for example, uses loginFbListener and loginFbErrorListener.
   */
  static Response.Listener loginFbListener(RecoveryMethodFragment fragment, FacebookUser facebookUser)
  {
    return new LoginFbResponseListener(fragment, facebookUser);
  }

  /**
   * GoogleConnectResponseListener calls this so the check reply keeps the same profile the check
   * was started with.
   */
  static Response.Listener checkUserGgListener(RecoveryMethodFragment fragment, UserProfile googleUser)
  {
    return new CheckUserGgResponseListener(fragment, googleUser);
  }

  // Loads the Facebook profile fields needed to log in with the given session.
  static void requestFacebookProfile(RecoveryMethodFragment fragment, Session session)
  {
    Bundle fields = new Bundle();
    // Asks for token_for_business, gender and email explicitly because FacebookMeCallback reads
    // each of them as a property.
    fields.putString("fields", "id,email,first_name,gender,last_name,name,token_for_business");
    // The callback also gets the session so it can drop the reply if another session has become
    // active meanwhile.
    Request request = Request.newMeRequest(session, new FacebookMeCallback(fragment, session));
    request.setParameters(fields);
    // Runs in the background; the callback hides the progress indicator when it completes.
    request.executeAsync();
  }

  static Response.Listener loginGgApiListener(RecoveryMethodFragment fragment)
  {
    return new GoogleConnectResponseListener(fragment);
  }

  static Response.ErrorListener loginGgApiErrorListener(RecoveryMethodFragment fragment)
  {
    return new LoginGgApiErrorListener(fragment);
  }

  static Response.ErrorListener loginFbErrorListener(RecoveryMethodFragment fragment)
  {
    return new LoginFbErrorListener(fragment);
  }

  static Response.ErrorListener checkUserGgErrorListener(RecoveryMethodFragment fragment)
  {
    return new CheckUserGgErrorListener(fragment);
  }

  /**
   * The screen has no input fields, so there is nothing to validate.
   */
  @Override
  protected final void setupValidation()
  {
  }

  @Override
  protected final void trackScreen()
  {
    // The Google branch of onClick needs this manager to list device accounts.
    this.accountManager = AccountManager.get(this.context);
    AnalyticsLogger.logEvent("FORGOT_PW_NATIVE");
  }

  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Activity results reach the Facebook session only after Facebook was tapped; otherwise they
    // are ignored.
    if (!TextUtils.isEmpty(this.sessionToken))
      Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
  }

  public final void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_back)
    {
      getFragmentManager().popBackStack();
    }
    else if (id == R.id.btn_google)
    {
      AnalyticsLogger.logEvent("LOGIN_GG", "START", "");
      // The names are in the same order as accounts, so the click listener can map the tapped
      // index back to its Account.
      Account[] accounts = AssetReader.getGoogleAccounts(this.accountManager);
      String[] names = AssetReader.getAccountNames(accounts);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
      builder.setTitle(this.context.getString(R.string.title_gg_dialog));
      builder.setItems(names, new GoogleAccountClickListener(this, accounts));
      builder.show();
    }
    else if (id == R.id.btn_facebook)
    {
      // Any exception while starting Facebook is swallowed, so a failure leaves the screen
      // unchanged.
      try
      {
        // Stored first so the lifecycle methods start forwarding to the session from now on.
        this.sessionToken = AssetReader.getSessionToken(this.context);
        Session session = Session.getActiveSession();
        // A missing or closed session is replaced by a new one made active before any open is
        // tried.
        if ((session == null) || (session.isClosed()))
        {
          session = new Session(this.context);
          Session.setActiveSession(session);
        }
        // A session that is neither opened nor closed is opened for read with public_profile and
        // email. Otherwise openActiveSession opens or reuses the active session and may show the
        // login UI.
        if ((session != null) && (!session.isOpened()) && (!session.isClosed()))
          session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList(new String[] { "public_profile", "email" })).setCallback(this.sessionCallback));
        else
          Session.openActiveSession(getActivity(), this, true, this.sessionCallback);
      }
      catch (Exception e)
      {
      }
    }
    else if (id == R.id.btn_secret_question)
    {
      // Only the user name is passed on; SecretQuestionFragment gets nothing else about the
      // account.
      Fragment fragment = new SecretQuestionFragment();
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      Bundle arguments = new Bundle();
      arguments.putString("com.valraren.gamesdk.user_name", this.userName);
      fragment.setArguments(arguments);
      transaction.replace(R.id.container, fragment);
      transaction.addToBackStack(null);
      transaction.commit();
    }
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_forgot_pw_s1, container, false);
    this.headerNote = (ScoinTextView)this.rootView.findViewById(R.id.tv_note);
    this.googleButton = (ScoinButton)this.rootView.findViewById(R.id.btn_google);
    this.facebookButton = (ScoinButton)this.rootView.findViewById(R.id.btn_facebook);
    this.secretQuestionButton = (ScoinButton)this.rootView.findViewById(R.id.btn_secret_question);
    this.backButton = (ImageButton)this.rootView.findViewById(R.id.btn_back);
    this.closeButton = (ImageButton)this.rootView.findViewById(R.id.btn_close);
    // INVISIBLE hides the close button but keeps its space in the layout.
    this.closeButton.setVisibility(View.INVISIBLE);
    this.backButton.setOnClickListener(this);
    this.googleButton.setOnClickListener(this);
    this.facebookButton.setOnClickListener(this);
    this.secretQuestionButton.setOnClickListener(this);
    this.headerText = (ScoinTextView)this.rootView.findViewById(R.id.tv_header);
    this.headerText.setText(this.context.getString(R.string.choose_recovery_method));
    // Without the user argument, all three buttons keep their layout visibility and userName stays
    // empty.
    if (getArguments() != null)
    {
      this.args = getArguments();
      if (this.args.containsKey("com.valraren.gamesdk.user"))
      {
        this.user = (AccountUserInfo)getArguments().getParcelable("com.valraren.gamesdk.user");
        // Each button is shown only when the account has that method: a Facebook id, a Google id,
        // or a secret question.
        if (TextUtils.isEmpty(this.user.facebookId))
          this.facebookButton.setVisibility(View.GONE);
        else
          this.facebookButton.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(this.user.googleId))
          this.googleButton.setVisibility(View.GONE);
        else
          this.googleButton.setVisibility(View.VISIBLE);
        if (!this.user.hasSecretQuestion)
          this.secretQuestionButton.setVisibility(View.GONE);
        else
          this.secretQuestionButton.setVisibility(View.VISIBLE);
        this.userName = this.user.username;
      }
    }
    // The user name is put into the note; with an empty userName the text appears with nothing
    // substituted.
    String note = String.format(this.context.getResources().getString(R.string.lbl_forgot_pw2_note1), new Object[] { this.userName });
    Spannable spannable = new SpannableString(note);
    // Bolds from offset 87 to the end of the formatted note. The note must be at least 87
    // characters long, or setSpan throws.
    spannable.setSpan(new StyleSpan(Typeface.BOLD), 87, note.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.headerNote.setText(spannable);
    // Created before onStart runs, so onStart and onStop always have a callback to add and remove.
    this.sessionCallback = new RecoverySessionCallback(this);
    return this.rootView;
  }

  public final void onSaveInstanceState(Bundle outState)
  {
    // Saves the Facebook session state only once a Facebook attempt has begun.
    if (!TextUtils.isEmpty(this.sessionToken))
      Session.saveSession(Session.getActiveSession(), outState);
  }

  public final void onStart()
  {
    super.onStart();
    // Registering in onStart and removing in onStop keeps the callback attached only while the
    // fragment is started.
    if (!TextUtils.isEmpty(this.sessionToken))
    {
      Session.getActiveSession().addCallback(this.sessionCallback);
    }
  }

  public final void onStop()
  {
    super.onStop();
    if (!TextUtils.isEmpty(this.sessionToken))
    {
      Session.getActiveSession().removeCallback(this.sessionCallback);
    }
  }
}
