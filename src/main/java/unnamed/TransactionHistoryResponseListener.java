/*
 * Handles the transaction-history reply. It logs the raw JSON and hides the progress dialog first.
 * On status true with error_code 1 it parses the transactions into the fragment's items and shows
 * them through a new TransactionAdapter. error_code -2 opens the authentication activity with
 * login methods from config.sdk, and status false with error_code 1 shows the empty-state text.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class TransactionHistoryResponseListener implements Response.Listener {

    private TransactionHistoryFragment fragment;

    TransactionHistoryResponseListener(TransactionHistoryFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        fragment.logger.log(fragment.tag, json.toString());
        if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        try {
            boolean status = json.getBoolean("status");
            int errorCode = json.getInt("error_code");
            if (status && errorCode == 1) {
                AnalyticsLogger.logEvent("GET_TRANS_HISTORY", "SUCCESS", "");
                fragment.items = TransactionParser.parse(json);// parse json
                // A successful but null or empty result changes no view, so the empty text keeps
                // whatever visibility it had.
                if (fragment.items != null && fragment.items.size() > 0) {
                    fragment.emptyText.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.adapter = new TransactionAdapter(fragment.context, fragment.items);

                    fragment.listView.setAdapter(fragment.adapter);
                    fragment.adapter.notifyDataSetChanged();
                }
            } else if (errorCode == -2) {
                try {
                    // Any failure reading the asset, parsing it or starting the activity is only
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
            } else if (!status && errorCode == 1) {
                fragment.emptyText.setVisibility(View.VISIBLE);
                AnalyticsLogger.logEvent("GET_TRANS_HISTORY", "ERROR", String.valueOf(errorCode));
            }
        } catch (JSONException e) {
            // Missing status or error_code keys end here, after the progress dialog has already
            // been dismissed.
            e.printStackTrace();
        }
    }
}
