/*
 * Drives the forgot-password flow end to end under Robolectric. Each test seeds SdkBackend
 * accounts, reaches the login screen by asking for a payment with no session, follows the
 * forgot-password link, and steps through the fragments hosted in R.id.container. The helpers
 * click, type and view act on whichever fragment currently fills the container, so callers first
 * wait for the expected fragment class. messageAfter ignores the dialog that was latest before the
 * click, so a dialog from an earlier step is never read. Every path ends in newPasswordLogsIn,
 * which proves the new password logs in through the host's broadcast receiver.
 */
package com.valraren.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.core.ScoinReceiver;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.models.ScoinTransResult;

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
import unnamed.ForgotPasswordFragment;
import unnamed.LoginFragment;
import unnamed.RecoveryMethodFragment;
import unnamed.SecretQuestionFragment;

/** The password recovery jobs, each started from the login screen's forgot-password link. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    /**
     * The host activity from SdkTests.start; its next started activity is the login screen.
     */
    private Activity game;
    /**
     * The AuthenActivity built from that intent; every view lookup goes through its fragment
     * container.
     */
    private FragmentActivity screen;
    /**
     * Created fresh in setUp. Tests set its facebookId, googleId, questionId and answer before
     * opening the flow, so the recovery methods offered reflect them.
     */
    private SdkBackend.Account anna;
    /** The user names the host's ScoinReceiver heard log in. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Order matters: SdkTests.reset wipes the backend and the SDK singletons, so the account and
     * the receiver are added after it.
     */
    @Before
    public void setUp() throws Exception {
        SdkTests.reset();
        // Clearing the active Facebook Session keeps a session left by an earlier test from
        // carrying over.
        Session.setActiveSession(null);
        anna = SdkBackend.account("anna", "secret1");
        // Registered only for the login-success action, so heard grows only when the SDK
        // broadcasts a login; newPasswordLogsIn waits on it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new ScoinReceiver() {
            public void onLoginSuccess(ScoinSession session) { heard.add(session.userName); }
            public void onLogoutSuccess() { }
            public void onPaymentSuccess(ScoinTransResult result) { }
        }, new IntentFilter("com.scoin.login.success"));
    }

    /** The program starts; the game asks for a payment with no session; on the login screen the user takes the forgot-password link. */
    private void openForgotPassword() throws Exception {
        game = SdkTests.start();
        // With no stored session, the payment call starts the login activity instead; that intent
        // is taken from the game's shadow and built into screen.
        ScoinGameSDK.getInstance().makePayment("order-1");
        screen = Robolectric.buildActivity(AuthenActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        click(R.id.btn_forgot_pw);
    }

    /**
     * Returns whichever fragment fills R.id.container at this moment, which is why callers wait on
     * its class after a reply.
     */
    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /**
     * Idling the main looper after the click runs posted work such as fragment transactions and
     * dialog shows. Network replies still need SdkTests.waitFor.
     */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The message of the dialog the click leads to, once the progress dialog is gone. */
    private String messageAfter(int id) throws Exception {
        // The dialog showing before the click is remembered so the wait skips it. The wait also
        // skips the ProgressDialog shown during the request, because ProgressDialog is an
        // AlertDialog and would otherwise be read too early.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(id);
        SdkTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Types the user name and waits until the reply replaces the form with RecoveryMethodFragment;
     * a name that gets no such reply fails waitFor's assertion after 10 seconds.
     */
    private void next(String userName) throws Exception {
        type(R.id.edt_username, userName);
        click(R.id.btn_next);
        SdkTests.waitFor(() -> shown() instanceof RecoveryMethodFragment);
    }

    /** Mismatched passwords are refused before any request; then the new one is set, and logs in. */
    private void newPasswordLogsIn(String answer) throws Exception {
        // A non-null answer means the secret-question form. Its answer field first gets a value
        // other than the stored answer, so the refusal can be checked once local validation
        // passes.
        if (answer != null) {
            type(R.id.edt_answer, "chó");
        }
        type(R.id.edt_new_password, "newpass1");
        type(R.id.edt_confirm_password, "newpass2");
        // The dialog count taken here must be unchanged after the click. This shows the mismatch
        // is caught by the field error alone, with no request dialog opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.btn_complete);
        assertEquals(screen.getString(R.string.validator_match),
                ((EditText) view(R.id.edt_confirm_password)).getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        type(R.id.edt_confirm_password, "newpass1");
        // Once the passwords match, the wrong answer reaches the request and comes back as a
        // refusal dialog. The given answer is then typed for the final submit.
        if (answer != null) {
            assertEquals("Câu hỏi hoặc câu trả lời không đúng", messageAfter(R.id.btn_complete));
            type(R.id.edt_answer, answer);
        }
        assertEquals(screen.getString(R.string.recover_password_succesfully), messageAfter(R.id.btn_complete));
        // Confirming the success dialog returns to LoginFragment. The wait there passes only once
        // the receiver heard the login and the login activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTests.waitFor(() -> shown() instanceof LoginFragment);
        type(R.id.edt_username, "anna");
        type(R.id.edt_password, "newpass1");
        click(R.id.btn_login);
        SdkTests.waitFor(() -> heard.contains("anna") && screen.isFinishing());
    }

    @Test
    public void userNameLeadsToTheAccountsRecoveryMethods() throws Exception {
        // The account gets Facebook and secret-question recovery but no Google id, so only the
        // Google button should be hidden; the second account has none of them.
        anna.facebookId = Session.TEST_USER_ID;
        anna.questionId = 2;
        anna.answer = "Mèo";
        SdkBackend.account("binh", "secret1");
        openForgotPassword();
        type(R.id.edt_username, "nobody");
        // An unknown name and an account with no recovery method both stop on a dialog instead of
        // advancing.
        assertEquals("Tài khoản không tồn tại", messageAfter(R.id.btn_next));
        type(R.id.edt_username, "binh");
        assertEquals(screen.getString(R.string.notice_no_recovery_method), messageAfter(R.id.btn_next));

        // The name is typed with a capital letter, yet the note must end with the lower-case name,
        // so the note shows the stored spelling rather than the typed one.
        next("Anna");
        assertEquals(View.VISIBLE, view(R.id.btn_facebook).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_google).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_secret_question).getVisibility());
        assertTrue(((TextView) view(R.id.tv_note)).getText().toString().endsWith(": anna"));
    }

    @Test
    public void facebookOwnerSetsANewPassword() throws Exception {
        // This account's Facebook id differs from Session.TEST_USER_ID, which anna holds. The
        // Facebook button refuses for this account and succeeds for anna.
        SdkBackend.account("cuong", "secret1").facebookId = "100004000000999";
        anna.facebookId = Session.TEST_USER_ID;
        openForgotPassword();
        next("cuong");
        assertEquals("Tài khoản Facebook này không liên kết với cuong", messageAfter(R.id.btn_facebook));

        // Back returns to the user-name form, so next can be called again.
        click(R.id.btn_back);
        next("anna");
        click(R.id.btn_facebook);
        SdkTests.waitFor(() -> shown() instanceof ForgotPasswordFragment);
        newPasswordLogsIn(null);
    }

    @Test
    public void googleOwnerSetsANewPassword() throws Exception {
        anna.googleId = "1077";
        // The account is added to the shadow AccountManager with a token already set for the
        // profile and email scopes, so the Google path gets a token without a sign-in screen.
        // SdkBackend issues the token for the same id, 1077, that is stored on the account.
        Account account = new Account("anna@gmail.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email",
                SdkBackend.issueGoogleToken("1077", "anna@gmail.com", "Anna"));
        openForgotPassword();
        next("anna");
        click(R.id.btn_google);
        // The Google button opens a list dialog of accounts; item 0 is the single account added
        // above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SdkTests.waitFor(() -> shown() instanceof ForgotPasswordFragment);
        newPasswordLogsIn(null);
    }

    @Test
    public void secretQuestionAnswerSetsANewPassword() throws Exception {
        anna.questionId = 2;
        anna.answer = "Mèo";
        openForgotPassword();
        next("anna");
        click(R.id.btn_secret_question);
        // The wait also covers the spinner's adapter, since the question list fills in after the
        // fragment shows. Only then can the second entry be selected.
        SdkTests.waitFor(() -> shown() instanceof SecretQuestionFragment && ((Spinner) view(R.id.spn_question)).getAdapter() != null);
        ((Spinner) view(R.id.spn_question)).setSelection(1);
        // The stored answer is "Mèo", yet the test expects the lower-case "mèo" to be accepted.
        newPasswordLogsIn("mèo");
    }
}
