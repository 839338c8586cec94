/*
 * Handles the JSON reply to the add-phone-number request. It first dismisses the fragment's
 * progress dialog, then branches on status and error_code. Success shows a notice whose button
 * ends the flow through AddPhoneNumberDialogListener. Code -2 opens AuthenActivity with the login
 * methods read from the config.sdk asset, and any other code shows the server's message.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class AddPhoneNumberResponseListener implements
        Response.Listener<JSONObject> {
    /**
     * Package-visible so AddPhoneNumberDialogListener can reach the fragment's activity through
     * this listener.
     */
    AddPhoneNumberFragment fragment;

    AddPhoneNumberResponseListener(AddPhoneNumberFragment fragment) {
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
            // getBoolean and getInt throw JSONException when either key is missing or of the wrong
            // type. The outer catch only prints the trace, so no dialog appears.
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");

            // Success here requires error_code 0, while the secret-question replies expect 1.
            if (status && errorCode == 0) {
                AnalyticsLogger.logEvent("ADD_PHONE_NUMBER_NATIVE", "SUCCESS", "");
                DialogHelper.showMessage(fragment.context, "Thông báo",
                        "Chúc mừng bạn đã cập nhật thông tin thành công",
                        new AddPhoneNumberDialogListener(this));
            } else {
                if (errorCode == -2) {
                    // Session expired: reopen the login screen with the configured login methods
                    try {
                        String content = AssetReader.readAsset(
                                fragment.context.getPackageName(),
                                "config.sdk");
                        JSONObject configJson = new JSONObject(content);
                        // The cast requires loginMethods to be an ArrayList. Any failure reading
                        // the asset, parsing it or casting is caught below and only printed.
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
                    // getString throws when message is absent, which lands in the outer
                    // JSONException catch.
                    String message = response.getString("message");
                    AnalyticsLogger.logEvent("ADD_PHONE_NUMBER_NATIVE", "ERROR", message);
                    DialogHelper.showMessage(fragment.getActivity(), message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
