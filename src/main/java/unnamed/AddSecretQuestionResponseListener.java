/*
 * Handles the JSON reply to the add-secret-question request. It dismisses the fragment's progress
 * dialog, then branches on status and error_code. Success (status true, code 1) shows a notice
 * whose button ends the flow through AddSecretQuestionSuccessListener. Code -2 opens
 * AuthenActivity with the login methods from the config.sdk asset, and any other code shows the
 * server's message in a dismiss-only dialog.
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

final class AddSecretQuestionResponseListener implements Response.Listener<JSONObject> {
    /**
     * Package-visible so AddSecretQuestionSuccessListener can finish the fragment's activity
     * through this listener.
     */
    AddSecretQuestionFragment fragment;

    AddSecretQuestionResponseListener(AddSecretQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(JSONObject response) {
        fragment.logger.log(fragment.tag, response.toString());

        if (!fragment.context.isFinishing()) {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        }

        try {
            // A missing or mistyped status or error_code throws JSONException; the outer catch
            // only prints it, so no dialog is shown.
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");

            if (status && errorCode == 1) {
                AnalyticsLogger.logEvent("ADD_SECRET_QUESTION", "SUCCESS", "");
                DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice),
                        fragment.context.getString(R.string.update_secret_question_succesfully),
                        new AddSecretQuestionSuccessListener(this));
            } else {
                if (errorCode == -2) {
                    // Session expired: reopen the login screen with the configured login methods
                    try {
                        String content = AssetReader.readAsset(
                                fragment.context.getPackageName(),
                                "config.sdk");
                        JSONObject configJson = new JSONObject(content);
                        // The cast requires loginMethods to be an ArrayList. Any failure reading,
                        // parsing or casting is caught and printed.
                        LoginConfig configObject = LoginConfig
                                .fromJson(configJson);
                        Intent intent = new Intent(fragment.context,
                                AuthenActivity.class);
                        Bundle extras = new Bundle();
                        extras.putStringArrayList(
                                "com.valraren.gamesdk.login.methods",
                                (ArrayList<String>) configObject.loginMethods);
                        intent.putExtras(extras);
                        fragment.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // optString yields an empty string when message is absent, so an error dialog
                    // still appears, with empty text.
                    String message = response.optString("message");
                    AnalyticsLogger.logEvent("ADD_SECRET_QUESTION", "ERROR", message);
                    DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice),
                            message, new AddSecretQuestionErrorDialogListener(this));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
