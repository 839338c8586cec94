/*
 * Checks the SDK's Facebook invite and feed-share calls and its install tracking after a stored
 * login. Invite and share open a Facebook WebDialog, found by facebookDialog, whose positive
 * button completes the call and whose cancel aborts it. results collects what each callback
 * reports, in order. With the Facebook app package installed, share instead starts an activity for
 * result, and the result is handed back through the activity. The After method starts
 * StandInServer again for the test that stops it.
 */
package com.valraren.gamesdk.core;

import static com.valraren.gamesdk.SdkTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.SdkTests;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.models.ScoinSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SocialBackend;
import standin.StandInServer;

/** The game's Facebook calls after a login: invite, share, install tracking. */
@RunWith(RobolectricTestRunner.class)
public class FacebookInviteShareTest {

    private Activity activity;
    private ScoinGameSDK sdk;
    private ScoinSession anna;
    private final List<String> results = new ArrayList<>();
    /**
     * Success entries get a "shared " prefix so they can be told apart from error messages in the
     * same list.
     */
    private final OnPublishFBFeedListener shareListener = new OnPublishFBFeedListener() {
        public void onSuccess(String postId) { results.add("shared " + postId); }
        public void onError(String message) { results.add(message); }
    };

    @Before
    public void setUp() throws Exception {
        SdkTests.reset();
        // Clearing the active Session before start keeps a Facebook session from an earlier test
        // out of this one.
        Session.setActiveSession(null);
        anna = SdkTests.loggedIn("anna");
        activity = SdkTests.start();
        sdk = ScoinGameSDK.getInstance();
    }

    @After
    public void restartServer() throws Exception {
        StandInServer.start();
    }

    /** The Facebook web dialog the call opens, once it shows. */
    private static Dialog facebookDialog() throws InterruptedException {
        // The one-element array lets the lambda hand back what it found. Only showing dialogs
        // count and the last match wins, so a dismissed dialog from an earlier call is skipped.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof WebDialog && dialog.isShowing()) shown[0] = dialog;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void inviteStoresTheChosenFriendsAndLeavesThemOutNextTime() throws Exception {
        sdk.InviteFacebook(activity, (requestId, count) -> results.add(count + " " + requestId));
        facebookDialog().findViewById(android.R.id.button1).performClick();
        // The first invite stores the test user's friends under the user's id. Its callback gets a
        // count of 2 and a request id that begins with TEST_USER_ID and an underscore.
        waitFor(() -> SocialBackend.INVITED.containsKey(anna.userId));
        assertEquals(Arrays.asList(Session.TEST_USER_FRIENDS), SocialBackend.INVITED.get(anna.userId));
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("2 " + Session.TEST_USER_ID + "_"));

        // The friends already invited are left out, so confirming a second invite adds no result.
        sdk.InviteFacebook(activity, (requestId, count) -> results.add(count + " " + requestId));
        facebookDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(1, results.size());

        sdk.InviteFacebook(activity, (requestId, count) -> results.add(count + " " + requestId));
        // Cancelling shows the cancel toast and does not call the callback.
        facebookDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bạn đã hủy bỏ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
    }

    @Test
    public void inviteWithTheServerDownShowsTheRetryToast() throws Exception {
        StandInServer.stop();
        sdk.InviteFacebook(activity, (requestId, count) -> results.add(requestId));
        // With the server down, the invite ends in the retry toast and the callback is never
        // called.
        waitFor(() -> "Có lỗi xảy ra. Vui lòng thử lại".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void shareGoesThroughTheFeedDialogOrTheFacebookApp() throws Exception {
        sdk.publishFacebookFeed("Quest", "Done it", "http://pic", "http://link", activity, shareListener);
        facebookDialog().findViewById(android.R.id.button1).performClick();
        // The confirmed share reports a post id beginning with TEST_USER_ID and an underscore; the
        // cancelled one reaches onError with the cancel message.
        sdk.publishFacebookFeed("Quest", "Done it", "http://pic", "http://link", activity, shareListener);
        facebookDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertTrue(results.get(0).startsWith("shared " + Session.TEST_USER_ID + "_"));
        assertEquals("Bạn đã hủy bỏ", results.get(1));

        // Once a package named com.facebook.katana is installed, share starts an activity for
        // result carrying the link extra instead of the web dialog.
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        sdk.publishFacebookFeed("Quest", "Done it", "http://pic", "http://link", activity, shareListener);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("http://link", share.intent.getStringExtra("link"));
        Intent posted = new Intent().putExtra("did_complete", true).putExtra("completion_gesture", "post");
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, posted); // the start hands it to the SDK
        sdk.publishFacebookFeed("Quest", "Done it", "http://pic", "http://link", activity, shareListener);
        // A completed post result reaches onSuccess as "Success"; a cancelled result with no data
        // reaches onError as "ERROR".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("shared Success", "ERROR"), results.subList(2, 4));
    }

    @Test
    public void installTrackingPassesTheManifestIdsOnAndNothingWithoutThem() {
        sdk.trackFBInstall(activity);
        sdk.trackAppFlyerInstall(activity);
        // The first log line under each tracker's tag carries the id from the facebook_app_id and
        // appflyer_key strings.
        assertEquals("app activated for Facebook app " + activity.getString(R.string.facebook_app_id),
                ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        assertEquals("sendTracking " + activity.getString(R.string.appflyer_key) + " " + activity.getPackageName(),
                ShadowLog.getLogsForTag("AppsFlyerLib").get(0).msg);

        // Replacing the app's metaData with an empty Bundle leaves no ids, so a second round logs
        // nothing new and each tag still has one entry.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = new Bundle();
        sdk.trackFBInstall(activity);
        sdk.trackAppFlyerInstall(activity);
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        assertEquals(1, ShadowLog.getLogsForTag("AppsFlyerLib").size());
    }
}
