/*
 * Lets a user change the password. setupValidation registers rules for the old, new and
 * confirmation inputs. The complete button sends the old and new password with the access token
 * only when the group validates. UpdatePasswordResponseListener then either offers a fresh login
 * with the new password or shows the server's message.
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

public final class UpdatePasswordFragment extends BaseFragment implements View.OnClickListener {

    private ScoinEditText oldPasswordInput;
    /**
     * Package-private so UpdatePasswordConfirmListener can read the new password for the follow-up
     * login.
     */
    ScoinEditText newPasswordInput;
    private ScoinEditText confirmPasswordInput;

    private ScoinButton completeButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    /**
     * Created in setupValidation and used by onClick, so setupValidation must have run before the
     * complete button is pressed.
     */
    private ValidatorGroup validatorGroup;

    private ScoinTextView headerText;

    @Override
    protected final void trackScreen() {
    }

    @Override
    protected final void setupValidation() {
        validatorGroup = new ValidatorGroup();
        // CurrentPassword
        FieldValidator oldPasswordValidator = new FieldValidator(oldPasswordInput);
        oldPasswordValidator.addRule(new RequiredValidator(context));

        // New Password
        FieldValidator newPasswordValidator = new FieldValidator(newPasswordInput);
        newPasswordValidator.addRule(new RequiredValidator(context));

        // Confirm Password
        MatchValidator matchValidator = new MatchValidator(newPasswordInput, confirmPasswordInput);
        RegexValidator lengthValidator = new RegexValidator(context, R.string.validator_string_length);
        // A new password of 5 characters fails, one of 16 passes, and 17 fails again.
        final String lengthRegex = "^.{6,16}$";
        lengthValidator.setPattern(lengthRegex);
        newPasswordValidator.addRule(lengthValidator);

        PasswordValidator passwordValidator = new PasswordValidator(context);
        newPasswordValidator.addRule(passwordValidator);

        // The new password carries three rules: required, length and PasswordValidator.
        validatorGroup.add(newPasswordValidator); // first
        validatorGroup.add(oldPasswordValidator);
        validatorGroup.add(matchValidator);
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_complete) {
            if (validatorGroup.validate()) {
                showProgress("", true);

                // Both passwords are trimmed, so spaces the user typed around them are never sent.
                apiClient.updatePassword(tag, sessionHelper.getAccessToken(),
                        oldPasswordInput.getText().toString().trim(), newPasswordInput.getText()
                                .toString().trim(), new UpdatePasswordResponseListener(this),
                        new UpdatePasswordErrorListener(this));
            }
        } else if (id == R.id.btn_back)
            getActivity().finish();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_pw, container, false);
        completeButton = (ScoinButton) rootView.findViewById(R.id.btn_complete);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);

        // The close button is hidden and has no click listener; only back, which finishes the
        // activity, is wired.
        closeButton.setVisibility(View.INVISIBLE);

        headerText = (ScoinTextView) rootView.findViewById(R.id.tv_header);
        headerText.setText(context.getString(R.string.btn_forgot_pw_step2));

        oldPasswordInput = (ScoinEditText) rootView.findViewById(R.id.edt_old_password);
        newPasswordInput = (ScoinEditText) rootView.findViewById(R.id.edt_new_password);
        confirmPasswordInput = (ScoinEditText) rootView.findViewById(R.id.edt_confirm_password);

        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return rootView;
    }
}
