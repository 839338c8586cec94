/*
 * Form for choosing a secret question and answer, plus the account password when the user has no
 * secret question yet. trackScreen reads the user from the arguments, and onCreateView and
 * setupValidation both check that user to decide whether the password field is shown and required.
 * setupValidation also requests the question list, and SecretQuestionListResponseListener fills
 * spnQuestion from it. onClick sends the chosen question id, the answer, the password and the
 * syntax code through addSecretQuestion.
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

public final class AddSecretQuestionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These four fields are package-visible so SecretQuestionListResponseListener can fill the
     * spinner and enable the text fields.
     */
    CardSpinnerAdapter questionAdapter;
    List questions;
    ScoinEditText edtAnswer, edtPassword;
    Spinner spnQuestion;

    private ScoinButton btnConfirm;
    private ImageButton btnBack, btnClose;
    private ScoinTextView tvHeader, tvLabel;

    private ValidatorGroup validators;
    /**
     * Null until trackScreen finds the user key in the arguments.
     */
    private AccountUserInfo user;
    /**
     * Holds the trimmed password from the last confirm that passed validation; it is empty before
     * that.
     */
    private String password = "";

    @Override
    protected final void trackScreen() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("com.valraren.gamesdk.user")) {
                user = arguments.getParcelable("com.valraren.gamesdk.user");
            }
        }

        AnalyticsLogger.logEvent("ADD_SECRET_QUESTION");
    }

    @Override
    protected final void setupValidation() {
        validators = new ValidatorGroup();

        // Password is required only for a known user without a secret question. When user is null,
        // no password rule is added.
        if (user != null && !user.hasSecretQuestion) {
            FieldValidator passwordValidator = new FieldValidator(edtPassword);
            passwordValidator.addRule(new RequiredValidator(context));
            validators.add(passwordValidator);
        }

        FieldValidator answerValidator = new FieldValidator(edtAnswer);
        answerValidator.addRule(new RequiredValidator(context));
        validators.add(answerValidator);

        // The list is loaded asynchronously behind a progress dialog; the spinner stays empty
        // until the reply arrives.
        showProgress("", false);
        apiClient.getSecretQuestions(tag,
                new SecretQuestionListResponseListener(this),
                new SecretQuestionListErrorListener(this));
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (validators.validate()) {
                // The cast assumes the adapter holds SecretQuestion items. Id -1 marks the hint
                // entry appended by the list listener, so choosing it shows a notice instead of
                // sending.
                SecretQuestion question = (SecretQuestion) spnQuestion.getSelectedItem();
                if (question.id != -1) {
                    showProgress("", false);
                    // The password field is read and sent even when it is hidden.
                    password = edtPassword.getText().toString().trim();
                    apiClient.addSecretQuestion(tag, SessionHelper.getSessionKey(), question.id,
                            edtAnswer.getText().toString().trim(), password, SessionHelper.getSyntaxCode(),
                            new AddSecretQuestionResponseListener(this),
                            new AddSecretQuestionErrorListener(this));
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.notice),
                            context.getString(R.string.validator_empty_secret_question),
                            new AddSecretQuestionDialogListener(this));
                }
            }
        } else if (id == R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.btn_close) {
            getActivity().finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_question, container, false);
        edtPassword = (ScoinEditText) rootView.findViewById(R.id.edt_password);
        edtAnswer = (ScoinEditText) rootView.findViewById(R.id.edt_answer);
        spnQuestion = (Spinner) rootView.findViewById(R.id.spn_question);
        btnConfirm = (ScoinButton) rootView.findViewById(R.id.btn_confirm);
        btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        tvHeader = (ScoinTextView) rootView.findViewById(R.id.tv_header);
        tvLabel = (ScoinTextView) rootView.findViewById(R.id.tv_lable_2);
        btnClose.setVisibility(View.GONE);
        tvHeader.setText(context.getString(R.string.input_secret_question));
        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Users who already have a secret question skip the password, so both its field and its
        // label are hidden. With a null user both stay visible.
        if (user != null && user.hasSecretQuestion) {
            edtPassword.setVisibility(View.GONE);
            tvLabel.setVisibility(View.GONE);
        }

        return rootView;
    }
}
