/*
 * Handles the user-info response requested in ConversationFragment.setupValidation. On status true
 * with error_code 0, it parses AccountUserInfo and stores a non-empty email in the session. A
 * non-empty phone number is both shown masked in phoneText and stored in full. Other responses log
 * the server message.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoSuccessListener implements Listener
{
    private ConversationFragment owner;

    UserInfoSuccessListener(ConversationFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject response = (JSONObject) obj;
        owner.logger.log(owner.tag, response.toString());
        try
        {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            if (status && errorCode == 0)
            {
                AccountUserInfo userInfo = AccountUserInfo.fromJson(response);
                if (userInfo != null)
                {
                    if (!TextUtils.isEmpty(userInfo.email))
                        owner.sessionHelper.setEmail(userInfo.email);
                    if (!TextUtils.isEmpty(userInfo.phoneNumber))
                    {
                        // The screen shows the number masked by AssetReader.maskPhone, while the
                        // session keeps the unmasked one.
                        owner.phoneText.setText("Số điện thoại liên lạc: " + AssetReader.maskPhone(userInfo.phoneNumber));
                        owner.sessionHelper.setPhone(userInfo.phoneNumber);
                    }
                }
                // Success is logged even when parsing gave no user info.
                AnalyticsLogger.logEvent("GET_USERINFO", "SUCCESS", "");
            }
            else AnalyticsLogger.logEvent("GET_USERINFO", "ERROR", response.getString("message"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
