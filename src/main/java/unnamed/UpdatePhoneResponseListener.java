/*
 * Handles the server reply to a phone-update request from AccountFragment. After logging the JSON
 * and hiding the progress dialog, it treats status true with error_code 0 as success. Success
 * shows a hard-coded notice whose button finishes the activity and posts a session event. Code -2
 * opens the login activity with methods from the config.sdk asset. Other codes show the server
 * message in a toast.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdatePhoneResponseListener implements Response.Listener<JSONObject>
    {
        AccountFragment host;

        UpdatePhoneResponseListener(AccountFragment hst)
        {
                host = hst;
        }

        @Override
        public final void onResponse(JSONObject jsonObject)
        {
            host.logger.log(host.tag, jsonObject.toString());
            if (host.progressDialog != null && !host.context.isFinishing() && host.progressDialog.isShowing()) {
                host.progressDialog.dismiss();
            }
            try {
                // A missing status or error_code field throws JSONException and ends in the catch,
                // which only prints the trace.
                boolean isSucces = jsonObject.getBoolean("status");
                int errorCode = jsonObject.getInt("error_code");

                // Success here is error_code 0, unlike the secret-question listeners, which
                // require 1.
                if (isSucces && errorCode == 0) {
                    AnalyticsLogger.logEvent("UPDATE_PHONE", "SUCCESS", "");
                    DialogHelper.showMessage(
                        host.context,
                        "Thông báo",
                        "Chúc mừng bạn đã cập nhật thông tin thành công",
                        new UpdatePhoneDialogListener(this));                       
                } else {
                    // -2: session expired, send the user back to the login screen
                    if (errorCode == -2) {
                        try
                        {
                            // Login methods come from the bundled config.sdk asset; any read,
                            // parse or cast failure is caught below, and then no login screen
                            // opens.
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
                        // getString throws JSONException if message is absent, which skips both
                        // the analytics event and the toast.
                        String message = jsonObject.getString("message");
                        AnalyticsLogger.logEvent("UPDATE_PHONE", "ERROR", message);
                        // Errors here appear as a long toast rather than a dialog, so no button
                        // handler is involved.
                        Toast.makeText(host.context,message,Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }                
    }
