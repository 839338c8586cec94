/*
 * Handles the ID update reply. After logging the JSON and hiding the progress dialog, a success
 * (status true with error_code 0) shows a congratulation dialog whose button closes the activity.
 * error_code -2 opens the authentication activity with login methods from config.sdk, and any
 * other reply logs and shows the server message.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateIdResponseListener implements Response.Listener {

    /**
     * Package-private so UpdateIdDialogClickListener can reach the fragment's activity.
     */
    UpdateIdFragment fragment;

    UpdateIdResponseListener(UpdateIdFragment f) {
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
            // Success here needs error_code 0, whereas the password and history replies treat 1 as
            // success.
            if (status && errorCode == 0) {
                AnalyticsLogger.logEvent("UPDATE_ID_PASSPORT", "SUCCESS", "");
                DialogHelper.showMessage(fragment.context, "Thông báo",
                        "Chúc mừng bạn đã cập nhật thông tin thành công !",
                        new UpdateIdDialogClickListener(this));
            } else if (errorCode == -2) {
                try {
                    // Failures reading or parsing the asset, or starting the activity, are only
                    // printed.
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
                String message = json.getString("message");
                AnalyticsLogger.logEvent("UPDATE_ID_PASSPORT", "ERROR", message);
                DialogHelper.showMessage(fragment.context, message);
            }
        } catch (JSONException e) {
            // A reply missing error_code or status ends here with no message shown.
            e.printStackTrace();
        }
    }

}
