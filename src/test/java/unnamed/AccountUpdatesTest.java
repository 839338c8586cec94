/*
 * Exercises the account update screens against StandInServer, whose SdkBackend and
 * AccountUpdateBackend state the tests both set and inspect. Each test starts the host game with a
 * stored session and waits for the silent login. The account screen is opened through
 * ScoinGameSDK.showUserInfo and its fields are tapped to start sub-screens, while screens the host
 * game places are hosted directly in a bare FragmentActivity. Replies arrive asynchronously, so
 * press waits for a fresh non-progress AlertDialog and ok taps its positive button; results are
 * then read from the backend account, which the server changes in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.valraren.gamesdk.SdkTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.SdkTests;
import com.valraren.gamesdk.RemoveOpenIdAccActivity;
import com.valraren.gamesdk.UserInfoActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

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

import java.time.Duration;

import standin.AccountUpdateBackend;
import standin.SdkBackend;
import standin.StandInServer;

/** The account update screens against the stand-in server, as the account screen and the host game open them. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdatesTest {

    private Activity game;
    /**
     * Kept so that tearDown can destroy the account screen. It stays null in tests that never open
     * it.
     */
    private ActivityController<UserInfoActivity> account;
    /**
     * The fragment in the account screen's container. Its fields start the sub-screens, and its
     * userInfo and progressDialog show when the profile has loaded.
     */
    private UserInfoFragment profile;
    /**
     * The backend record of the logged-in account. Assertions read the server's changes from it.
     */
    private SdkBackend.Account anna;

    @Before
    public void setUp() throws Exception {
        SdkTests.reset();
        SessionHelper.consumeToken();
        SdkTests.loggedIn("anna");
        anna = SdkBackend.account("anna", "secret1");
        game = SdkTests.start();
        // A login count of 1 shows the silent login at start has finished, so every test begins
        // logged in.
        waitFor(() -> PrefsManager.getInstance().getLoginCount() == 1);
    }

    /** Closes the account screen, so that it leaves EventBus. */
    @After
    public void tearDown() throws Exception {
        // The server is started again in case the test stopped it.
        StandInServer.start();
        if (account != null) {
            account.pause().stop().destroy();
        }
    }

    /** The game opens the account screen; it shows once the profile is in. */
    private void openAccount() throws InterruptedException {
        // showUserInfo only starts UserInfoActivity on the game, so the test builds that activity
        // itself from the started intent.
        ScoinGameSDK.getInstance().showUserInfo();
        account = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        profile = (UserInfoFragment) account.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // The profile is ready when the fragment holds userInfo and its progress dialog has
        // closed.
        waitFor(() -> profile.userInfo != null && !profile.progressDialog.isShowing());
    }

    /** Taps a field of the account screen and shows the screen it starts. */
    @SuppressWarnings("unchecked")
    private Activity tap(View field) throws Exception {
        field.performClick();
        Intent intent = shadowOf(account.get()).getNextStartedActivity();
        // The class is resolved by name from the started intent, so one helper serves every field,
        // whatever screen it opens.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    private void login(SdkBackend.Account account) throws Exception {
        // Replaces the stored session with one the backend builds for the given account. It is
        // wrapped in a data object, the shape ScoinSession.fromJson reads.
        PrefsManager.getInstance().init(game).saveSession(ScoinSession.fromJson(new JSONObject().put("data", SdkBackend.session(account))));
    }

    /** A library screen placed by the host game. */
    private static Activity host(Fragment screen, Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.setArguments(args);
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return activity;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Presses the button, then waits for the reply's dialog and returns its message. */
    private static String press(Activity screen, int button) throws InterruptedException {
        // The dialog from before the press is remembered, so one left from an earlier step is not
        // taken for the reply. Progress dialogs are skipped because they show while the request
        // runs.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button queues, such as finishing the screen,
        // before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the extras the lock and open id screens read, an AccountUserInfo whose facebook id
     * and name are always the same pair.
     */
    private static Bundle user(boolean locked, String phone) {
        AccountUserInfo user = new AccountUserInfo();
        user.locked = locked;
        user.phoneNumber = phone;
        user.facebookId = "fb42";
        user.facebookName = "Lan Vu";
        Bundle extras = new Bundle();
        extras.putParcelable("com.valraren.gamesdk.user", user);
        return extras;
    }

    private Activity questions(int spinner) throws Exception {
        Activity screen = tap(profile.secretQuestionField);
        // The questions come from the server, so the spinner has no adapter until the reply is in.
        waitFor(() -> ((Spinner) screen.findViewById(spinner)).getAdapter() != null);
        return screen;
    }

    @Test
    public void setsAndChangesTheSecretQuestion() throws Exception {
        openAccount();
        // With no question set yet, the screen offers a single spinner for setting one.
        Activity screen = questions(R.id.spn_question);
        type(screen, R.id.edt_answer, "Lê Lợi");
        type(screen, R.id.edt_password, "wrong1");
        // The missing question is reported before the wrong password is checked by the server.
        // Selecting position 1 afterwards stores question id 2 on the account.
        assertEquals(screen.getString(R.string.validator_empty_secret_question), press(screen, R.id.btn_confirm));
        ((Spinner) screen.findViewById(R.id.spn_question)).setSelection(1);
        assertEquals("Mật khẩu không đúng", press(screen, R.id.btn_confirm));
        type(screen, R.id.edt_password, "secret1");
        assertEquals(screen.getString(R.string.update_secret_question_succesfully), press(screen, R.id.btn_confirm));
        ok();
        assertTrue(screen.isFinishing());
        assertEquals(2, anna.questionId);
        // Once the update is done, the profile marks the question as set, and the next tap opens
        // the change screen with current and new question spinners.
        waitFor(() -> profile.secretQuestionField.actionIcon == R.drawable.ic_pencil);

        screen = questions(R.id.spn_new_question);
        ((Spinner) screen.findViewById(R.id.spn_current_question)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spn_new_question)).setSelection(2);
        type(screen, R.id.edt_current_answer, "Hoa Sen");
        type(screen, R.id.edt_new_answer, "Phở");
        // A wrong current answer to the question at position 1 is refused. With the right answer,
        // position 2 stores id 3 together with the new answer.
        assertEquals("Câu hỏi hoặc câu trả lời hiện tại không đúng", press(screen, R.id.btn_confirm));
        type(screen, R.id.edt_current_answer, "Lê Lợi");
        assertEquals(screen.getString(R.string.change_secret_question_succesfully), press(screen, R.id.btn_confirm));
        ok();
        assertTrue(screen.isFinishing());
        assertEquals(3, anna.questionId);
        assertEquals("Phở", anna.answer);
    }

    @Test
    public void changesThePasswordAndLogsInAgain() throws Exception {
        openAccount();
        // The server refuses a wrong old password. With the right one it stores the new password
        // and the SDK logs in again, so the token changes while the user name stays the same.
        Activity screen = tap(profile.passwordField);
        type(screen, R.id.edt_old_password, "wrong1");
        type(screen, R.id.edt_new_password, "newpass2");
        type(screen, R.id.edt_confirm_password, "newpass2");
        assertEquals("Mật khẩu cũ không đúng", press(screen, R.id.btn_complete));
        type(screen, R.id.edt_old_password, "secret1");
        String oldToken = PrefsManager.getInstance().getAccessToken();
        assertEquals(screen.getString(R.string.update_password_succesfully), press(screen, R.id.btn_complete));
        ok();
        waitFor(screen::isFinishing);
        assertEquals("newpass2", anna.password);
        assertNotEquals(oldToken, PrefsManager.getInstance().getAccessToken());
        assertEquals("anna", PrefsManager.getInstance().getUsername());
    }

    @Test
    public void addsAndUpdatesThePhoneAndTheIdNumber() throws Exception {
        // A wrong OTP is refused. The right code is read back from AccountUpdateBackend for the
        // phone number and the message syntax with the user id.
        Activity screen = host(new AddPhoneNumberFragment(), new Bundle());
        type(screen, R.id.edt_otp, "000000");
        assertEquals("Mã OTP không đúng", press(screen, R.id.btn_update));
        type(screen, R.id.edt_otp, AccountUpdateBackend.textOtp("0912345678", "MOB OTP " + anna.userId));
        press(screen, R.id.btn_update);
        ok();
        assertTrue(screen.isFinishing());
        assertEquals("0912345678", anna.phone);

        // Once a phone number is set, AccountFragment updates it without an OTP step.
        screen = host(new AccountFragment(), new Bundle());
        type(screen, R.id.edt_phone, "0987654321");
        press(screen, R.id.btn_update);
        assertEquals("0987654321", anna.phone);

        // The id number is set on the account first, because the update screen asks for the
        // current one.
        anna.idNumber = "012345678";
        screen = host(new UpdateIdFragment(), new Bundle());
        type(screen, R.id.edt_current_id, "012345678");
        type(screen, R.id.edt_new_id, "B1234567");
        type(screen, R.id.edt_phone, "0987654321");
        type(screen, R.id.edt_connected_email, "anna@example.com");
        press(screen, R.id.btn_complete);
        ok();
        assertTrue(screen.isFinishing());
        assertEquals("B1234567", anna.idNumber);
    }

    @Test
    public void locksAndUnlocksWithTheMissedCallOtp() throws Exception {
        anna.phone = "0912345678";
        // Runs once from unlocked and once from locked. Each pass requests a missed-call code,
        // keeps recall disabled, and flips the account's locked state.
        for (boolean locked : new boolean[] {false, true}) {
            LockAccountForeignerFragment lock = new LockAccountForeignerFragment();
            Activity screen = host(lock, user(locked, anna.phone));
            // A non-null lockCode shows the screen has requested its code.
            waitFor(() -> lock.lockCode != null);
            assertFalse(screen.findViewById(R.id.btn_recall).isEnabled());
            type(screen, R.id.edt_otp, AccountUpdateBackend.missedCallOtp(anna.phone));
            assertEquals(locked ? "Tài khoản đã được mở khóa" : "Tài khoản đã được khóa", press(screen, R.id.btn_update));
            assertEquals(!locked, anna.locked);
            // Advancing the main looper clock by 121 seconds is enough to enable recall again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            assertTrue(screen.findViewById(R.id.btn_recall).isEnabled());
        }
    }

    @Test
    public void givesAnOpenIdAccountItsOwnLoginThenRemovesTheOpenId() throws Exception {
        // The account exists only through a facebook open id. The test logs in as it and then
        // gives it a user name and password of its own.
        SdkBackend.Account lan = SdkBackend.account("fb_fb42", "x");
        lan.connected = true;
        lan.facebookId = "fb42";
        lan.facebookName = "Lan Vu";
        login(lan);
        Bundle args = user(false, null);
        // The provider argument tells the screen which open id is being removed.
        args.putSerializable("com.valraren.openid.acc.type", LoginProvider.FACEBOOK);
        Activity screen = host(new CreateAccBeforeRemoveOpenIdFragment(), args);
        type(screen, R.id.edt_username, "anna");
        type(screen, R.id.edt_password, "lanvu123");
        // The server refuses a user name that is already taken. A free one finishes the screen and
        // starts RemoveOpenIdAccActivity with the new name in its extras.
        assertEquals("Tên tài khoản đã tồn tại", press(screen, R.id.btn_update));
        type(screen, R.id.edt_username, "lan.vu");
        screen.findViewById(R.id.btn_update).performClick();
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("lan.vu", next.getStringExtra("com.valraren.gamesdk.user.name.temp"));
        Activity remove = Robolectric.buildActivity(RemoveOpenIdAccActivity.class, next).setup().get();
        // Confirming removes the facebook id and leaves the account with the new user name and
        // password.
        remove.findViewById(R.id.btn_update).performClick();
        waitFor(remove::isFinishing);
        assertEquals(remove.getString(R.string.remove_fb_succesfully), ShadowToast.getTextOfLatestToast());
        assertEquals(null, lan.facebookId);
        assertEquals("lan.vu", lan.userName);
        assertEquals("lanvu123", lan.password);
    }

    @Test
    public void expiredSessionOpensLoginAndLostServerShowsMaintenance() throws Exception {
        // With an empty session the server refuses the request, and the screen starts
        // AuthenActivity with one entry per login method in the config.
        PrefsManager.getInstance().saveSession(new ScoinSession());
        Activity screen = host(new AccountFragment(), new Bundle());
        type(screen, R.id.edt_phone, "0987654321");
        screen.findViewById(R.id.btn_update).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthenActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SdkBackend.config.getJSONArray("login_methods").length(),
                login.getStringArrayListExtra("com.valraren.gamesdk.login.methods").size());

        // With the server stopped, the same button ends in the maintenance message from resources.
        StandInServer.stop();
        assertEquals(screen.getString(R.string.maintain_error_message), press(screen, R.id.btn_update));
    }
}
