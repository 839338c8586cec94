/*
 * Exercises the support ticket and conversation screens against StandInServer and SocialBackend.
 * setUp stores a login, gives the account a phone number, starts the host, and registers an 8x8
 * PNG behind a content URI so gallery picks can be answered. Each screen is built directly as an
 * SdkScreen from intent extras: a conversation index opens ConversationFragment, otherwise the
 * screen extra names the fragment class. Tests that stop the server rely on the After method to
 * start it again.
 */
package com.valraren.gamesdk;

import static com.valraren.gamesdk.SdkTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import standin.SdkBackend;
import standin.SocialBackend;
import standin.StandInServer;
import unnamed.AddPhoneNumberFragment;
import unnamed.ConversationFragment;
import unnamed.PrefsManager;
import unnamed.SubmitIssueDialog;

/** The support screens as the game places them after a login: the ticket and the conversation. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /** The game's activity for the SDK's library screens, as the README's example has it. */
    public static class SdkScreen extends HostActivity {
        @Override
        protected Fragment createFragment() {
            // -1 is the default when the extra is absent. Any value of zero or more wins over the
            // screen extra, so conversation 0 still opens.
            int conversation = getIntent().getIntExtra("conversation", -1);
            if (conversation >= 0) {
                return ConversationFragment.newInstance(conversation);
            }
            // Builds the class named by the screen extra by reflection, for example the
            // SubmitIssueDialog class name passed by submitTicket.
            return Fragment.instantiate(this, getIntent().getStringExtra("screen"));
        }
    }

    private SdkBackend.Account anna;
    /**
     * Answered with the PNG registered in setUp and returned as the gallery result in pickPicture.
     */
    private final Uri picture = Uri.parse("content://media/external/images/1");

    @Before
    public void setUp() throws Exception {
        SdkTests.reset();
        SdkTests.loggedIn("anna");
        anna = SdkBackend.account("anna", null);
        // This number is what the conversation screen later shows masked.
        anna.phone = "0912345678";
        Activity game = SdkTests.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real bitmap compressed to PNG gives the picker genuine image bytes. The supplier
        // returns a new stream on every open, so the picture can be read more than once.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(game.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    @After
    public void restartServer() throws Exception {
        // A test that stops the server would otherwise leave it down after it ends.
        StandInServer.start();
    }

    private static SdkScreen show(Intent extras) {
        return Robolectric.buildActivity(SdkScreen.class, extras.setClass(RuntimeEnvironment.getApplication(), SdkScreen.class))
                .setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Picks the picture in the gallery the screen opens. */
    private void pickPicture(Activity screen) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Fills in and sends the ticket screen. */
    private SdkScreen submitTicket(boolean withPicture) {
        SdkScreen screen = show(new Intent().putExtra("screen", SubmitIssueDialog.class.getName()));
        type(screen, R.id.edt_title, "Mất vật phẩm");
        type(screen, R.id.edt_content, "Tôi bị mất kiếm sau khi cập nhật");
        if (withPicture) {
            screen.findViewById(R.id.btn_add_image).performClick();
            pickPicture(screen);
            assertEquals(View.GONE, screen.findViewById(R.id.layout_attachment).getVisibility());
        }
        // Send is clicked without waiting; callers wait on isFinishing or a toast, since the
        // request completes later.
        screen.findViewById(R.id.btn_send).performClick();
        return screen;
    }

    private static View row(ListView list, int position, int view) {
        // Rows are built fresh from the adapter with no convertView instead of read from the
        // laid-out list, so any position can be checked.
        return list.getAdapter().getView(position, null, list).findViewById(view);
    }

    private static String text(ListView list, int position, int view) {
        return ((TextView) row(list, position, view)).getText().toString();
    }

    @Test
    public void ticketIsStoredAndTheScreenClosesOrTheRefusalShowsTheRetryToast() throws Exception {
        SdkScreen screen = submitTicket(true);
        // A successful ticket closes the screen with a toast and stores exactly one conversation
        // under the user's id plus the one picked picture.
        waitFor(screen::isFinishing);
        assertEquals("Gửi yêu cầu thành công !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SocialBackend.CONVERSATIONS.get(anna.userId).size());
        assertEquals(1, SocialBackend.PICTURES.size());

        // Clearing the stored session makes the second submit fail. The screen stays open, the
        // retry toast shows, and the conversation count stays at 1.
        PrefsManager.getInstance().clearSession();
        screen = submitTicket(false);
        waitFor(() -> "Có lỗi xảy ra. Vui lòng thử lại !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(1, SocialBackend.CONVERSATIONS.get(anna.userId).size());
    }

    @Test
    public void conversationShowsBothSidesWithDatesAndTheMaskedPhoneAndReloadsOnPull() throws Exception {
        // Waits until the ticket request has succeeded before opening conversation 0.
        waitFor(submitTicket(false)::isFinishing);
        SdkScreen screen = show(new Intent().putExtra("conversation", 0));
        ListView list = (ListView) screen.findViewById(R.id.lv_notification);
        TextView phone = (TextView) screen.findViewById(R.id.tv_username_phone);
        // The list adapter and the phone text arrive separately, so the wait covers both.
        waitFor(() -> list.getAdapter() != null && phone.length() > 0);
        assertEquals("Mất vật phẩm", ((TextView) screen.findViewById(R.id.tv_title_support)).getText().toString());
        // 0912345678 is shown as 091****678: the first three and last three digits stay, and the
        // four between are starred.
        assertEquals("Số điện thoại liên lạc: 091****678", phone.getText().toString());
        // Two rows: the ticket's own text with an avatar, then the reply. The reply's date is two
        // digits, a colon, two digits, a space, then two/two/four digits.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tôi bị mất kiếm sau khi cập nhật", text(list, 0, R.id.message));
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.avatar));
        assertTrue(text(list, 1, R.id.message).startsWith("Chúng tôi đã nhận được yêu cầu"));
        assertTrue(text(list, 1, R.id.tv_date).matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));

        ListAdapter before = list.getAdapter();
        ViewGroup swipe = (ViewGroup) screen.findViewById(R.id.swipe_layout);
        long now = System.currentTimeMillis();
        // A straight drag down from y 10 to 800 in 20-pixel steps pulls 790 pixels, so the release
        // starts a refresh, as the next assert checks.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 800; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Nothing is drawn here, so the spinner's animation never ends by itself. Invoking
        // View.onAnimationEnd on each child holding an animation lets the refresh continue, after
        // which the list gets a new adapter.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd"); // what drawing calls at the spinner's end
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) animationEnd.invoke(swipe.getChildAt(i));
        }
        // A new adapter object, not a new count, proves the reload; the count stays 2 because
        // nothing was added.
        waitFor(() -> list.getAdapter() != before);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theReadmeHostShowsTheUsersSecondConversationAndPhoneScreen() throws Exception {
        // Two tickets make two conversations. Retitling the first message of the second one proves
        // that index 1 loads conversation 1, not 0.
        waitFor(submitTicket(false)::isFinishing);
        waitFor(submitTicket(false)::isFinishing);
        SocialBackend.CONVERSATIONS.get(anna.userId).get(1).getJSONObject(0).put("Title", "Nạp thẻ lỗi");
        TextView title = (TextView) show(new Intent().putExtra("conversation", 1)).findViewById(R.id.tv_title_support);
        waitFor(() -> "Nạp thẻ lỗi".equals(title.getText().toString()));
        SdkScreen phone = show(new Intent().putExtra("screen", AddPhoneNumberFragment.class.getName()));
        // The phone screen's note must contain MOB OTP followed by the account's userId.
        assertTrue(((TextView) phone.findViewById(R.id.tv_note)).getText().toString().contains("MOB OTP " + anna.userId));
    }

    @Test
    public void messagesAreSentWithAndWithoutAPictureAndAnEmptyOneIsRefused() throws Exception {
        waitFor(submitTicket(false)::isFinishing);
        SdkScreen screen = show(new Intent().putExtra("conversation", 0));
        ListView list = (ListView) screen.findViewById(R.id.lv_notification);
        waitFor(() -> list.getAdapter() != null);
        EditText message = (EditText) screen.findViewById(R.id.edt_message);
        // An empty message gets a field error instead of being sent.
        screen.findViewById(R.id.btn_send).performClick();
        assertNotNull(message.getError());

        message.setText("Cảm ơn");
        screen.findViewById(R.id.btn_send).performClick();
        // Success both appends a row and clears the input, so the wait needs both; a row without a
        // picture has its image view GONE.
        waitFor(() -> list.getAdapter().getCount() == 3 && message.length() == 0);
        assertEquals("Cảm ơn", text(list, 2, R.id.message));
        assertEquals(View.GONE, row(list, 2, R.id.img_picture).getVisibility());

        screen.findViewById(R.id.btn_add_image).performClick();
        pickPicture(screen);
        message.setText("Ảnh lỗi đây");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, row(list, 3, R.id.img_picture).getVisibility());
        // PICTURES holds 1 because this conversation's ticket was sent without a picture.
        assertEquals(1, SocialBackend.PICTURES.size());

        // With the server stopped, the send ends in the maintenance dialog and the typed text is
        // kept.
        StandInServer.stop();
        message.setText("Còn ai không?");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && screen.getString(R.string.maintain_error_message)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals("Còn ai không?", message.getText().toString());
    }
}
