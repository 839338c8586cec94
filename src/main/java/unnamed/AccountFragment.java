/*
 * Collects a new phone number, checks it and sends it with the session's access token. The reply
 * goes to UpdatePhoneResponseListener or UpdatePhoneErrorListener. onCreateView must run before
 * setupValidation, because the validator wraps the edtPhone field found there, and onClick relies
 * on the validators that setupValidation builds.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

/**
 * Screen for changing the account's phone number, a library screen for the host game to place.
 */
public final class AccountFragment extends BaseFragment implements View.OnClickListener {

    private ScoinEditText edtPhone;
    /**
     * Built in setupValidation; it is null until then, and onClick calls it when update is tapped.
     */
    private ValidatorGroup validators;

    @Override
    protected final void trackScreen() {
        AnalyticsLogger.logEvent("UPDATE_PHONE");
    }

    @Override
    protected final void setupValidation() {
        validators = new ValidatorGroup();
        FieldValidator phoneValidator = new FieldValidator(edtPhone);
        phoneValidator.addRule(new RequiredValidator(context));
        validators.add(phoneValidator);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update) {
            // Nothing is sent unless every rule added in setupValidation passes; here that is only
            // the one required rule on the phone field.
            if (validators.validate()) {
                showProgress("", true);
                // The number is trimmed first, so leading or trailing spaces never reach the
                // server. tag goes with the request alongside the listeners built on this
                // fragment.
                apiClient.updatePhone(tag, sessionHelper.getAccessToken(), edtPhone.getText().toString().trim(),
                        new UpdatePhoneResponseListener(this), new UpdatePhoneErrorListener(this));
            }
        } else if (id == R.id.btn_back) {
            getActivity().finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update_phone, container, false);
        edtPhone = (ScoinEditText) rootView.findViewById(R.id.edt_phone);
        ((ScoinTextView) rootView.findViewById(R.id.tv_header)).setText(context.getString(R.string.update_phone_title));
        // The close button becomes invisible but keeps its space in the header; back finishes the
        // hosting activity instead.
        rootView.findViewById(R.id.btn_close).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_update).setOnClickListener(this);
        return rootView;
    }
}
