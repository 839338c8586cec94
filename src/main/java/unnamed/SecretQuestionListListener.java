/*
 * Handles the server reply to the secret-question list request that UpdateSecretQuestionFragment
 * sends from setupValidation. On success it parses the questions and appends a hint entry. It then
 * binds one shared adapter to both question spinners and makes the two answer fields editable. The
 * fragment's confirm handler later reads the selected items of these spinners. Code -2 opens the
 * login activity, and any other failure shows the server message in a dismissible notice.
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

final class SecretQuestionListListener implements Response.Listener<JSONObject>
    {        
        
        private UpdateSecretQuestionFragment host;
        SecretQuestionListListener(UpdateSecretQuestionFragment fragment)
        {
            host = fragment;
        }

        @Override
        public final void onResponse(JSONObject jsonObject)
        {
            // The raw reply is logged before any parsing, so it is recorded even when the fields
            // below are missing.
            host.logger.log(host.tag, jsonObject.toString());
            if (!host.context.isFinishing() && host.progressDialog != null && host.progressDialog.isShowing()) {
                host.progressDialog.dismiss();
            }
            try {
                // getBoolean and getInt throw JSONException when a field is missing; control then
                // jumps to the catch, leaving the spinners without an adapter.
                boolean isSucces = jsonObject.getBoolean("status");
                int errorCode = jsonObject.getInt("error_code");

                // Status true plus error_code 1 means success; status true with any other code
                // goes to the error branches.
                if (isSucces && errorCode == 1) {
                    AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "SUCCESS", "");
                    // The parsed list replaces host.questions; a null or empty result leaves both
                    // spinners and answer fields untouched.
                    host.questions = SecretQuestion.parseList(jsonObject);
                    if(host.questions != null && host.questions.size() > 0)
                    {

                        // The hint entry with id -1 goes last, and the fragment's onClick refuses
                        // it as a choice. For example, three server questions give a list of four,
                        // with the hint at index 3.
                        host.questions.add(new SecretQuestion(-1,host.context.getString(R.string.hint_choose_secret_question)));
                        // Both spinners share this single adapter, so they always offer the same
                        // list.
                        host.questionAdapter = new CardSpinnerAdapter(host.context,R.layout.card_item,
                                                                      host.questions);

                        host.questionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        host.currentQuestionSpinner.setAdapter(host.questionAdapter);
                        host.currentQuestionSpinner.setSelection(host.questions.size());
                        host.newQuestionSpinner.setAdapter(host.questionAdapter);
                        host.newQuestionSpinner.setSelection(host.questions.size());
                        // The answer fields are made focusable only once a question list has
                        // loaded.
                        host.newAnswerField.setFocusableInTouchMode(true);
                        host.newAnswerField.setFocusable(true);
                        host.currentAnswerField.setFocusableInTouchMode(true);
                        host.currentAnswerField.setFocusable(true);

                    }


                } else {
                    // -2: session expired, send the user back to the login screen
                    if (errorCode == -2) {
                        try
                        {
                            // Login methods come from the config.sdk asset; a read, parse or cast
                            // failure is caught below, and then no login screen opens.
                            String data = AssetReader.readAsset(host.context.getPackageName(),"config.sdk");
                            JSONObject jsonObj = new JSONObject(data);
                            final LoginConfig config = LoginConfig.fromJson(jsonObj);
                            Intent intent = new Intent(host.context, AuthenActivity.class);
                            Bundle b = new Bundle();
                            b.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>) config.loginMethods);
                            intent.putExtras(b);
                            host.context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    } else {
                        // optString gives an empty string instead of throwing when message is
                        // absent, so the notice is still shown.
                        String message = jsonObject.optString("message");
                        AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "ERROR", message);
                        DialogHelper.showMessage(host.context,
                                          host.context.getString(R.string.notice),
                                          message,
                                          new SecretQuestionListDismissListener(
                            this));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }       
        
    }
