/*
 * Lets a user replace an ID number. setupValidation builds a validator group over the four inputs,
 * and the complete button sends the update only when the group's validate() returns true.
 * UpdateIdResponseListener and UpdateIdErrorListener handle the reply. onCreateView also fills a
 * hint naming the email address or addresses stored in the session.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

public final class UpdateIdFragment extends BaseFragment implements View.OnClickListener {

    private ScoinEditText newIdInput;
    private ScoinEditText currentIdInput;
    private ScoinEditText phoneInput;
    private ScoinEditText emailInput;

    private ScoinTextView noteText;

    private ScoinButton completeButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    /**
     * onClick dereferences this group, so setupValidation has to have run before the complete
     * button is pressed.
     */
    private ValidatorGroup validatorGroup;

    @Override
    protected final void trackScreen() {
    }

    @Override
    protected final void setupValidation() {
        validatorGroup = new ValidatorGroup();

        // The new ID must be present, pass the whitespace rule and match the pattern below.
        FieldValidator newIdValidator = new FieldValidator(newIdInput);
        newIdValidator.addRule(new RequiredValidator(context));
        newIdValidator.addRule(new WhitespaceValidator(context));

        // Restricts the new ID to 7 to 13 characters: digits with at most one capital letter among
        // them. Six characters fail, and so do fourteen.
        RegexValidator lengthValidator = new RegexValidator(context, R.string.validator_id_passport_lenght);
        // For example, 1234567 and 12345A67 match, while AB12345 fails because a second letter
        // cannot be matched.
        final String idRegex = "^(?=.{7,13}$)\\d*[A-Z]?\\d*$";
        lengthValidator.setPattern(idRegex);

        newIdValidator.addRule(lengthValidator);

        // currentId
        FieldValidator currentIdValidator = new FieldValidator(currentIdInput);
        // The current ID, phone and email only need to be non-empty; their format is not checked
        // here.
        currentIdValidator.addRule(new RequiredValidator(context));

        // phone number
        FieldValidator phoneNumberValidator = new FieldValidator(phoneInput);
        phoneNumberValidator.addRule(new RequiredValidator(context));

        // email
        FieldValidator emailValidator = new FieldValidator(emailInput);
        emailValidator.addRule(new RequiredValidator(context));

        // The group's validate() in onClick runs these four validators and decides whether the
        // request goes out.
        validatorGroup.add(phoneNumberValidator);// first
        validatorGroup.add(newIdValidator);
        validatorGroup.add(currentIdValidator);
        validatorGroup.add(emailValidator);

        // trackScreen is empty for this fragment, so this is the only screen event it logs.
        AnalyticsLogger.logEvent("UPDATE_ID_PASSPORT");
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_complete) {
            if (validatorGroup.validate()) {
                // Whichever listener receives the reply hides this progress dialog.
                showProgress("", true);

                // Both IDs are trimmed before sending, while email and phone are sent exactly as
                // typed.
                apiClient.updateId(tag, sessionHelper.getAccessToken(), newIdInput.getText().toString().trim(),
                        currentIdInput.getText().toString().trim(), emailInput.getText().toString(),
                        phoneInput.getText().toString(), new UpdateIdResponseListener(this), new UpdateIdErrorListener(this));
            }
        } else if (id == R.id.btn_back)
            getActivity().finish();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_id, container, false);

        completeButton = (ScoinButton) rootView.findViewById(R.id.btn_complete);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);

        // The close button is hidden and gets no click listener; only back, which finishes the
        // activity, is wired.
        closeButton.setVisibility(View.INVISIBLE);

        newIdInput = (ScoinEditText) rootView.findViewById(R.id.edt_new_id);
        currentIdInput = (ScoinEditText) rootView.findViewById(R.id.edt_current_id);
        phoneInput = (ScoinEditText) rootView.findViewById(R.id.edt_phone);
        emailInput = (ScoinEditText) rootView.findViewById(R.id.edt_connected_email);
        noteText = (ScoinTextView) rootView.findViewById(R.id.note3);

        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The hint in note3 depends on the two session emails. Equal ones are named once, and
        // different ones are both listed with the getFbEmail value first. A single non-empty one
        // is named alone, and with neither the layout's own text stays.
        if (sessionHelper != null) {
            String primaryEmail = sessionHelper.getEmail();
            String secondEmail = sessionHelper.getFbEmail();
            if (!TextUtils.isEmpty(primaryEmail) && !TextUtils.isEmpty(secondEmail)) {
                if (TextUtils.equals(primaryEmail, secondEmail))
                    noteText.setText("Gợi ý: Bạn vui lòng nhập email " + secondEmail);
                else
                    noteText.setText("Gợi ý: Bạn vui lòng nhập một trong những email sau: " + secondEmail
                            + " ," + primaryEmail);
            } else if (!TextUtils.isEmpty(secondEmail)) {
                noteText.setText("Gợi ý: Bạn vui lòng nhập email " + secondEmail);
            } else if (!TextUtils.isEmpty(primaryEmail)) {
                noteText.setText("Gợi ý: Bạn vui lòng nhập email " + primaryEmail);
            }
        }
        return rootView;
    }
}
