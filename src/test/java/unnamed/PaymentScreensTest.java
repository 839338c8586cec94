/*
 * Walks through the payment screens that makePayment opens, against StandInServer with its
 * SdkBackend config and PaymentBackend, and the PlayBilling class for in-app purchases. setUp
 * starts the host game with a stored session and waits for the login broadcast. Each test then
 * builds PaymentActivity from the game's started intent and picks a method by label. It reads the
 * outcome from dialogs, toasts, started intents and the amounts the local ScoinReceiver heard. The
 * listed methods follow the backend config, which tests change between openings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valraren.gamesdk.SdkTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.PaymentActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.SdkTests;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.core.ScoinReceiver;
import com.valraren.gamesdk.models.ScoinSession;
import com.valraren.gamesdk.models.ScoinTransResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PaymentBackend;
import standin.SdkBackend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

    private Activity game;
    private Activity screen;
    /** The payments the host's ScoinReceiver heard, by amount. */
    private final List<Integer> paid = new ArrayList<>();
    /**
     * Set by the login broadcast; setUp waits on it so tests start logged in.
     */
    private boolean loggedIn;

    @Before
    public void setUp() throws Exception {
        SdkTests.reset();
        // One filter covers both login and payment, and the payment action is added in the
        // filter's initialiser.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new ScoinReceiver() {
            public void onLoginSuccess(ScoinSession session) { loggedIn = true; }
            public void onLogoutSuccess() { }
            public void onPaymentSuccess(ScoinTransResult result) { paid.add(result.amount); }
        }, new IntentFilter("com.scoin.login.success") {{ addAction("com.scoin.payment.success"); }});
        // A stored session, which the program's start (its SDK init) confirms with the silent login.
        SdkTests.loggedIn("anna");
        game = SdkTests.start();
        waitFor(() -> loggedIn);
    }

    @After
    public void restartServer() throws Exception {
        StandInServer.start();
    }

    /** makePayment's screen, once the config's methods are listed; their labels. */
    private List<String> openPayment() throws Exception {
        // makePayment only starts PaymentActivity, so the test builds it from that intent.
        ScoinGameSDK.getInstance().makePayment("order-7");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The wait ends on one of three outcomes: the screen has finished, it shows a single
        // method's own layout with no list, or the list holds more than its first row. Row 0 is
        // not enabled and carries no method, so labels start at index 1.
        waitFor(() -> screen.isFinishing() || screen.findViewById(R.id.list_payment_method) == null
                || ((ListView) screen.findViewById(R.id.list_payment_method)).getCount() > 1);
        ListView list = screen.findViewById(R.id.list_payment_method);
        List<String> labels = new ArrayList<>();
        for (int i = 1; list != null && i < list.getCount(); i++) {
            labels.add(((IndexedLabel) list.getItemAtPosition(i)).label);
        }
        return labels;
    }

    private String dialogMessage() throws Exception {
        // Only a showing, non-progress dialog counts as the reply. Dismissing it keeps the next
        // wait from seeing it again, since the latest dialog stays the same object.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }

    @Test
    public void listShowsTheConfigsMethodsAndCloseFinishes() throws Exception {
        // With a Live status, all six configured methods are listed in config order.
        assertEquals(Arrays.asList("Thẻ cào điện thoại", "Ví Scoin", "Tin nhắn SMS", "Ngân hàng nội địa", "Google Play",
                "Thanh toán qua web"), openPayment());
        assertFalse(((ListView) screen.findViewById(R.id.list_payment_method)).getAdapter().isEnabled(0));
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());

        JSONArray options = SdkBackend.config.getJSONArray("payment_options");
        // InReview leaves only Google Play. When the config holds only the third option, which
        // InReview hides, no method is left, so the screen finishes with the maintenance toast.
        SdkBackend.config.put("app_status", "InReview");
        assertEquals(Arrays.asList("Google Play"), openPayment());
        SdkBackend.config.put("payment_options", new JSONArray().put(options.get(2)));
        openPayment();
        assertTrue(screen.isFinishing());
        assertEquals(game.getString(R.string.notify_payment_maintain), ShadowToast.getTextOfLatestToast());

        // Back on Live with only the fourth option, the screen opens that method directly and
        // shows its confirm button instead of a list.
        SdkBackend.config.put("app_status", "Live").put("payment_options", new JSONArray().put(options.get(3)));
        openPayment();
        assertTrue(screen.findViewById(R.id.btn_confirm) != null);

        // Without the server no config can be fetched, and the screen finishes.
        StandInServer.stop();
        openPayment();
        assertTrue(screen.isFinishing());
    }

    /** Opens the method of that label from the list. */
    private void choose(String label) throws Exception {
        // The labels skip row 0, so the list position is the label's index plus one.
        int position = openPayment().indexOf(label) + 1;
        ((ListView) screen.findViewById(R.id.list_payment_method)).performItemClick(null, position, position);
        // Idling runs the click's queued work so that the chosen method's view is in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsOpensTheComposerWithTheTelcosNumberAndSyntax() throws Exception {
        choose("Tin nhắn SMS");
        Spinner telcos = screen.findViewById(R.id.spn_telco);
        // Telcos and then amounts load from the server. Each wait is for two rows, and the test
        // uses row 1.
        waitFor(() -> telcos.getCount() == 2);
        telcos.setSelection(1);
        ListView amounts = screen.findViewById(R.id.list_amount);
        waitFor(() -> amounts.getCount() == 2);
        assertEquals("20,000 VND = 200 Kim cương", amounts.getItemAtPosition(1));
        amounts.performItemClick(null, 1, 1);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Clicking an amount starts the SMS composer for the telco's number, with a body of the
        // syntax, the user name and a number.
        assertEquals("smsto:8785", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").matches("SC anna \\d+"));
    }

    @Test
    public void cardTopUpIsRefusedUntilTheServerKnowsTheCard() throws Exception {
        choose("Thẻ cào điện thoại");
        // Before a card type is chosen, the note asks for one. Choosing position 1 loads that
        // card's amounts.
        assertEquals("Chọn đúng loại thẻ trước khi nạp", ((TextView) screen.findViewById(R.id.tv_note)).getText().toString());
        ((Spinner) screen.findViewById(R.id.spn_card_type)).setSelection(1);
        waitFor(() -> ((TextView) screen.findViewById(R.id.txt_amounts)).getText().toString()
                .equals("Thẻ Mobifone\n10,000 Mobifone = 100 Kim cương\n50,000 Mobifone = 500 Kim cương"));
        ((EditText) screen.findViewById(R.id.edt_serial)).setText("SR123");
        ((EditText) screen.findViewById(R.id.edt_pin)).setText("998877");
        screen.findViewById(R.id.btn_confirm).performClick();
        // An unknown serial and pin are refused with the server's message text.
        assertEquals("Thẻ không hợp lệ hoặc đã được sử dụng", dialogMessage());

        // The card is registered as type 2 with a value of 50000, so the same input now succeeds
        // and the host hears 50000.
        PaymentBackend.registerCard(2, "SR123", "998877", 50000);
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(game.getString(R.string.payment_success), dialogMessage());
        assertEquals(Arrays.asList(50000), paid);
    }

    @Test
    public void walletShowsBalanceAndPolicyAndPaysOnlyWithEnoughScoin() throws Exception {
        choose("Ví Scoin");
        TextView balance = screen.findViewById(R.id.txt_balance);
        ViewGroup policy = screen.findViewById(R.id.policy_container);
        // The balance and the two policy rows load separately, so both are awaited.
        waitFor(() -> balance.length() > 0 && policy.getChildCount() == 2);
        assertEquals("Số dư: 0 Scoin", balance.getText().toString());
        ListView amounts = screen.findViewById(R.id.list_amount);
        assertEquals("500 Scoin = 5,000 Kim cương", amounts.getItemAtPosition(1));
        amounts.performItemClick(null, 1, 1);
        // A new account holds 0 Scoin, so the 500 Scoin package is refused.
        assertEquals("Số dư Scoin không đủ", dialogMessage());

        // After a credit of 500, the same package succeeds and the host hears 500.
        SdkBackend.credit("anna", 500);
        amounts.performItemClick(null, 1, 1);
        assertEquals(game.getString(R.string.payment_success), dialogMessage());
        assertEquals(Arrays.asList(500), paid);
    }

    @Test
    public void webAndBankingOpenTheTransactionPageAndGooglePlayIsUnpaid() throws Exception {
        choose("Thanh toán qua web");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The web method starts the pay page as soon as it is chosen, while banking waits for
        // confirm first.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("http://127.0.0.1:18931/pay/"));

        choose("Ngân hàng nội địa");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http://127.0.0.1:18931/pay/"));

        choose("Google Play");
        ListView products = screen.findViewById(R.id.list_amount);
        // The Google Play list has no extra first row, so the product is at position 0.
        assertEquals("22,000 VND = 100 Kim cương", products.getItemAtPosition(0));
        products.performItemClick(null, 0, 0);
        // Until PlayBilling reports a purchase, the unpaid string shows. A token the backend does
        // not know is refused by the server, and only one registered at 22000 completes and is
        // broadcast.
        assertEquals(game.getString(R.string.payment_unpaid), dialogMessage());

        PlayBilling.setPaid("gem_100", "token-1");
        products.performItemClick(null, 0, 0);
        assertEquals("Giao dịch chưa được thanh toán", dialogMessage());
        PlayBilling.setPaid("gem_100", "token-2");
        PaymentBackend.registerPurchase("token-2", 22000);
        products.performItemClick(null, 0, 0);
        assertEquals(game.getString(R.string.payment_success), dialogMessage());
        assertEquals(Arrays.asList(22000), paid);
    }

    @Test
    public void anExpiredSessionOpensTheLoginScreen() throws Exception {
        openPayment();
        // Resetting the backend after the list has opened drops the session the screen uses. The
        // next request is then refused and starts the login screen.
        SdkBackend.reset();
        choose("Tin nhắn SMS");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthenActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Arrays.asList("LOGIN_SCOIN", "LOGIN_GG", "LOGIN_FB"),
                login.getStringArrayListExtra("com.valraren.gamesdk.login.methods"));
    }
}
