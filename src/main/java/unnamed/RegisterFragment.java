/*
 * A registration screen whose fields are bound in onCreateView and checked by a validator group
 * that setupValidation builds from those fields. On the register button, a passing check sends the
 * trimmed user name and password with listeners that hold this fragment. The package-private
 * methods are the later steps those listeners and the push task, which also receive this fragment,
 * can call back into: push registration, sending and saving the id, and the first login.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.widgets.ScoinEditText;

/**
 * Creates a Scoin account (user name, password twice) and logs it in.
 */
public final class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private ScoinEditText usernameField;
	private ScoinEditText passwordField;
	private ScoinEditText confirmPasswordField;
	private ValidatorGroup validatorGroup;
	GoogleCloudMessaging gcm;
	String registrationId;
	/**
	 * Read from the SDK singleton when this fragment object is constructed, not when the view is
	 * created.
	 */
	String senderId = ScoinGameSDK.getSenderId(ScoinGameSDK.getInstance());

	@Override
	protected void trackScreen() {
		AnalyticsLogger.logEvent("REGISTER");
	}

	@Override
	protected void setupValidation() {
		// A new group on every call; the fields must already be bound, since each validator is
		// given the field reference at that moment.
		validatorGroup = new ValidatorGroup();
		FieldValidator usernameValidator = new FieldValidator(usernameField);
		usernameValidator.addRule(new RequiredValidator(context));
		RegexValidator usernameRegex = new RegexValidator(context, R.string.validator_user_name_string_length);
		// 4 to 30 letters, digits, dots or underscores: "john_doe" passes, "joe" (3 characters)
		// and "john doe" (space) fail.
		usernameRegex.setPattern("^[A-Za-z0-9._]{4,30}$");
		usernameValidator.addRule(usernameRegex);
		FieldValidator passwordValidator = new FieldValidator(passwordField);
		passwordValidator.addRule(new RequiredValidator(context));
		RegexValidator lengthRegex = new RegexValidator(context, R.string.validator_string_length);
		// Any 6 to 16 characters, so "abc12" (5) fails and "abc123" passes; the dot does not match
		// line breaks.
		lengthRegex.setPattern("^.{6,16}$");
		passwordValidator.addRule(lengthRegex);
		passwordValidator.addRule(new PasswordValidator(context));
		validatorGroup.add(usernameValidator);
		validatorGroup.add(passwordValidator);
		// Only compares the two password fields; the confirm field gets no rules of its own.
		validatorGroup.add(new MatchValidator(passwordField, confirmPasswordField));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_register, container, false);
		usernameField = (ScoinEditText) rootView.findViewById(R.id.edt_username);
		passwordField = (ScoinEditText) rootView.findViewById(R.id.edt_password);
		confirmPasswordField = (ScoinEditText) rootView.findViewById(R.id.edt_confirm_password);
		rootView.findViewById(R.id.btn_register).setOnClickListener(this);
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_close).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			getFragmentManager().popBackStack();
		} else if (id == R.id.btn_close) {
			context.finish();
		} else if (id == R.id.btn_register && validatorGroup.validate()) {
			showProgress("", true);
			// Both values are trimmed before sending, so " abc123 " goes out as "abc123"; the tag
			// lets the request be matched in the queue.
			apiClient.register(tag, usernameField.getText().toString().trim(), passwordField.getText().toString().trim(),
					new RegisterResponseListener(this), new RegisterErrorListener(this));
		}
	}

	/** The new account's push registration. */
	void onRegistered(String userName, String userId) {
		// The task receives the user name first and the user id second.
		new NewAccountGcmRegisterTask(this).execute(new String[] {userName, userId});
	}

	void sendRegistrationIdToServer(String regId, String userName, String userId) {
		apiClient.sendRegistrationId(tag, regId, userName, userId, new RegisterGcmResponseListener(this),
				new GcmRegisterErrorListener(ScoinGameSDK.getInstance()));
	}

	/** Kept with the app version, as the SDK keeps it. */
	void storeRegistrationId(Context context, String regId) {
		ScoinGameSDK.saveRegistrationIdFor(ScoinGameSDK.getInstance(), regId);
	}

	/** The new account's first login: counted, told to the host, and the login screen closes. */
	void onFirstLogin(ScoinSession session) {
		// Read, increment, write back: a stored count of 2 becomes 3.
		sessionHelper.setLoginCount(sessionHelper.getLoginCount() + 1);
		Intent intent = new Intent("com.scoin.login.success");
		// The session travels as an extra of a local broadcast, so only receivers registered with
		// LocalBroadcastManager in this process get it; context is finished next, so it is an
		// activity.
		intent.putExtra("com.valraren.gamesdk.user", session);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		context.finish();
	}
}
