/*
 * onCreateView binds the fields and reads the user name argument. setupValidation then builds the
 * rules and asks the server for the questions, and SecretQuestionLoadListener fills questions and
 * the spinner. onClick sends the chosen question's id, the trimmed answer and the trimmed new
 * password only after the list has loaded and every rule passes. RecoverPwQuestionResponseListener
 * takes the reply.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

import java.util.List;

/**
 * Password recovery by secret question: the user picks the account's question from the server's
 * list, answers it and sets a new password. Argument com.valraren.gamesdk.user_name.
 */
public final class SecretQuestionFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * SecretQuestionLoadListener sets this list. It stays null until the list loads, or again
     * after a failed load, and a null list blocks submitting. Its order matches the spinner's
     * items, so a spinner position indexes it directly.
     */
    List<SecretQuestion> questions;
    Spinner questionSpinner;
    private ScoinEditText answerEdit;
    private ScoinEditText newPasswordEdit;
    private ScoinEditText confirmPasswordEdit;
    /**
     * Stays empty unless the argument is given, and is sent as it is with the recovery request.
     */
    private String userName = "";
    private ValidatorGroup validatorGroup;

    @Override
    protected final void trackScreen()
    {
        AnalyticsLogger.logEvent("FORGOT_PW_QUESTION");
    }

    /** The same password rules as the Facebook and Google step, then loads the question list. */
    @Override
    protected final void setupValidation()
    {
        validatorGroup = new ValidatorGroup();
        // This reads the field that onCreateView bound, so setupValidation has to run after the
        // views exist.
        FieldValidator answerHolder = new FieldValidator(answerEdit);
        answerHolder.addRule(new RequiredValidator(context));
        FieldValidator passwordHolder = new FieldValidator(newPasswordEdit);
        passwordHolder.addRule(new RequiredValidator(context));
        RegexValidator lengthRegex = new RegexValidator(context, R.string.validator_string_length);
        // Any 6 to 16 characters pass: a 5-character password fails, one of 16 passes and one of
        // 17 fails.
        lengthRegex.setPattern("^.{6,16}$");
        passwordHolder.addRule(lengthRegex);
        passwordHolder.addRule(new PasswordValidator(context));
        validatorGroup.add(answerHolder);
        validatorGroup.add(passwordHolder);
        // The match check is added last, and ValidatorGroup stops at the first failing check. So a
        // mismatch is only reported once the answer and password rules pass.
        validatorGroup.add(new MatchValidator(newPasswordEdit, confirmPasswordEdit));
        // Either callback of the listener hides the progress shown here.
        showProgress("", true);
        SecretQuestionLoadListener listener = new SecretQuestionLoadListener(this);
        apiClient.getSecretQuestions(tag, listener, listener);
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();
        // Back pops this screen off the fragment back stack.
        if (id == R.id.btn_back)
            getFragmentManager().popBackStack();
        else if (id == R.id.btn_complete && questions != null && validatorGroup.validate())
        {
            showProgress("", true);
            SecretQuestion question = questions.get(questionSpinner.getSelectedItemPosition());
            RecoverPwQuestionResponseListener listener = new RecoverPwQuestionResponseListener(this);
            // The answer and the new password are trimmed before sending, so blanks typed at
            // either end are dropped. The confirmation field only takes part in validation.
            apiClient.recoverPasswordQuestion(tag, userName, question.id, answerEdit.getText().toString().trim(),
                    newPasswordEdit.getText().toString().trim(), listener, listener);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_forgot_pw_question, container, false);
        // The close button stays in the layout but is invisible; only back and complete get
        // listeners.
        rootView.findViewById(R.id.btn_close).setVisibility(View.INVISIBLE);
        ((ScoinTextView) rootView.findViewById(R.id.tv_header)).setText(R.string.forgot_pw_question_title);
        questionSpinner = (Spinner) rootView.findViewById(R.id.spn_question);
        answerEdit = (ScoinEditText) rootView.findViewById(R.id.edt_answer);
        newPasswordEdit = (ScoinEditText) rootView.findViewById(R.id.edt_new_password);
        confirmPasswordEdit = (ScoinEditText) rootView.findViewById(R.id.edt_confirm_password);
        ((ImageButton) rootView.findViewById(R.id.btn_back)).setOnClickListener(this);
        ((ScoinButton) rootView.findViewById(R.id.btn_complete)).setOnClickListener(this);
        // With no bundle or no key, userName stays empty.
        if (getArguments() != null && getArguments().containsKey("com.valraren.gamesdk.user_name"))
            userName = getArguments().getString("com.valraren.gamesdk.user_name");
        return rootView;
    }
}
