/*
 * Screen that locks or unlocks an account after OTP confirmation. onCreateView reads the user from
 * the arguments, sets lockAction to "unlock" for a locked account and "lock" otherwise, and
 * requests an OTP for the user's phone number. Without a number it shows an error toast and
 * finishes the activity instead. Once the required-OTP check from setupValidation passes, onClick
 * sends lockAccount with the session key, the typed OTP, lockAction and lockCode. The recall
 * button disables itself and asks for the OTP again, and RecallCountdownTimer's onFinish
 * re-enables it.
 */
package unnamed;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;

public final class LockAccountForeignerFragment extends BaseFragment implements View.OnClickListener {
    private ScoinEditText edtOtp;
    private ScoinButton btnUpdate;
    /**
     * btnRecall and timer are package-visible so RecallCountdownTimer can update the button.
     */
    ScoinButton btnRecall;
    CountDownTimer timer;
    private ImageButton btnBack, btnClose;
    private Bundle arguments;
    private ValidatorGroup validators;
    private FieldValidator otpValidator;
    private AccountUserInfo user;
    private String phoneNumber;
    /**
     * Either "lock" or "unlock", chosen from user.locked; it stays null when the arguments carry
     * no user.
     */
    String lockAction;
    String lockCode;

    /**
     * Sends nothing for a null or empty number. Both OTP listeners receive this fragment.
     */
    private void requestOtp(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            apiClient.requestOtp(tag, phoneNumber,
                    new OtpRequestResponseListener(this), new OtpRequestErrorListener(this));
        }
    }

    @Override
    protected final void trackScreen() {
        AnalyticsLogger.logEvent("LOCK_ACCOUNT_FOREIGNER");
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
                apiClient.lockAccount(tag,
                        SessionHelper.getSessionKey(),
                        edtOtp.getText().toString(),
                        lockAction, lockCode,
                        new LockAccountResponseListener(this),
                        new LockAccountErrorListener(this));
            }
        } else if (id == R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.btn_close) {
            getActivity().finish();
        } else if (id == R.id.btn_recall) {
            // Disabling the button before the request blocks repeat taps until something
            // re-enables it.
            if (!TextUtils.isEmpty(phoneNumber)) {
                btnRecall.setEnabled(false);
                requestOtp(phoneNumber);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adv_security_foreigner, container, false);
        edtOtp = (ScoinEditText) rootView.findViewById(R.id.edt_otp);

        // Any exception here, such as a value of another type under the user key or a null user,
        // is caught. phoneNumber then stays unset, and the check below treats that as failure.
        try {
            if (getArguments() != null) {
                arguments = getArguments();
                if (arguments.containsKey("com.valraren.gamesdk.user")) {
                    user = (AccountUserInfo) arguments.get("com.valraren.gamesdk.user");
                    if (user.locked) {
                        lockAction = "unlock";
                    } else lockAction = "lock";
                }
            }
            
            if (user != null) {
                phoneNumber = user.phoneNumber;
            }
        } catch (Exception ex) {
        }

        // With no phone number the toast reads, in Vietnamese, that an error occurred and to try
        // again. The view is still built and returned after finish is called.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, "Có lỗi xảy ra. Vui lòng thử lại", Toast.LENGTH_SHORT).show();
            context.finish();
        } else {
            requestOtp(phoneNumber);
        }

        // Creating a CountDownTimer does not start it, so btnRecall, which the ticks update, can
        // be assigned just below.
        timer = new RecallCountdownTimer(this, 120000, 1000);
        btnUpdate = (ScoinButton) rootView.findViewById(R.id.btn_update);
        btnRecall = (ScoinButton) rootView.findViewById(R.id.btn_recall);
        btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        // INVISIBLE hides the close button but keeps its space in the layout.
        btnClose.setVisibility(View.INVISIBLE);
        btnUpdate.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnRecall.setOnClickListener(this);
        return rootView;
    }
}
