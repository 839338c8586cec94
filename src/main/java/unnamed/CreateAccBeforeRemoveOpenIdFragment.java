/*
 * Asks a user signed in through Facebook or Google to create a username and password before the
 * open-ID link is removed. onCreateView reads the account info and provider from the arguments and
 * shows a warning with the account name in bold. setupValidation sets the field rules, and the
 * update button sends createAccount. On success, RemoveOpenIdSuccessListener passes these same
 * arguments, plus the new username, on to RemoveOpenIdAccActivity. The arguments field and
 * usernameEdit are package-private because that listener reads them.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

public final class CreateAccBeforeRemoveOpenIdFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Fragment arguments, kept so that RemoveOpenIdSuccessListener can add the new username and
     * forward them. This stays null when the fragment was created without arguments.
     */
    Bundle arguments;
    private ImageButton closeButton;
    private ImageButton backButton;
    private ScoinTextView headerText;
    private ScoinButton updateButton;
    private ScoinTextView noteText;
    ScoinEditText usernameEdit;
    private ScoinEditText passwordEdit;
    /**
     * Account info from the arguments. Its facebookName or googleName fills the warning text.
     */
    private AccountUserInfo userInfo;
    /**
     * Provider read from the arguments. Only FACEBOOK and GOOGLE produce a warning text.
     */
    private LoginProvider accType;
    private ValidatorGroup validatorGroup;
    private FieldValidator usernameValidator;
    private FieldValidator passwordValidator;

    @Override
    protected final void trackScreen()
    {

    }

    @Override
    protected final void setupValidation()
    {
        validatorGroup = new ValidatorGroup();
        usernameValidator = new FieldValidator(usernameEdit);
        usernameValidator.addRule(new RequiredValidator(context));
        RegexValidator usernameStringLengthRegex = new RegexValidator(context, R.string.validator_user_name_string_length);
        // Usernames must be 4 to 30 letters, digits, dots or underscores: "ab" fails on length,
        // while "john.doe_1" passes.
        usernameStringLengthRegex.setPattern("^[A-Za-z0-9._]{4,30}$");
        usernameValidator.addRule(usernameStringLengthRegex);
        passwordValidator = new FieldValidator(passwordEdit);
        passwordValidator.addRule(new RequiredValidator(context));
        RegexValidator lengthRegex = new RegexValidator(context, R.string.validator_string_length);
        // Passwords must be 6 to 16 characters of any kind before PasswordValidator's own rule
        // applies, so "12345" fails here.
        lengthRegex.setPattern("^.{6,16}$");
        passwordValidator.addRule(lengthRegex);
        // This local variable shadows the field, so the rule is added through
        // this.passwordValidator.
        PasswordValidator passwordValidator = new PasswordValidator(context);
        this.passwordValidator.addRule(passwordValidator);
        validatorGroup.add(this.passwordValidator);
        validatorGroup.add(usernameValidator);
        AnalyticsLogger.logEvent("CREATE_USER_NAME_REMOVE_ACC");
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_update)
        {
            // setupValidation must have built validatorGroup before this click, and nothing is
            // sent unless every rule passes.
            if (validatorGroup.validate())
            {
                // The progress dialog is closed by whichever of the two listeners receives the
                // response.
                showProgress("", true);
                // Username and password are sent exactly as typed, while
                // RemoveOpenIdSuccessListener forwards the trimmed username.
                apiClient.createAccount(tag, sessionHelper.getAccessToken(), usernameEdit.getText().toString(), passwordEdit.getText().toString(), new RemoveOpenIdSuccessListener(this), new RemoveOpenIdErrorListener(this));
            }
        }
        else if (id == R.id.btn_back)
            getActivity().finish();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_create_acc_before_remove_openid_acc, container, false);
        usernameEdit = (ScoinEditText) rootView.findViewById(R.id.edt_username);
        passwordEdit = (ScoinEditText) rootView.findViewById(R.id.edt_password);
        updateButton = (ScoinButton) rootView.findViewById(R.id.btn_update);
        noteText = (ScoinTextView) rootView.findViewById(R.id.tv_note);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        // The close button is hidden, so back, which finishes the activity, is the only way out of
        // this screen.
        closeButton.setVisibility(View.GONE);
        if (getArguments() != null)
        {
            arguments = getArguments();
            if (arguments.containsKey("com.valraren.gamesdk.user"))
                userInfo = (AccountUserInfo) arguments.get("com.valraren.gamesdk.user");
            if (arguments.containsKey("com.valraren.openid.acc.type"))
                accType = (LoginProvider) getArguments().get("com.valraren.openid.acc.type");
        }
        // Any exception while building the warning is swallowed, and noteText keeps its layout
        // text. Examples are span offsets past the end of the formatted text or a null account
        // name.
        try
        {
            // bold spans sit at fixed offsets of the formatted warning text, shifted by the account name length
            if (userInfo != null && accType == LoginProvider.FACEBOOK)
            {
                String message = String.format(context.getString(R.string.warn_remove_openid_acc), userInfo.facebookName);
                Spannable messageSpan = new SpannableString(message);
                // With a 5-character name, the bold ranges are 64 to 69, 92 to 105 and 109 to 116,
                // with end offsets exclusive.
                messageSpan.setSpan(new StyleSpan(Typeface.BOLD), 64, 64 + userInfo.facebookName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpan.setSpan(new StyleSpan(Typeface.BOLD), 87 + userInfo.facebookName.length(), 100 + userInfo.facebookName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpan.setSpan(new StyleSpan(Typeface.BOLD), 104 + userInfo.facebookName.length(), 111 + userInfo.facebookName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                noteText.setText(messageSpan);
            }
            else if (userInfo != null && accType == LoginProvider.GOOGLE)
            {
                String message = String.format(context.getString(R.string.warn_remove_openid_acc), userInfo.googleName);
                Spannable messageSpan = new SpannableString(message);
                // Same offsets as the Facebook branch, shifted by the length of the Google name
                // instead.
                messageSpan.setSpan(new StyleSpan(Typeface.BOLD), 64, 64 + userInfo.googleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpan.setSpan(new StyleSpan(Typeface.BOLD), 87 + userInfo.googleName.length(), 100 + userInfo.googleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpan.setSpan(new StyleSpan(Typeface.BOLD), 104 + userInfo.googleName.length(), 111 + userInfo.googleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                noteText.setText(messageSpan);
            }
        }
        catch (Exception ignored) { }
        headerText = (ScoinTextView) rootView.findViewById(R.id.tv_header);
        headerText.setText("Tài khoản kết nối");
        updateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return rootView;
    }
}
