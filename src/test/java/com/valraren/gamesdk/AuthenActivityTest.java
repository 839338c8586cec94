/*
 * Tests AuthenActivity, the login screen of the game SDK. Each test resets the SDK and backend
 * state, registers a receiver for login broadcasts, and opens the screen the way a game does: it
 * starts, then asks for a payment without a session. Logins by password, registration, Facebook
 * and a Google account on the device all go through the backend. A login counts as successful only
 * when assertLoggedIn sees the screen finished, the broadcast heard, the preferences filled and
 * the push id stored by the backend under the user's id.
 */
package com.valraren.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.core.ScoinReceiver;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.models.ScoinTransResult;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SdkBackend;
import standin.StandInServer;
import unnamed.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class AuthenActivityTest {

    /**
     * Read back after each login to check the stored user name, login count and push id.
     */
    private PrefsManager prefs;
    /** The user names the host's ScoinReceiver heard log in. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears SDK and backend state from earlier tests before the preferences are set up again.
        SdkTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        prefs = PrefsManager.getInstance().init(app);
        // Registered through LocalBroadcastManager for the login action, so it only hears
        // broadcasts sent within the app. Logout and payment callbacks do nothing here.
        LocalBroadcastManager.getInstance(app).registerReceiver(new ScoinReceiver() {
            public void onLoginSuccess(ScoinSession session) { heard.add(session.userName); }
            public void onLogoutSuccess() { }
            public void onPaymentSuccess(ScoinTransResult result) { }
        }, new IntentFilter("com.scoin.login.success"));
    }

    /** The message of the latest dialog, once one other than a progress dialog shows. */
    private static String shownMessage() throws InterruptedException {
        // Waits until the latest alert dialog is something other than a ProgressDialog, so the
        // message read is the answer rather than the waiting indicator.
        SdkTests.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The program starts (it inits the SDK); the game asks for a payment with no session: the login screen opens. */
    private Activity openLogin() throws Exception {
        Activity game = SdkTests.start();
        // With no session, the payment request starts the login screen instead of paying. The next
        // started intent is used to build that screen.
        ScoinGameSDK.getInstance().makePayment("order-1");
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(AuthenActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The screen closed after a login of that user, told to the host, with the push id sent. */
    private void assertLoggedIn(Activity screen, String userName) throws Exception {
        // Waits for the screen to finish and for a push id to be both sent to the backend and
        // stored locally, which can come after the login itself.
        SdkTests.waitFor(() -> screen.isFinishing() && !SdkBackend.PUSH_IDS.isEmpty() && !prefs.getGmcId().isEmpty());
        assertEquals(userName, heard.get(0));
        assertEquals(userName, prefs.getUsername());
        assertEquals(1, prefs.getLoginCount());
        // The backend keys push ids by user id, and the stored id must be the one sent.
        assertEquals(prefs.getGmcId(), SdkBackend.PUSH_IDS.get(prefs.getUserId()));
    }

    @Test
    public void scoinAccountLogsInAndAWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        SdkBackend.account("anna", "secret1");
        Activity screen = openLogin();
        type(screen, R.id.edt_username, "anna");
        // The dialog count is taken before the click, so an unchanged count below shows the empty
        // password was caught before any request began.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.validator_required),
                ((EditText) screen.findViewById(R.id.edt_password)).getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        type(screen, R.id.edt_password, "secret2");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Sai tên tài khoản hoặc mật khẩu", shownMessage());
        assertFalse(screen.isFinishing());

        type(screen, R.id.edt_password, "secret1");
        screen.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(screen, "anna");
    }

    @Test
    public void aLoginTheServerCannotAnswerShowsTheMaintenanceMessage() throws Exception {
        Activity screen = openLogin();
        // Stopped after the screen opens, so SDK start-up still reached the server and only the
        // login request fails.
        StandInServer.stop();
        type(screen, R.id.edt_username, "anna");
        type(screen, R.id.edt_password, "secret1");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.maintain_error_message), shownMessage());
        assertFalse(screen.isFinishing());
        StandInServer.start();
    }

    @Test
    public void registerCreatesAndLogsInTheAccountAndATakenNameIsRefused() throws Exception {
        SdkBackend.account("anna", "secret1");
        Activity screen = openLogin();
        screen.findViewById(R.id.btn_register).performClick();
        // The register button first switches the screen to the registration form, which needs a
        // looper pass before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.edt_username, "anna");
        type(screen, R.id.edt_password, "pass1234");
        type(screen, R.id.edt_confirm_password, "pass1235");
        screen.findViewById(R.id.btn_register).performClick();
        // Mismatched passwords are caught on the form, and the error is attached to the
        // confirmation field.
        assertEquals(screen.getString(R.string.validator_match),
                ((EditText) screen.findViewById(R.id.edt_confirm_password)).getError().toString());

        type(screen, R.id.edt_confirm_password, "pass1234");
        screen.findViewById(R.id.btn_register).performClick();
        // The name already exists in the backend, so the request returns an error message in a
        // dialog.
        assertEquals("Tên tài khoản đã tồn tại", shownMessage());

        type(screen, R.id.edt_username, "bella.09");
        screen.findViewById(R.id.btn_register).performClick();
        assertLoggedIn(screen, "bella.09");
    }

    @Test
    public void facebookUserLogsIn() throws Exception {
        Activity screen = openLogin();
        screen.findViewById(R.id.btn_facebook).performClick();
        // The user name is the Facebook test user id with the fb_ prefix.
        assertLoggedIn(screen, "fb_" + com.facebook.Session.TEST_USER_ID);
    }

    @Test
    public void googleAccountPickedOnTheDeviceLogsIn() throws Exception {
        Account account = new Account("chi@gmail.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // The token is registered for exactly this scope string. The backend issues it for id
        // 1077, and the login then yields user name gg_ plus that id.
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email",
                SdkBackend.issueGoogleToken("1077", "chi@gmail.com", "Chi"));
        Activity screen = openLogin();
        screen.findViewById(R.id.btn_google).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The first item in the account picker is the only account added on the device.
        shadowOf(picker).clickOnItem(0);
        assertLoggedIn(screen, "gg_1077");
    }

    @Test
    public void theLoginMethodsShownFollowTheConfig() throws Exception {
        // Only password login and Google are listed, so the Facebook button is hidden.
        SdkBackend.config.put("login_methods", new JSONArray().put("LOGIN_SCOIN").put("LOGIN_GG"));
        Activity screen = openLogin();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_google).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_facebook).getVisibility());

        // With the app status set to InReview, Google is hidden even though the config still lists
        // it, while password login stays.
        SdkBackend.config.put("app_status", "InReview");
        screen = openLogin();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_google).getVisibility());
    }
}
