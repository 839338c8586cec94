/*
 * Fills AddSecretQuestionFragment's spinner from the question-list reply. After dismissing the
 * progress dialog, a reply with status true and error_code 1 is parsed into fragment.questions,
 * and a hint entry is appended. The list is then bound to spnQuestion through a
 * CardSpinnerAdapter, and the answer and password fields become focusable. Code -2 opens
 * AuthenActivity with the login methods from the config.sdk asset, and any other code shows the
 * server's message in a notice dialog.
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

final class SecretQuestionListResponseListener implements
        Response.Listener<JSONObject> {
    private AddSecretQuestionFragment fragment;

    SecretQuestionListResponseListener(AddSecretQuestionFragment fragment) {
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
            boolean status = response.getBoolean("status");
            // A missing or mistyped status or error_code throws JSONException, which is only
            // printed below.
            int errorCode = response.getInt("error_code");
            if (status && errorCode == 1) {
                AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "SUCCESS", "");
                // The parsed list must accept add, since the hint entry is appended to it.
                fragment.questions = SecretQuestion.parseList(response);
                // With a null or empty list nothing is bound, the spinner keeps no adapter, and
                // the text fields keep their focus settings.
                if (fragment.questions != null && fragment.questions.size() > 0) {
                    // The hint entry gets id -1, which AddSecretQuestionFragment.onClick rejects
                    // with a notice when it is selected.
                    fragment.questions.add(new SecretQuestion(-1,
                            fragment.context.getString(R.string.hint_choose_secret_question)));
                    fragment.questionAdapter = new CardSpinnerAdapter(fragment.context,
                            R.layout.card_item, fragment.questions);
                    fragment.questionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    fragment.spnQuestion.setAdapter(fragment.questionAdapter);
                    fragment.spnQuestion.setSelection(fragment.questions.size());
                    fragment.edtAnswer.setFocusableInTouchMode(true);
                    fragment.edtAnswer.setFocusable(true);
                    fragment.edtPassword.setFocusableInTouchMode(true);
                    fragment.edtPassword.setFocusable(true);
                }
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
                    // getString throws when message is absent; the outer catch only prints the
                    // trace, so no dialog appears.
                    String message = response.getString("message");
                    AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "ERROR", message);
                    DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.notice),
                            message, new SecretQuestionListDialogListener(this));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
