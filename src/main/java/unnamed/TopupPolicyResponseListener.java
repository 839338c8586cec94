/*
 * Handles the top-up policy reply. After logging the raw JSON and hiding the progress dialog, it
 * branches on status and error_code. Success stores the parsed list in the fragment's policyItems
 * and fills the policy container with one expandable text view per usable item. error_code -2
 * opens the authentication activity with the login methods from the bundled SDK config, and
 * anything else shows the server message.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.widgets.TExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class TopupPolicyResponseListener implements Response.Listener {

    private BaseRequestFragment fragment;

    TopupPolicyResponseListener(BaseRequestFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        fragment.logger.log(fragment.tag, json.toString());
        if (!fragment.context.isFinishing() && fragment.progressDialog != null && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        try {
            boolean status = json.getBoolean("status");
            int errorCode = json.getInt("error_code");
            if (status && errorCode == 1) {
                AnalyticsLogger.logEvent("TOPUP_POLICY", "SUCCESS", "");
                // A null or empty result leaves the container's visibility untouched.
                fragment.policyItems = PolicyItem.parseList(json);
                if (fragment.policyItems != null && fragment.policyItems.size() > 0) {
                    for (PolicyItem item : (List<PolicyItem>) fragment.policyItems) {
                        TExpandableTextView v = new TExpandableTextView(fragment.context);

                        // An item with an empty title or empty content is skipped, so the
                        // container can still be made visible when every item was skipped.
                        if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.content)) {
                            continue;
                        }

                        v.setContentText(item.title, item.content);
                        fragment.policyContainer.addView(v);
                    }
                    fragment.policyContainer.setVisibility(View.VISIBLE);
                }
            } else if (errorCode == -2) {
                try {
                    // Reads config.sdk from the app's assets to get the configured login methods.
                    // Any failure while reading, parsing or launching is swallowed, and the user
                    // stays on this screen.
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
                // Reached for every reply that is neither a success nor error_code -2. A missing
                // message key throws into the outer catch, and then no dialog appears.
                String message = json.getString("message");
                AnalyticsLogger.logEvent("TOPUP_POLICY", "ERROR", message);
                DialogHelper.showMessage(fragment.context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
