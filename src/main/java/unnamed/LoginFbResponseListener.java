package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONObject;

/**
 * Reply to the check that the Facebook user owns the account being recovered: on success the
 * new-password step with that user, else the server's message.
 */
final class LoginFbResponseListener implements Response.Listener<JSONObject>
{
    private final RecoveryMethodFragment fragment;
    private final FacebookUser facebookUser;

    LoginFbResponseListener(RecoveryMethodFragment fragment, FacebookUser facebookUser)
    {
        this.fragment = fragment;
        this.facebookUser = facebookUser;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        fragment.logger.log(fragment.tag, response.toString());
        fragment.hideProgress();
        if (response.optBoolean("status") && response.optInt("error_code") == 1)
        {
            AnalyticsLogger.logEvent("CHECK_USER_FB", "SUCCESS", "");
            if (fragment.getFragmentManager().findFragmentByTag("forgot_pw_fb_gg") != null)
                return;
            Fragment next = new ForgotPasswordFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("com.valraren.fb.user", facebookUser);
            arguments.putString("com.valraren.gamesdk.user_name", fragment.userName);
            next.setArguments(arguments);
            fragment.getFragmentManager().beginTransaction().replace(R.id.container, next, "forgot_pw_fb_gg").addToBackStack(null).commit();
            return;
        }
        AnalyticsLogger.logEvent("CHECK_USER_FB", "ERROR", response.optString("message"));
        DialogHelper.showMessage(fragment.context, response.optString("message"));
    }
}
