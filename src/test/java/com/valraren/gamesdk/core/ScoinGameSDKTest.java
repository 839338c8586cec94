/*
 * Drives ScoinGameSDK through the host MainActivity, whose start runs the SDK init, against
 * StandInServer and its SdkBackend state. A local ScoinReceiver turns the login, logout and
 * payment broadcasts into strings in heard, and SDK callbacks write to results. Replies come back
 * asynchronously, so tests poll those lists or PrefsManager values with waitFor instead of
 * asserting at once. Tests that stop the server rely on the After method to start it again for the
 * next test.
 */
package com.valraren.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alterio.lovedance.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.SdkTests;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.models.ScoinTransResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkBackend;
import standin.StandInServer;
import unnamed.AssetReader;
import unnamed.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class ScoinGameSDKTest {

    private MainActivity activity;
    private PrefsManager prefs;
    /** What the host's ScoinReceiver heard: "login <user>", "logout", "payment <amount>". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Holds what the listeners and callbacks passed to the SDK report, in arrival order. Tests
     * compare it by index and by size.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The reset comes before PrefsManager is initialised, so the prefs instance below is taken
        // after it.
        SdkTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        prefs = PrefsManager.getInstance().init(app);
        IntentFilter filter = new IntentFilter("com.scoin.login.success");
        filter.addAction("com.scoin.logout.success");
        filter.addAction("com.scoin.payment.success");
        // Registered on the application's LocalBroadcastManager for all three actions in the
        // filter. Each override records one string in heard.
        LocalBroadcastManager.getInstance(app).registerReceiver(new ScoinReceiver() {
            public void onLoginSuccess(ScoinSession session) { heard.add("login " + session.userName); }
            public void onLogoutSuccess() { heard.add("logout"); }
            public void onPaymentSuccess(ScoinTransResult result) { heard.add("payment " + result.amount); }
        }, filter);
    }

    @After
    public void restartServer() throws Exception {
        // Restarting the server here keeps a test that called StandInServer.stop from leaving the
        // next test without one.
        StandInServer.start();
    }

    /**
     * Thin delegates to SdkTests. loggedIn stores a session for the named user, so the next init
     * has one to confirm with a silent login.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        SdkTests.waitFor(done);
    }

    private static ScoinSession loggedIn(String userName) throws Exception {
        return SdkTests.loggedIn(userName);
    }

    /** Starts the program, which inits the SDK, until the SDK's loading dialog is gone. */
    private ScoinGameSDK init() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScoinGameSDK sdk = ScoinGameSDK.getInstance();
        // The dialog is read right after setup, while it still shows the loading text. Its closing
        // is what marks init's background work as done.
        Dialog loading = ScoinGameSDK.getProgressDialog(sdk);
        assertEquals(activity.getString(R.string.loading),
                ((TextView) loading.findViewById(R.id.progress_dialog_msg)).getText().toString());
        waitFor(() -> !loading.isShowing());
        return sdk;
    }

    @Test
    public void initCachesConfigRegistersAppSendsReferrerOnceAndLogsInSilently() throws Exception {
        // With register_enabled in the backend config, init is expected to register the device,
        // which is checked below through REGISTERED_DEVICES.
        SdkBackend.config.put("register_enabled", true);
        // The referrer is stored before init so that init has one to send.
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dpartner7%26utm_campaign%3DScoin"));
        loggedIn("anna");
        init();
        // The four conditions come from separate asynchronous steps of one init: the silent login
        // broadcast, the referrer being marked sent, a stored gmc id and the device registration.
        // Waiting on all of them together avoids assuming an order.
        waitFor(() -> heard.size() == 1 && prefs.isReferrerSent() && prefs.getGmcId().length() > 0
                && SdkBackend.REGISTERED_DEVICES.length() == 1);
        assertEquals("login anna", heard.get(0));
        assertEquals(1, prefs.getLoginCount());
        // The fetched config is cached in the config.sdk file, which the server-down test later
        // reads back.
        assertTrue(AssetReader.readAsset(activity.getPackageName(), "config.sdk").contains("LOGIN_SCOIN"));

        // A second init logs in silently again, so the login count becomes 2. The referrer is
        // already marked sent, so the backend still holds exactly one.
        init();
        waitFor(() -> heard.size() == 2);
        assertEquals(2, prefs.getLoginCount());
        assertEquals(1, SdkBackend.REFERRERS.length());
    }

    @Test
    public void refusedSilentLoginClearsTheSession() throws Exception {
        // The session holds a token the backend does not know. The silent login is therefore
        // refused, which must clear the stored token without sending any login broadcast.
        prefs.saveSession(ScoinSession.fromJson(new JSONObject("{data:{access_token:'gone',user_id:'1',user_name:'bob'}}")));
        init();
        waitFor(() -> prefs.getAccessToken().isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void withTheServerDownTheCachedConfigOrTheDefaultLoginMethodsAreUsed() throws Exception {
        // With the server down and nothing cached yet, init has no config, so the login screen
        // gets the default list of three methods.
        StandInServer.stop();
        ScoinGameSDK sdk = init();
        // Paying without a session starts AuthenActivity instead of a payment.
        sdk.doScoinPayment("100", "p1", null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthenActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Arrays.asList("LOGIN_SCOIN", "LOGIN_GG", "LOGIN_FB"),
                login.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));

        // A cached config in the file the SDK reads replaces the defaults while the server is
        // down. Its app_status is also forwarded to the login screen as an extra.
        AssetReader.writeFile("{data:{login_methods:['LOGIN_FB'],app_status:'InReview'}}", "com.valraren.gamesdk", "config.sdk");
        init().getUserBalance(null);
        login = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("LOGIN_FB"), login.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));
        assertEquals("InReview", login.getStringExtra("com.valraren.gamesdk.app.status"));
    }

    @Test
    public void beforeTheConfigIsInPaymentAndBalanceStillOpenTheLogin() throws Exception {
        // A plain Activity calls init directly and the test never waits for it. All three calls
        // therefore run before any config has arrived, and each must still start AuthenActivity,
        // checked once per call.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ScoinGameSDK sdk = ScoinGameSDK.getInstance().init(game, true, AssetReader.getSetting(game, "sdk_app_id"),
                AssetReader.getSetting(game, "sdk_secret_key"));
        sdk.doScoinPayment("100", "p1", null);
        sdk.getUserBalance(null);
        sdk.makePayment("order-1");
        for (int i = 0; i < 3; i++) {
            assertEquals(AuthenActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheSessionTellsTheHostAndShowsTheLogin() throws Exception {
        loggedIn("anna");
        ScoinGameSDK sdk = init();
        waitFor(() -> heard.size() == 1);
        // logout(true) must clear both the access token and the refresh token pref, broadcast the
        // logout, and open the login screen.
        sdk.logout(true);
        waitFor(() -> heard.size() == 2);
        assertEquals("logout", heard.get(1));
        assertEquals(AuthenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getAccessToken());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.valraren.gamesdk.pref.refreshtoken", null));
    }

    @Test
    public void scoinPaymentIsUnpaidUntilTheAccountIsCredited() throws Exception {
        loggedIn("anna");
        ScoinGameSDK sdk = init();
        OnGetUserBalanceListener balance = new OnGetUserBalanceListener() {
            public void onSuccess(long value) { results.add("balance " + value); }
            public void onError(String message) { results.add(message); }
        };
        TransactionStatusCallback payment = new TransactionStatusCallback() {
            public void onSuccess(ScoinTransResult result) { results.add("paid " + result.amount + " " + result.transId); }
            public void onError(String message) { results.add(message); }
        };
        // A new account holds 0, so a payment of 100 ends in onError with the server's message
        // text after the balance reads 0.
        sdk.getUserBalance(balance);
        waitFor(() -> results.size() == 1);
        sdk.doScoinPayment("100", "order-1", payment);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("balance 0", "Số dư Scoin không đủ"), results);

        // After a credit of 500, a payment of 100 succeeds and is broadcast, and the balance then
        // reads 500 - 100 = 400.
        SdkBackend.credit("anna", 500);
        sdk.doScoinPayment("100", "order-2", payment);
        waitFor(() -> results.size() == 3 && heard.contains("payment 100"));
        assertTrue(results.get(2).startsWith("paid 100 "));
        sdk.getUserBalance(balance);
        waitFor(() -> results.size() == 4);
        assertEquals("balance 400", results.get(3));

        // With the server stopped, the error is the maintenance string from resources rather than
        // a server message.
        StandInServer.stop();
        sdk.doScoinPayment("100", "order-3", payment);
        waitFor(() -> results.size() == 5);
        assertEquals(activity.getString(R.string.maintain_error_message), results.get(4));
    }

    /** The last message the game got, as "object.method argument". */
    private static String lastToGame() {
        // UnityPlayer records each message as an array of object, method and argument. This reads
        // the newest one.
        String[] message = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        return message[0] + "." + message[1] + " " + message[2];
    }

    /**
     * Built from what the prefs hold after the login, so the expected message matches whatever
     * token the server issued.
     */
    private String loginToGame() throws Exception {
        return "MainLogic.OnLoginSuccess " + new JSONObject().put("user_id", prefs.getUserId())
                .put("user_name", prefs.getUsername()).put("access_token", prefs.getAccessToken());
    }

    @Test
    public void theGameLearnsEachLoginLogoutAndPayment() throws Exception {
        // sentMessages collects across tests, so it is cleared first. The final count of 4 means
        // login, logout, login and payment, with nothing else sent.
        UnityPlayer.sentMessages.clear();
        loggedIn("anna");
        ScoinGameSDK sdk = init(); // the silent login
        waitFor(() -> heard.size() == 1);
        assertEquals(loginToGame(), lastToGame());
        sdk.logout(true);
        waitFor(() -> heard.size() == 2);
        assertEquals("MainLogic.OnLogoutSuccess ", lastToGame());
        // The login screen is built from the intent that logout started, so it gets the extras the
        // SDK passed.
        Activity login = Robolectric.buildActivity(AuthenActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("anna");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> heard.size() == 3);
        assertEquals(loginToGame(), lastToGame());
        SdkBackend.credit("anna", 500);
        sdk.doScoinPayment("100", "order-1", new TransactionStatusCallback() {
            public void onSuccess(ScoinTransResult result) { results.add(String.valueOf(result.transId)); }
            public void onError(String message) { results.add(message); }
        });
        waitFor(() -> heard.size() == 4 && results.size() == 1);
        // The payment message is JSON carrying the trans_id the callback received and the amount.
        assertEquals("MainLogic.OnPaymentSuccess {\"trans_id\":" + results.get(0) + ",\"amount\":100}", lastToGame());
        assertEquals(4, UnityPlayer.sentMessages.size());
    }

    @Test
    public void ratingAndReminderComeFromTheConfigOrOnError() throws Exception {
        ScoinGameSDK sdk = init();
        OnGetGameRatingListener rating = new OnGetGameRatingListener() {
            public void onSuccess(String value) { results.add("rating " + value); }
            public void onError() { results.add("rating error"); }
        };
        OnGetGameReminderListener reminder = new OnGetGameReminderListener() {
            public void onSuccess(String value) { results.add("reminder " + value); }
            public void onError() { results.add("reminder error"); }
        };
        // Each of the first two calls is awaited on its own, so results keeps the order the final
        // assertion expects. With the server stopped, both calls end in onError.
        sdk.getGameRating(rating);
        waitFor(() -> results.size() == 1);
        sdk.getReminder(reminder);
        waitFor(() -> results.size() == 2);
        StandInServer.stop();
        sdk.getGameRating(rating);
        sdk.getReminder(reminder);
        waitFor(() -> results.size() == 4);
        assertEquals(Arrays.asList("rating 4.5", "reminder Nhận quà mỗi ngày lúc 20h", "rating error", "reminder error"), results);
    }

    @Test
    public void welcomeMessageAvatarAutoLoginAndLogFlag() throws Exception {
        ScoinSession anna = loggedIn("anna");
        ScoinGameSDK sdk = init();
        waitFor(() -> heard.size() == 1);
        // The greeting is shown in a PopupWindow whose content view is a single TextView holding
        // the user name.
        sdk.showWelcomMessage(anna, activity);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView message = (TextView) popup.getContentView();
        assertEquals("Chào mừng anna quay trở lại!", message.getText().toString());
        // The avatar link ends with the user id as a query parameter.
        assertTrue(sdk.getAvatarLink().endsWith("avatar?user=" + anna.userId));

        // The notifications switch is stored as the log flag in the prefs.
        sdk.setNotificationsEnabled(true);
        assertTrue(prefs.isLogEnabled());
        // The auto-login setting must outlive SdkTests.reset. The next init reads it back and
        // makes no silent login, so heard keeps a single entry.
        sdk.setAutoLogin(false);
        SdkTests.reset();
        assertFalse(ScoinGameSDK.isAutoLogin(init()));
        assertEquals(1, heard.size());
    }
}
