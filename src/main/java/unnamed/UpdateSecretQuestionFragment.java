/*
 * Screen for changing the user's secret question and answer. setupValidation requires both answer
 * fields to be non-empty and starts loading the question list. SecretQuestionListListener writes
 * that list back into this fragment's package-visible fields and spinners. The confirm button
 * validates, checks that neither spinner is on the hint entry, then sends both question ids and
 * the trimmed answers with the session token. ChangeSecretQuestionListener and
 * ChangeSecretQuestionErrorListener handle the reply, and back and close both finish the host
 * activity.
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

public final class UpdateSecretQuestionFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Filled by SecretQuestionListListener with SecretQuestion items, the last being the id -1
     * hint entry; the spinners read it through questionAdapter.
     */
    List questions;
    CardSpinnerAdapter questionAdapter;
    Spinner currentQuestionSpinner;
    Spinner newQuestionSpinner;
    ScoinEditText currentAnswerField;
    ScoinEditText newAnswerField;
    private ScoinButton confirmButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    private ScoinTextView headerText;

    /**
     * Built in setupValidation and checked when confirm is tapped.
     */
    private ValidatorGroup validator;

    public UpdateSecretQuestionFragment()
    {
    }

    @Override
    protected final void trackScreen()
    {
        AnalyticsLogger.logEvent("UPDATE_SECRET_QUESTION");
    }

    @Override
    protected final void setupValidation()
    {
        // Each answer field gets a RequiredValidator, so confirm goes no further while either
        // answer is empty.
        validator = new ValidatorGroup();

        FieldValidator currentAnswerValidator = new FieldValidator(
            currentAnswerField);
        currentAnswerValidator.addRule(new RequiredValidator(context));
        FieldValidator newAnswerValidator = new FieldValidator(newAnswerField);
        newAnswerValidator.addRule(new RequiredValidator(context));

        validator.add(currentAnswerValidator);
        validator.add(newAnswerValidator);


        // The progress dialog stays up until a reply listener dismisses it;
        // SecretQuestionListListener does so when the list arrives.
        showProgress("",false);
        apiClient.getSecretQuestions(tag,new SecretQuestionListListener(this),new UpdateSecretQuestionListErrorListener(this));
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_confirm) {

                // When validation fails, nothing is sent and no dialog is shown from here.
                if(validator.validate())
                {
                    // The casts rely on the adapter holding SecretQuestion items, as
                    // SecretQuestionListListener sets up.
                    SecretQuestion currentQuestion = (SecretQuestion)currentQuestionSpinner.getSelectedItem();
                    SecretQuestion newQuestion = (SecretQuestion)newQuestionSpinner.getSelectedItem();
                    // id -1 is the "choose a question" hint entry
                    if(currentQuestion.id != -1 && newQuestion.id != -1)
                    {
                         showProgress("", false);
                         // The token is read before consumeToken runs, so the request carries the
                         // value held at that moment.
                         String token = SessionHelper.getToken();
                         // Answers are trimmed, so leading or trailing spaces never reach the
                         // server.
                         String currentAnswer = currentAnswerField.getText().toString().trim();
                         String newAnswer = newAnswerField.getText().toString().trim();
                         SessionHelper.consumeToken();
                         // Question ids rather than spinner positions are sent, and the check
                         // above keeps the hint's -1 out of the request.
                         apiClient.changeSecretQuestion(tag,
                                token,
                                currentQuestion.id,
                                currentAnswer,
                                newQuestion.id,
                                newAnswer,
                                new ChangeSecretQuestionListener(this),
                                new ChangeSecretQuestionErrorListener(this));
                    }
                    else
                    {

                        // Shown when a spinner is still on the hint entry; its button only closes
                        // the dialog and leaves the form as filled.
                        DialogHelper.showMessage(
                            context,
                            context.getString(R.string.notice),
                            context.getString(R.string.validator_empty_secret_question),
                            new UpdateQuestionDismissListener(this));
                    }
                }

        } else if (id == R.id.btn_back) {
                // Back and close act the same; close is hidden in onCreateView but still wired
                // here.
                getActivity().finish();
        } else if (id == R.id.btn_close) {
                getActivity().finish();
        }
    }
    
    

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_update_question,
                          container, false);
        currentAnswerField = (ScoinEditText) rootView.findViewById(R.id.edt_current_answer);
        newAnswerField = (ScoinEditText) rootView.findViewById(R.id.edt_new_answer);
        currentQuestionSpinner = (Spinner) rootView.findViewById(R.id.spn_current_question);
        newQuestionSpinner = (Spinner) rootView.findViewById(R.id.spn_new_question);
        confirmButton = (ScoinButton) rootView.findViewById(R.id.btn_confirm);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        // Hidden on this screen, though its click listener is still set below.
        closeButton.setVisibility(View.GONE);
        
        headerText = (ScoinTextView) rootView.findViewById(R.id.tv_header);
        headerText.setText(context.getString(R.string.change_secret_question_title));        
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return rootView;
    }
}
