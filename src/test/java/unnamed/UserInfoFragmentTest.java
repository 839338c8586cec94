/*
 * Robolectric tests of the account screen that the game opens through ScoinGameSDK.showUserInfo().
 * Each test logs anna in through SdkTests and starts the game, so the SDK's silent login runs,
 * then builds UserInfoActivity from the recorded intent and drives its UserInfoFragment. Between
 * steps the tests edit the backend's account record (linked ids, avatar, transactions, the
 * connected flag) and make the fragment load again to see the screen follow. Requests end
 * asynchronously, so every check after a tap waits through SdkTests.waitFor, mostly on a toast or
 * on the progress dialog closing.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.alterio.lovedance.MainActivity;
import com.facebook.Session;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.SdkTests;
import com.valraren.gamesdk.UserInfoActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.SdkBackend;

/** The account screen, opened with ScoinGameSDK.showUserInfo() after a login, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private MainActivity game;
    private SdkBackend.Account account;
    /**
     * Stays null when a test never calls open(), which is why tearDown checks it before
     * destroying.
     */
    private ActivityController<UserInfoActivity> opened;
    private UserInfoActivity screen;
    private UserInfoFragment fragment;

    @Before
    public void setUp() throws Exception {
        SdkTests.reset();
        // The active Facebook session is static state that outlives a test, so it is cleared along
        // with the shared reset.
        Session.setActiveSession(null);
        SdkTests.loggedIn("anna");
        // The backend's record for anna: tests set its fields directly to change what the server
        // answers, then read them back to see what the fragment changed.
        account = SdkBackend.account("anna", "secret1");
        // This first start must end in login number 1; a later start(2) waits for the second one.
        start(1);
    }

    /** Closes the account screen, so that it leaves EventBus. */
    @After
    public void tearDown() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    /** Starts the program, whose SDK logs the stored session in silently (the nth login). */
    private void start(int logins) throws InterruptedException {
        game = SdkTests.start();
        // Polling the login count, not a fixed delay, is how the test knows the silent login has
        // finished.
        SdkTests.waitFor(() -> PrefsManager.getInstance().getLoginCount() == logins);
    }

    /** The game opens the account screen; it shows once the profile is in. */
    private void open() throws InterruptedException {
        ScoinGameSDK.getInstance().showUserInfo();
        // Under Robolectric the start is only recorded on the game activity, so the test builds
        // the activity from that intent itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, which adds the fragment to
        // R.id.container.
        opened = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        screen = opened.get();
        fragment = (UserInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Both conditions matter: the profile has arrived and the loading dialog has closed, so
        // later reads see the final views.
        SdkTests.waitFor(() -> fragment.userInfo != null && !fragment.progressDialog.isShowing());
    }

    /** Taps a field and waits for the toast it should end in. */
    private void tapUntilToast(View field, int toast) throws InterruptedException {
        // Cleared first, so an older toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        field.performClick();
        SdkTests.waitFor(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for the dialog too leaves the fragment idle before the caller's next tap or
        // check.
        SdkTests.waitFor(() -> !fragment.progressDialog.isShowing());
    }

    private static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void profileShowsNameLinksAndAvatarReloadsOnSessionEventAndOnlyToastsInReview() throws Exception {
        account.facebookId = "fb1";
        account.facebookName = "Anna Fb";
        // An 80 by 80 avatar, so the wait below can tell it from the default 64-wide one.
        account.avatar = png(80, 80);
        open();
        assertEquals("anna", fragment.usernameText.getText().toString());
        assertEquals("Anna Fb", fragment.facebookField.getText().toString());
        // A linked field shows the close icon and unlinked ones the next arrow, so the icon tells
        // which tap action the field will take.
        assertEquals(R.drawable.ic_close_x, fragment.facebookField.actionIcon);
        assertEquals(R.drawable.ic_next, fragment.googleField.actionIcon);
        assertEquals(R.drawable.ic_next, fragment.secretQuestionField.actionIcon);
        SdkTests.waitFor(() -> avatarWidth() == 80);

        account.googleId = "g1";
        account.googleName = "Anna G";
        // Posting a SessionEvent makes the open fragment load again, which picks up the Google
        // link just set on the account.
        EventBus.getDefault().post(new SessionEvent(""));
        SdkTests.waitFor(() -> fragment.googleField.getText().toString().equals("Anna G"));

        // With app_status InReview, after a second start, showUserInfo only shows a toast and
        // starts no activity.
        SdkBackend.config.put("app_status", "InReview");
        start(2);
        ScoinGameSDK.getInstance().showUserInfo();
        assertEquals("Account successfully verified !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pickedAvatarIsScaledUploadedAndShown() throws Exception {
        open();
        fragment.avatarView.performClick();
        // The avatar tap starts a chooser for a result; that intent is what receiveResult must
        // answer.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png(1600, 1200));
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The 1600 by 1200 pick is scaled by 512/1600, so the width becomes 512 and the height
        // 1200 × 0.32 = 384, keeping the 4:3 shape.
        SdkTests.waitFor(() -> avatarWidth() == 512);
        assertEquals(384, ((BitmapDrawable) fragment.avatarView.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void linksAndUnlinksFacebookUnlessItMadeTheAccount() throws Exception {
        open();
        // Tapping the unlinked field links the Facebook test user, so the account gets
        // Session.TEST_USER_ID; tapping again while linked unlinks it.
        tapUntilToast(fragment.facebookField, R.string.connect_fb_succesfully);
        assertEquals(Session.TEST_USER_ID, account.facebookId);
        SdkTests.waitFor(() -> fragment.facebookField.actionIcon == R.drawable.ic_close_x);
        tapUntilToast(fragment.facebookField, R.string.remove_fb_succesfully);
        assertNull(account.facebookId);

        // Another account now holds the same Facebook id, so the link attempt ends in an alert
        // instead of a success toast.
        SdkBackend.account("bob", "secret2").facebookId = Session.TEST_USER_ID;
        fragment.facebookField.performClick();
        SdkTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && alertText().contains("Facebook này đã liên kết"));

        account.facebookId = "fb1";
        // connected marks an account the Facebook login made; after a reload the tap is refused at
        // once with an alert (no wait is needed), and the id stays.
        account.connected = true;
        fragment.loadUserInfo();
        SdkTests.waitFor(() -> fragment.userInfo.connected && !fragment.progressDialog.isShowing());
        fragment.facebookField.performClick();
        assertEquals(screen.getString(R.string.can_not_remove_fb_account), alertText());
        assertEquals("fb1", account.facebookId);
    }

    @Test
    public void linksAndUnlinksAGoogleAccountOfTheDevice() throws Exception {
        Account google = new Account("anna@gmail.com", "com.google");
        // A Google account on the device, with a token of LoginFragment.GOOGLE_TOKEN_TYPE issued
        // for g1, is what the fragment's Google flow reads.
        shadowOf(AccountManager.get(game)).addAccount(google);
        AccountManager.get(game).setAuthToken(google, LoginFragment.GOOGLE_TOKEN_TYPE,
                SdkBackend.issueGoogleToken("g1", "anna@gmail.com", "Anna G"));
        open();
        // Two rounds on one field: the first tap links and expects g1, the second unlinks and
        // expects null.
        for (int toast : new int[] {R.string.connect_gg_succesfully, R.string.remove_gg_succesfully}) {
            fragment.googleField.performClick();
            ShadowToast.reset();
            // The tap opens an alert list; item 0 picks the only device account added above, and
            // the toast is reset just before so the wait sees only this round's toast.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            SdkTests.waitFor(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
            SdkTests.waitFor(() -> !fragment.progressDialog.isShowing());
            assertEquals(toast == R.string.connect_gg_succesfully ? "g1" : null, account.googleId);
        }

        account.googleId = "g1";
        // As for Facebook, a Google-made account cannot be unlinked, and the alert shows at once.
        account.connected = true;
        fragment.loadUserInfo();
        SdkTests.waitFor(() -> fragment.userInfo.connected && !fragment.progressDialog.isShowing());
        fragment.googleField.performClick();
        assertEquals(screen.getString(R.string.can_not_remove_gg_account), alertText());
    }

    @Test
    public void historyListsTransactionsOrTheEmptyTextAndAnExpiredSessionOpensLogin() throws Exception {
        open();
        fragment.transactionField.performClick();
        // The new account has no transactions, so the history shows its empty text.
        SdkTests.waitFor(() -> history() != null && history().emptyText.getVisibility() == View.VISIBLE);

        account.transactions.put(new JSONObject().put("id", "5001").put("description", "Đổi 100 Scoin")
                .put("timestamp", 1700000000000L));
        // Going back and tapping again fetches the list anew, now with the one transaction just
        // added.
        back();
        fragment.transactionField.performClick();
        SdkTests.waitFor(() -> history() != null && history().listView.getAdapter() != null);
        assertEquals(1, history().listView.getAdapter().getCount());
        assertEquals(View.GONE, history().emptyText.getVisibility());

        // After the backend reset, the history tap ends in AuthenActivity offering all three login
        // methods in this order; the test expects that start twice.
        SdkBackend.reset();
        back();
        fragment.transactionField.performClick();
        for (int i = 0; i < 2; i++) {
            SdkTests.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(AuthenActivity.class.getName(), login.getComponent().getClassName());
            assertArrayEquals(new String[] {"LOGIN_SCOIN", "LOGIN_GG", "LOGIN_FB"},
                    login.getStringArrayListExtra("com.valraren.gamesdk.login.methods").toArray());
        }
    }

    /** Back from the history to the profile, which loads again. */
    private void back() throws InterruptedException {
        history().rootView.findViewById(R.id.btn_back).performClick();
        // Done when the container no longer holds the history fragment.
        SdkTests.waitFor(() -> history() == null);
    }

    /** The width of the avatar shown (the default one is 64). */
    private int avatarWidth() {
        // Assumes the avatar view holds a BitmapDrawable, as both the default and the loaded
        // avatar do here.
        return ((BitmapDrawable) fragment.avatarView.getDrawable()).getBitmap().getWidth();
    }

    private TransactionHistoryFragment history() {
        // Pending fragment transactions run first, so a fragment that a tap has just committed is
        // found.
        screen.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Null whenever the profile, not the history, fills the container.
        return shown instanceof TransactionHistoryFragment ? (TransactionHistoryFragment) shown : null;
    }

    /** A plain PNG of that size. */
    private static byte[] png(int width, int height) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap, so only its size matters; PNG is lossless and ignores the
        // quality of 100.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
