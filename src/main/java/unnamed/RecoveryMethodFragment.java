package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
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
  static final List facebookPermissions = Arrays.asList(new String[] { "public_profile", "email" });
  private AccountUserInfo user;
  private ImageButton backButton;
  private ImageButton closeButton;
  private ScoinButton facebookButton;
  private ScoinButton googleButton;
  private ScoinTextView headerNote;
  private ScoinTextView headerText;
  AccountManager accountManager;
  private Bundle args;
  Session.StatusCallback sessionCallback;
  private ScoinButton secretQuestionButton;
  private String sessionToken;
  String pendingEmail;
  String userName = "";

  static Response.Listener loginFbListener(RecoveryMethodFragment paramRecoveryMethodFragment, FacebookUser paramFacebookUser)
  {
    return new LoginFbResponseListener(paramRecoveryMethodFragment, paramFacebookUser);
  }

  static Response.Listener checkUserGgListener(RecoveryMethodFragment paramRecoveryMethodFragment, UserProfile paramUserProfile)
  {
    return new CheckUserGgResponseListener(paramRecoveryMethodFragment, paramUserProfile);
  }

  // Loads the Facebook profile fields needed to log in with the given session.
  static void requestFacebookProfile(RecoveryMethodFragment paramRecoveryMethodFragment, Session paramSession)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("fields", "id,email,first_name,gender,last_name,name,token_for_business");
    Request localRequest = Request.newMeRequest(paramSession, new FacebookMeCallback(paramRecoveryMethodFragment, paramSession));
    localRequest.setParameters(localBundle);
    localRequest.executeAsync();
  }

  static Response.Listener loginGgApiListener(RecoveryMethodFragment paramRecoveryMethodFragment)
  {
    return new GoogleConnectResponseListener(paramRecoveryMethodFragment);
  }

  static Response.ErrorListener loginGgApiErrorListener(RecoveryMethodFragment paramRecoveryMethodFragment)
  {
    return new LoginGgApiErrorListener(paramRecoveryMethodFragment);
  }

  static Response.ErrorListener loginFbErrorListener(RecoveryMethodFragment paramRecoveryMethodFragment)
  {
    return new LoginFbErrorListener(paramRecoveryMethodFragment);
  }

  static Response.ErrorListener checkUserGgErrorListener(RecoveryMethodFragment paramRecoveryMethodFragment)
  {
    return new CheckUserGgErrorListener(paramRecoveryMethodFragment);
  }

  @Override
  protected final void setupValidation()
  {
  }

  @Override
  protected final void trackScreen()
  {
    AccountManager localAccountManager = AccountManager.get(this.context);
    this.accountManager = localAccountManager;
    AnalyticsLogger.logEvent("FORGOT_PW_NATIVE");
  }

  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (!TextUtils.isEmpty(this.sessionToken))
      Session.getActiveSession().onActivityResult(getActivity(), paramInt1, paramInt2, paramIntent);
  }

  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.btn_back)
    {
      getFragmentManager().popBackStack();
    }
    else if (i == R.id.btn_google)
    {
      AnalyticsLogger.logEvent("LOGIN_GG", "START", "");
      Account[] arrayOfAccount = AssetReader.getGoogleAccounts(this.accountManager);
      String[] arrayOfString = AssetReader.getAccountNames(arrayOfAccount);
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
      localBuilder.setTitle(this.context.getString(R.string.title_gg_dialog));
      localBuilder.setItems(arrayOfString, new GoogleAccountClickListener(this, arrayOfAccount));
      localBuilder.show();
    }
    else if (i == R.id.btn_facebook)
    {
      try
      {
        this.sessionToken = AssetReader.getSessionToken(this.context);
        Session localSession = Session.getActiveSession();
        if ((localSession == null) || (localSession.isClosed()))
        {
          localSession = new Session(this.context);
          Session.setActiveSession(localSession);
        }
        if ((localSession != null) && (!localSession.isOpened()) && (!localSession.isClosed()))
          localSession.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList(new String[] { "public_profile", "email" })).setCallback(this.sessionCallback));
        else
          Session.openActiveSession(getActivity(), this, true, this.sessionCallback);
      }
      catch (Exception localException)
      {
      }
    }
    else if (i == R.id.btn_secret_question)
    {
      Fragment localFragment = new SecretQuestionFragment();
      FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
      Bundle localBundle = new Bundle();
      localBundle.putString("com.valraren.gamesdk.user_name", this.userName);
      localFragment.setArguments(localBundle);
      localFragmentTransaction.replace(R.id.container, localFragment);
      localFragmentTransaction.addToBackStack(null);
      localFragmentTransaction.commit();
    }
  }

  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView1 = paramLayoutInflater.inflate(R.layout.fragment_forgot_pw_s1, paramViewGroup, false);
    this.rootView = localView1;
    View localView2 = this.rootView;
    ScoinTextView localScoinTextView1 = (ScoinTextView)localView2.findViewById(R.id.tv_note);
    this.headerNote = localScoinTextView1;
    View localView3 = this.rootView;
    ScoinButton localScoinButton1 = (ScoinButton)localView3.findViewById(R.id.btn_google);
    this.googleButton = localScoinButton1;
    View localView4 = this.rootView;
    ScoinButton localScoinButton2 = (ScoinButton)localView4.findViewById(R.id.btn_facebook);
    this.facebookButton = localScoinButton2;
    View localView5 = this.rootView;
    ScoinButton localScoinButton3 = (ScoinButton)localView5.findViewById(R.id.btn_secret_question);
    this.secretQuestionButton = localScoinButton3;
    View localView6 = this.rootView;
    ImageButton localImageButton1 = (ImageButton)localView6.findViewById(R.id.btn_back);
    this.backButton = localImageButton1;
    View localView7 = this.rootView;
    ImageButton localImageButton2 = (ImageButton)localView7.findViewById(R.id.btn_close);
    this.closeButton = localImageButton2;
    this.closeButton.setVisibility(4);
    this.backButton.setOnClickListener(this);
    this.googleButton.setOnClickListener(this);
    this.facebookButton.setOnClickListener(this);
    this.secretQuestionButton.setOnClickListener(this);
    View localView8 = this.rootView;
    ScoinTextView localScoinTextView2 = (ScoinTextView)localView8.findViewById(R.id.tv_header);
    this.headerText = localScoinTextView2;
    ScoinTextView localScoinTextView3 = this.headerText;
    String str = this.context.getString(R.string.choose_recovery_method);
    localScoinTextView3.setText(str);
    if (getArguments() != null)
    {
      Bundle localBundle1 = getArguments();
      this.args = localBundle1;
      if (this.args.containsKey("com.valraren.gamesdk.user"))
      {
        AccountUserInfo localAccountUserInfo = (AccountUserInfo)getArguments().getParcelable("com.valraren.gamesdk.user");
        this.user = localAccountUserInfo;
        if (TextUtils.isEmpty(this.user.facebookId))
          this.facebookButton.setVisibility(8);
        else
          this.facebookButton.setVisibility(0);
        if (TextUtils.isEmpty(this.user.googleId))
          this.googleButton.setVisibility(8);
        else
          this.googleButton.setVisibility(0);
        if (!this.user.hasSecretQuestion)
          this.secretQuestionButton.setVisibility(8);
        else
          this.secretQuestionButton.setVisibility(0);
        this.userName = this.user.username;
      }
    }
    Resources localResources = this.context.getResources();
    String note = String.format(localResources.getString(R.string.lbl_forgot_pw2_note1), new Object[] { this.userName });
    Spannable localSpannable = new SpannableString(note);
    StyleSpan localStyleSpan = new StyleSpan(1);
    localSpannable.setSpan(localStyleSpan, 87, note.length(), 33);
    ScoinTextView localScoinTextView4 = this.headerNote;
    localScoinTextView4.setText(localSpannable);
    RecoverySessionCallback localRecoverySessionCallback = new RecoverySessionCallback(this);
    this.sessionCallback = localRecoverySessionCallback;
    return this.rootView;
  }

  public final void onSaveInstanceState(Bundle paramBundle)
  {
    if (!TextUtils.isEmpty(this.sessionToken))
      Session.saveSession(Session.getActiveSession(), paramBundle);
  }

  public final void onStart()
  {
    super.onStart();
    if (!TextUtils.isEmpty(this.sessionToken))
    {
      Session localSession = Session.getActiveSession();
      Session.StatusCallback localStatusCallback = this.sessionCallback;
      localSession.addCallback(localStatusCallback);
    }
  }

  public final void onStop()
  {
    super.onStop();
    if (!TextUtils.isEmpty(this.sessionToken))
    {
      Session localSession = Session.getActiveSession();
      Session.StatusCallback localStatusCallback = this.sessionCallback;
      localSession.removeCallback(localStatusCallback);
    }
  }
}
