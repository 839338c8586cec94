package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply to the recovery by secret question: on success a notice whose OK button brings back the
 * login screen, else the server's message.
 */
final class RecoverPwQuestionResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener, DialogInterface.OnClickListener
{
    private final SecretQuestionFragment fragment;

    RecoverPwQuestionResponseListener(SecretQuestionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        fragment.logger.log(fragment.tag, response.toString());
        fragment.hideProgress();
        if (response.optBoolean("status") && response.optInt("error_code") == 1)
        {
            AnalyticsLogger.logEvent("RECOVER_PW_QUESTION", "SUCCESS", "");
            DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice), fragment.context.getString(R.string.recover_password_succesfully), this);
            return;
        }
        AnalyticsLogger.logEvent("RECOVER_PW_QUESTION", "ERROR", response.optString("message"));
        DialogHelper.showMessage(fragment.context, response.optString("message"));
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        fragment.hideProgress();
        AnalyticsLogger.logEvent("RECOVER_PW_QUESTION", "CONNECTION_ERROR", error != null && error.getMessage() != null ? error.getMessage() : "");
        DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
    }

    /** The success notice's OK: the login screen with the cached config's login methods. */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        try
        {
            LoginConfig config = LoginConfig.fromJson(new JSONObject(AssetReader.readAsset(fragment.context.getPackageName(), "config.sdk")));
            Bundle arguments = new Bundle();
            arguments.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) config.loginMethods);
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setArguments(arguments);
            fragment.getFragmentManager().beginTransaction().replace(R.id.container, loginFragment).addToBackStack(null).commit();
        }
        catch (Exception e)
        {
        }
    }
}
