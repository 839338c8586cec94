/*
 * Handles the password update reply. It logs the JSON and hides the progress dialog. On status
 * true with error_code 1 it shows a success notice whose button triggers a login with the new
 * password. error_code -2 opens the authentication activity with login methods from config.sdk,
 * and other replies log the server message and show it in a notice dialog with
 * UpdatePasswordDismissListener.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdatePasswordResponseListener implements Response.Listener {

    /**
     * Package-private so the dialog listeners can reach the fragment and its inputs.
     */
    UpdatePasswordFragment fragment;

    UpdatePasswordResponseListener(UpdatePasswordFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        fragment.logger.log(fragment.tag, json.toString());
        if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();

        try {
            int errorCode = json.getInt("error_code");
            boolean status = json.getBoolean("status");
            if (status && errorCode == 1) {
                AnalyticsLogger.logEvent("UPDATE_PW", "SUCCESS", "");
                DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice),
                        fragment.context.getString(R.string.update_password_succesfully),
                        new UpdatePasswordConfirmListener(this));
            } else if (errorCode == -2) {
                try {
                    // Any failure reading, parsing or launching is printed, and the user stays on
                    // the form.
                    String config = AssetReader.readAsset(fragment.context.getPackageName(), "config.sdk");
                    LoginConfig loginConfig = LoginConfig.fromJson(new JSONObject(config));
                    Intent intent = new Intent(fragment.context, AuthenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) loginConfig.loginMethods);
                    intent.putExtras(bundle);
                    fragment.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A missing message key throws into the outer catch, so no dialog is shown for
                // that reply.
                String message = json.getString("message");
                AnalyticsLogger.logEvent("UPDATE_PW", "ERROR", message);
                DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice),
                        message, new UpdatePasswordDismissListener(this));
            }
        } catch (JSONException e) {
            // Replies without error_code or status also end here silently.
            e.printStackTrace();
        }
    }
}
