/*
 * Screen where the user types an OTP to attach a phone number to the current session. onCreateView
 * inflates the layout, may take a session parcel from the arguments, builds highlighted
 * instruction text around the syntax code, and wires the buttons to onClick. setupValidation
 * creates the required-OTP check that onClick runs before sending addPhoneNumber with the session
 * key and typed OTP, so it must have run before a tap on update. The reply reaches
 * AddPhoneNumberResponseListener or AddPhoneNumberErrorListener; both hold this fragment and use
 * its context and progressDialog.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

public final class AddPhoneNumberFragment extends BaseFragment implements View.OnClickListener {

    private ScoinEditText edtOtp;
    private ScoinTextView tvSmsLeft, tvNote;
    private ScoinButton btnUpdate, btnSmsRight;
    private ImageButton btnBack, btnClose;

    private Bundle arguments;
    /**
     * Created in setupValidation and holds only the OTP field's required rule.
     */
    private ValidatorGroup validators;
    private FieldValidator otpValidator;
    /**
     * Set only when LoginState.LOGIN is null and the arguments carry the user key; otherwise it
     * stays null.
     */
    private ScoinSession session;

    @Override
    protected final void trackScreen() {
        AnalyticsLogger.logEvent("ADD_PHONE_NUMBER_NATIVE");
    }

    @Override
    protected final void setupValidation() {
        validators = new ValidatorGroup();

        otpValidator = new FieldValidator(edtOtp);
        otpValidator = new FieldValidator(edtOtp);
        otpValidator.addRule(new RequiredValidator(getActivity()));
        validators.add(otpValidator);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update) {
            if (validators.validate()) {
                showProgress("", true);
                // Both listeners receive this fragment so they can dismiss its progress dialog and
                // show the outcome on its activity.
                apiClient.addPhoneNumber(tag,
                        SessionHelper.getSessionKey(),
                        edtOtp.getText().toString(),
                        new AddPhoneNumberResponseListener(this),
                        new AddPhoneNumberErrorListener(this));
            }
        } else if (id == R.id.btn_sms_right) {
            // Any exception from parsing the URI or starting the SMS app, for example when no app
            // handles ACTION_SENDTO, is caught, and the tap then has no effect.
            try {
                Uri smsUri = Uri.parse("smsto:8030");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                // The body is the literal "MOB OTP " followed by the syntax code, the same text
                // highlighted in the note.
                intent.putExtra("sms_body", "MOB OTP " + SessionHelper.getSyntaxCode());
                startActivity(intent);
            } catch (Exception ex) {
            }
        } else if (id == R.id.btn_back) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.btn_close) {
            // The login-success broadcast goes out only when no login is recorded, and it carries
            // session, which may be null. The activity is finished in both cases.
            if (LoginState.LOGIN == null) {
                Intent intent = new Intent("com.scoin.login.success");
                Bundle extras = new Bundle();
                extras.putParcelable("com.valraren.gamesdk.user", session);
                intent.putExtras(extras);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            getActivity().finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_phone_native, container, false);
        edtOtp = (ScoinEditText) rootView.findViewById(R.id.edt_otp);
        tvNote = (ScoinTextView) rootView.findViewById(R.id.tv_note);
        tvSmsLeft = (ScoinTextView) rootView.findViewById(R.id.btn_sms_left);

        // The session parcel is read only when both conditions hold, so with a recorded login any
        // user in the arguments is ignored.
        if (getArguments() != null) {
            arguments = getArguments();
            if (LoginState.LOGIN == null
                    && arguments.containsKey("com.valraren.gamesdk.user")) {
                session = arguments.getParcelable("com.valraren.gamesdk.user");
            }
        }

        // Highlight parts of the note text at fixed offsets around the SMS syntax
        String sSyntax = String.format(context.getResources().getString(R.string.lbl_receive_otp), "MOB OTP " + SessionHelper.getSyntaxCode());
        Spannable spannableAuthenken = new SpannableString(sSyntax);
        // The first span starts at fixed index 89 (30 + 59) and runs 8 characters, the length of
        // "MOB OTP ", plus the code length. With a 4-character code it covers [89, 101). The
        // formatted string must reach that end, or setSpan throws.
        spannableAuthenken.setSpan(new ForegroundColorSpan(-11550231), 30 + 59,
                8 + 30 + SessionHelper.getSyntaxCode().length() + 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span is shifted by the code length and is always 5 characters long. With a
        // 4-character code it covers [105, 110).
        spannableAuthenken.setSpan(new ForegroundColorSpan(-11550231),
                SessionHelper.getSyntaxCode().length() + 101,
                SessionHelper.getSyntaxCode().length() + 106, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote.setText(spannableAuthenken);

        String smsSyntax = String.format(context.getResources().getString(R.string.lbl_sms_syntax), SessionHelper.getSyntaxCode());
        Spannable spSmsSpannable = new SpannableString(smsSyntax);
        // Colours [0, 8 + code length) and [13 + code length, end). With a 4-character code that
        // is [0, 12) and [17, end), which leaves the 5 characters between them plain.
        spSmsSpannable.setSpan(new ForegroundColorSpan(-11550231), 0, 8 + SessionHelper.getSyntaxCode().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSmsSpannable.setSpan(new ForegroundColorSpan(-11550231), 13 + SessionHelper.getSyntaxCode().length(),
                smsSyntax.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSmsLeft.setText(spSmsSpannable);

        btnUpdate = (ScoinButton) rootView.findViewById(R.id.btn_update);
        btnSmsRight = (ScoinButton) rootView.findViewById(R.id.btn_sms_right);
        btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        // INVISIBLE hides the close button but keeps its space in the layout.
        btnClose.setVisibility(View.INVISIBLE);
        btnUpdate.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSmsRight.setOnClickListener(this);
        return rootView;
    }
}
