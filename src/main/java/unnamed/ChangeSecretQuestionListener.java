/*
 * Handles the server reply to a change-secret-question request, working through the host
 * fragment's context, logger, tag and progress dialog. It logs the raw JSON, hides the progress
 * dialog, then branches on the status and error_code fields. Success shows a notice whose button
 * finishes the activity. Code -2 opens the login activity with login methods read from the bundled
 * config. Any other code shows the server message in a dismissible notice.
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

final class ChangeSecretQuestionListener implements Response.Listener<JSONObject>
    {
        UpdateSecretQuestionFragment host;

        ChangeSecretQuestionListener(UpdateSecretQuestionFragment hst)
        {
            host = hst;
        }

        @Override
        public final void onResponse(JSONObject jsonObject)
        {
            host.logger.log(host.tag, jsonObject.toString());
            if (!host.context.isFinishing() && host.progressDialog != null
                    && host.progressDialog.isShowing()) {
                host.progressDialog.dismiss();
            }
            try {
                // getBoolean and getInt throw JSONException if either field is missing, which
                // skips every branch and only prints the stack trace.
                boolean isSucces = jsonObject.getBoolean("status");
                int errorCode = jsonObject.getInt("error_code");

                // Success needs both status true and error_code 1; status true with any other code
                // falls into the error branches.
                if (isSucces && errorCode == 1) {
                    AnalyticsLogger.logEvent("CHANGE_SECRET_QUESTION",
                            "SUCCESS", "");
                    DialogHelper.showMessage(host.context, host.context.getString(R.string.notice),
                            host.context.getString(R.string.change_secret_question_succesfully),
                            new ChangeSecretQuestionSuccessListener(this));
                } else {
                    // -2: session expired, send the user back to the login screen
                    if (errorCode == -2) {
                        try
                        {
                            // Login methods come from the config.sdk asset; any failure reading or
                            // parsing it is caught below, and then no login screen opens.
                            String data = AssetReader.readAsset(host.context.getPackageName(),"config.sdk");
                            JSONObject jsonObj = new JSONObject(data);
                            final LoginConfig config = LoginConfig.fromJson(jsonObj);
                            Intent intent = new Intent(host.context, AuthenActivity.class);
                            Bundle b = new Bundle();
                            // The cast needs loginMethods to be an ArrayList at run time;
                            // otherwise a ClassCastException is thrown and caught below.
                            b.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) config.loginMethods);
                            intent.putExtras(b);
                            host.context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        
                    } else {
                        // optString yields an empty string instead of throwing when message is
                        // absent, so the notice still appears.
                        String message = jsonObject.optString("message");
                        AnalyticsLogger.logEvent("CHANGE_SECRET_QUESTION",
                                "ERROR", message);
                        DialogHelper.showMessage(host.context, host.context.getString(R.string.notice), message,
                                new ChangeSecretQuestionDismissListener(this));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
