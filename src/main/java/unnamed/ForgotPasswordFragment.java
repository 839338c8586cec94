/*
 * Lets a user who signed in with Facebook or Google set a new password. onCreateView reads the
 * Facebook user, the Google user and a user name from the arguments. setupValidation requires the
 * new password, checks its length and password rule, and checks that the confirmation matches.
 * onClick then sends a recovery request for whichever social user is present, and the responses go
 * to the RecoverPw listeners.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

public final class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener
{
    private ScoinEditText newPasswordEdit;
    private ScoinEditText confirmPasswordEdit;
    private ImageButton backButton;
    private ImageButton closeButton;
    private ScoinButton completeButton;
    private ScoinTextView headerText;
    /**
     * Either user may be null. onClick sends one recovery request per non-null user, so both
     * requests go out when both are set.
     */
    private UserProfile ggUser;
    private FacebookUser fbUser;
    private Bundle arguments;
    /**
     * Stays "" when the arguments carry no user name, and is passed through to both recovery
     * calls.
     */
    private String userName = "";
    private ValidatorGroup validatorGroup;

    @Override
    protected final void trackScreen()
    {
        AnalyticsLogger.logEvent("FORGOT_PW_NATIVE");
    }

    @Override
    protected final void setupValidation()
    {
        validatorGroup = new ValidatorGroup();
        FieldValidator passwordHolder = new FieldValidator(newPasswordEdit);
        passwordHolder.addRule(new RequiredValidator(context));
        // The confirm field has no rules of its own; only this match ties it to the new password.
        MatchValidator match = new MatchValidator(newPasswordEdit, confirmPasswordEdit);
        RegexValidator lengthRegex = new RegexValidator(context, R.string.validator_string_length);
        // Requires 6 to 16 characters of any kind; "abc12", with 5 characters, fails.
        lengthRegex.setPattern("^.{6,16}$");
        passwordHolder.addRule(lengthRegex);
        PasswordValidator passwordValidator = new PasswordValidator(context);
        passwordHolder.addRule(passwordValidator);
        validatorGroup.add(passwordHolder);
        validatorGroup.add(match);
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_back)
            getFragmentManager().popBackStack();
        else if (id == R.id.btn_complete && validatorGroup.validate())
        {
            // The dialog is shown before either request is sent.
            showProgress("", true);
            if (fbUser != null)
                apiClient.recoverPasswordFacebook(tag, fbUser.id, fbUser.name, fbUser.email, fbUser.email, fbUser.avatar, fbUser.token, newPasswordEdit.getText().toString().trim(), userName, new RecoverPwFbResponseListener(this), new RecoverPwFbErrorListener(this));
            if (ggUser != null)
                apiClient.recoverPasswordGoogle(tag, newPasswordEdit.getText().toString().trim(), ggUser.id, ggUser.email, ggUser.picture, ggUser.token, userName, new RecoverPwGgResponseListener(this), new RecoverPwGgErrorListener(this));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_forgot_pw_fb_gg, container, false);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        completeButton = (ScoinButton) rootView.findViewById(R.id.btn_complete);
        // INVISIBLE hides the close button but keeps its space in the header layout.
        closeButton.setVisibility(View.INVISIBLE);
        headerText = (ScoinTextView) rootView.findViewById(R.id.tv_header);
        headerText.setText(context.getString(R.string.recovery_password));
        newPasswordEdit = (ScoinEditText) rootView.findViewById(R.id.edt_new_password);
        confirmPasswordEdit = (ScoinEditText) rootView.findViewById(R.id.edt_confirm_password);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        if (getArguments() != null)
        {
            arguments = getArguments();
            if (arguments.containsKey("com.valraren.fb.user"))
                fbUser = (FacebookUser) getArguments().getParcelable("com.valraren.fb.user");
            if (arguments.containsKey("com.valraren.gg.user"))
                ggUser = (UserProfile) getArguments().getParcelable("com.valraren.gg.user");
            if (arguments.containsKey("com.valraren.gamesdk.user_name"))
                userName = getArguments().getString("com.valraren.gamesdk.user_name");
        }
        return rootView;
    }
}
