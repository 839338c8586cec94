/*
 * Handles the createAccount response. It closes the progress dialog, then on success moves on to
 * RemoveOpenIdAccActivity carrying the fragment's arguments plus the new username; otherwise it
 * shows and logs the server's message.
 */
package unnamed;

import android.content.Intent;

import com.android.volley.Response.Listener;
import com.valraren.gamesdk.RemoveOpenIdAccActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveOpenIdSuccessListener implements Listener
{
    private CreateAccBeforeRemoveOpenIdFragment owner;

    RemoveOpenIdSuccessListener(CreateAccBeforeRemoveOpenIdFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject response = (JSONObject) obj;
        owner.logger.log(owner.tag, response.toString());
        if (owner.progressDialog != null && !owner.context.isFinishing())
            if (owner.progressDialog.isShowing())
                owner.progressDialog.dismiss();
        try
        {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            // Success needs both status true and error_code 0, so true with error_code 3, for
            // instance, takes the error branch.
            if (status && errorCode == 0)
            {
                Intent intent = new Intent(owner.context, RemoveOpenIdAccActivity.class);
                // The trimmed username is added to the fragment's own arguments bundle. The whole
                // bundle, including user info and provider, becomes the intent's extras.
                owner.arguments.putString("com.valraren.gamesdk.user.name.temp", owner.usernameEdit.getText().toString().trim());
                intent.putExtras(owner.arguments);
                owner.startActivity(intent);
                // The current activity is finished, so back from the next screen does not return
                // here.
                owner.context.finish();
            }
            else
            {
                String message = response.getString("message");
                AnalyticsLogger.logEvent("CREATE_ACCOUNT_OPENID", "ERROR", message);
                DialogHelper.showMessage(owner.context, message);
            }
        }
        catch (JSONException e)
        {
            // Missing keys land here; the dialog is already dismissed, but no message is shown.
            e.printStackTrace();
        }
    }
}
