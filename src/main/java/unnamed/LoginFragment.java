package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.core.ScoinGameSDKVersion;
import com.valraren.gamesdk.widgets.ScoinEditText;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The login screen: the login methods of the config (arguments com.valraren.gamesdk.login.methods
 * and com.valraren.gamesdk.app.status): a Scoin account with a link to register, Facebook and
 * Google. An app in review offers the Scoin account only.
 */
public final class LoginFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

	static final String GOOGLE_TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

	private ScoinEditText usernameField;
	private ScoinEditText passwordField;
	private ValidatorGroup validatorGroup;
	private AccountManager accountManager;
	private Account[] googleAccounts;
	private Account googleAccount;
	GoogleCloudMessaging gcm;
	String registrationId;
	String senderId = ScoinGameSDK.getSenderId(ScoinGameSDK.getInstance());

	@Override
	protected void trackScreen() {
		AnalyticsLogger.logEvent("LOGIN");
	}

	@Override
	protected void setupValidation() {
		validatorGroup = new ValidatorGroup();
		FieldValidator usernameValidator = new FieldValidator(usernameField);
		usernameValidator.addRule(new RequiredValidator(context));
		FieldValidator passwordValidator = new FieldValidator(passwordField);
		passwordValidator.addRule(new RequiredValidator(context));
		validatorGroup.add(usernameValidator);
		validatorGroup.add(passwordValidator);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_login, container, false);
		usernameField = (ScoinEditText) rootView.findViewById(R.id.edt_username);
		passwordField = (ScoinEditText) rootView.findViewById(R.id.edt_password);
		rootView.findViewById(R.id.btn_login).setOnClickListener(new PrimaryClickListener(this));
		rootView.findViewById(R.id.btn_register).setOnClickListener(new SecondaryClickListener(this));
		rootView.findViewById(R.id.btn_facebook).setOnClickListener(this);
		rootView.findViewById(R.id.btn_google).setOnClickListener(this);
		rootView.findViewById(R.id.btn_close).setOnClickListener(this);
		rootView.findViewById(R.id.btn_forgot_pw).setOnClickListener(this);

		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		ArrayList<String> methods = args.getStringArrayList("com.valraren.gamesdk.login.methods");
		if (methods == null) {
			methods = new ArrayList<String>();
		}
		boolean inReview = TextUtils.equals("InReview", args.getString("com.valraren.gamesdk.app.status"));
		showIf(R.id.layout_scoin, methods.contains("LOGIN_SCOIN"));
		showIf(R.id.btn_facebook, methods.contains("LOGIN_FB") && !inReview);
		showIf(R.id.btn_google, methods.contains("LOGIN_GG") && !inReview);
		return rootView;
	}

	private void showIf(int id, boolean shown) {
		rootView.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			context.finish();
		} else if (id == R.id.btn_forgot_pw) {
			open(new ForgotPwFragment());
		} else if (id == R.id.btn_facebook) {
			Session session = Session.getActiveSession();
			if (session == null || session.isClosed()) {
				session = new Session(context);
				Session.setActiveSession(session);
			}
			if (session.isOpened()) {
				loginWithFacebookSession(this, session);
			} else {
				showProgress("", true);
				session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("public_profile", "email"))
						.setCallback(new FacebookSessionCallback(this)));
			}
		} else if (id == R.id.btn_google) {
			accountManager = AccountManager.get(context);
			googleAccounts = AssetReader.getGoogleAccounts(accountManager);
			if (googleAccounts.length == 0) {
				DialogHelper.showMessage(context, getString(R.string.no_google_account));
				return;
			}
			new AlertDialog.Builder(context).setTitle(R.string.title_gg_dialog)
					.setItems(AssetReader.getAccountNames(googleAccounts), this).show();
		}
	}

	/** A Google account picked: its token, then the user info with it (AccountAuthCallback). */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		googleAccount = googleAccounts[which];
		AnalyticsLogger.logEvent("LOGIN_GG", "START", "");
		requestGoogleToken();
	}

	private void requestGoogleToken() {
		showProgress("", true);
		accountManager.getAuthToken(googleAccount, GOOGLE_TOKEN_TYPE, null, false, new AccountAuthCallback(this), null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 18) {
			if (resultCode == Activity.RESULT_OK) {
				requestGoogleToken();
			} else {
				hideProgress();
			}
		} else if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(context, requestCode, resultCode, data);
		}
	}

	private void open(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	String getDeviceId() {
		return AssetReader.getDeviceId(context);
	}

	String getClientVersion() {
		return ScoinGameSDKVersion.BUILD;
	}

	static void onPrimaryClick(LoginFragment f) {
		if (f.validatorGroup.validate()) {
			f.showProgress("", true);
			f.apiClient.login(f.tag, f.usernameField.getText().toString().trim(), f.passwordField.getText().toString().trim(),
					new PlainLoginResponseListener(f), new PlainLoginErrorListener(f));
		}
	}

	static void onSecondaryClick(LoginFragment f) {
		f.open(new RegisterFragment());
	}

	static void loginWithFacebookSession(LoginFragment f, Session session) {
		Request request = Request.newMeRequest(session, new FacebookUserCallback(f, session));
		Bundle fields = new Bundle();
		fields.putString("fields", "id,name,email,gender,token_for_business");
		request.setParameters(fields);
		request.executeAsync();
	}

	static GoogleLoginResponseListener createGoogleResponseListener(LoginFragment f) {
		return new GoogleLoginResponseListener(f);
	}

	static GoogleLoginErrorListener createGoogleErrorListener(LoginFragment f) {
		return new GoogleLoginErrorListener(f);
	}

	/** After a login: the push registration of this user. */
	static void registerForPush(LoginFragment f, String userName, String userId) {
		new GcmRegisterTask(f).execute(new String[] {userName, userId});
	}

	static void sendRegistrationToServer(LoginFragment f, String regId, String userName, String userId) {
		ScoinGameSDK sdk = ScoinGameSDK.getInstance();
		f.apiClient.sendRegistrationId(f.tag, regId, userName, userId, new GcmRegisterResponseListener(sdk), new GcmRegisterErrorListener(sdk));
	}

	/** Kept with the app version, as the SDK keeps it. */
	static void storeRegistrationId(LoginFragment f, Context context, String regId) {
		ScoinGameSDK.saveRegistrationIdFor(ScoinGameSDK.getInstance(), regId);
	}
}
