/*
 * On create it reads the user and provider from the intent, fills the note with the new user name
 * and the linked account's name, and hides the close button. Pressing update shows a spinner and
 * calls the API client's connect method for the chosen provider, with this activity as both
 * listeners. onResponse or onErrorResponse then dismisses the spinner and acts on the result. On
 * success it logs the event, shows a toast, finishes and posts an empty SessionEvent on the
 * default EventBus.
 */
package com.valraren.gamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUserInfo;
import unnamed.AnalyticsLogger;
import unnamed.DialogHelper;
import unnamed.LoginProvider;
import unnamed.PrefsManager;
import unnamed.ScoinApiClient;
import unnamed.SessionEvent;
import unnamed.SessionHelper;

/**
 * Removes the Facebook or Google link of an account once it has its own Scoin login. Extras:
 * com.valraren.gamesdk.user (AccountUserInfo), com.valraren.openid.acc.type (LoginProvider) and
 * com.valraren.gamesdk.user.name.temp (the user name just created). The button unlinks the open id
 * as the account screen does.
 */
public class RemoveOpenIdAccActivity extends Activity
        implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Passed as the first argument of both connect calls.
     */
    private static final String TAG = "RemoveOpenIdAccActivity";

    private AccountUserInfo user;
    private boolean facebook;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_openid_acc);
        user = getIntent().getParcelableExtra("com.valraren.gamesdk.user");
        // Any value other than FACEBOOK, including a missing extra, is treated as Google.
        facebook = getIntent().getSerializableExtra("com.valraren.openid.acc.type") == LoginProvider.FACEBOOK;
        ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.remove_openid_title));
        ((TextView) findViewById(R.id.tv_note)).setText(getString(R.string.remove_openid_note,
                getIntent().getStringExtra("com.valraren.gamesdk.user.name.temp"),
                facebook ? user.facebookName : user.googleName));
        findViewById(R.id.btn_close).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click that is not back is taken as the update button, since only these two buttons
        // have this listener.
        if (view.getId() == R.id.btn_back) {
            finish();
            return;
        }
        // Kept in a field so either response callback can dismiss it.
        progressDialog = ProgressDialog.show(this, null, "");
        String token = PrefsManager.getInstance().init(this).getAccessToken();
        if (facebook) {
            // Only the linked account's id and name are filled; the remaining string arguments are
            // empty.
            ScoinApiClient.getInstance().connectFacebook(TAG, token, user.facebookId, "", user.facebookName, "", "",
                    "", true, this, this);
        } else {
            ScoinApiClient.getInstance().connectGoogle(TAG, token, user.googleId, "", user.googleName, "", true, this,
                    this);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();
        String event = facebook ? "REMOVE_FB" : "REMOVE_GG";
        try {
            // getInt throws JSONException when error_code is missing. That skips every branch and
            // leaves the screen open, with the spinner already gone.
            int errorCode = response.getInt("error_code");
            // Success needs both status true and error_code 1. For example, status false with code
            // 1 falls through to the message dialog.
            if (response.getBoolean("status") && errorCode == 1) {
                AnalyticsLogger.logEvent(event, "SUCCESS", "");
                Toast.makeText(this, facebook ? R.string.remove_fb_succesfully : R.string.remove_gg_succesfully,
                        Toast.LENGTH_LONG).show();
                finish();
                // finish() only schedules the close, so this post still runs.
                EventBus.getDefault().post(new SessionEvent(""));
            } else if (errorCode == -2) {
                // Code -2 sends the user to the login screen instead of showing a message, and no
                // event is logged.
                SessionHelper.openLogin(this);
            } else {
                AnalyticsLogger.logEvent(event, "ERROR", response.optString("message"));
                DialogHelper.showMessage(this, response.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        // A network or server failure shows a fixed message and logs no analytics event.
        DialogHelper.showMessage(this, getString(R.string.maintain_error_message));
    }
}
