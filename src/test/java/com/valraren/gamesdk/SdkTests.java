/*
 * Shared setup and waiting for the SDK's Robolectric tests. reset must run first in every setUp:
 * it waits out background AsyncTasks, restarts StandInServer with a fresh SdkBackend, stops the
 * old Volley request queue, and nulls the SDK's static singletons by reflection so each test
 * builds them anew. loggedIn and start then seed a session and launch the host. waitFor is how
 * tests let replies arrive: it sleeps and idles the main looper until a condition holds.
 */
package com.valraren.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.alterio.lovedance.MainActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.SdkBackend;
import standin.StandInServer;
import standin.UpdateHost;
import unnamed.PrefsManager;
import unnamed.RequestManager;

/**
 * What the SDK's tests share: a fresh SDK against the stand-in server, a user logged in, the
 * program started, and waiting for replies.
 */
public final class SdkTests {

    private SdkTests() {
    }

    /** The stand-in server up with a fresh backend, and the SDK's singletons and request queue forgotten. */
    public static void reset() throws Exception {
        // A push registration started by the last test may still be running in the background.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        StandInServer.start();
        SdkBackend.reset();
        // The field is read directly, so stop is called only on a queue that already exists.
        if (field(RequestManager.class, "requestQueue").get(null) != null) RequestManager.getRequestQueue().stop();
        for (String singleton : Arrays.asList("com.valraren.gamesdk.core.ScoinGameSDK.instance", "unnamed.PrefsManager.instance",
                "unnamed.ScoinApiClient.instance", "unnamed.RequestManager.instance", "unnamed.RequestManager.requestQueue",
                "unnamed.MessageQueue.instance")) {
            // Each entry is split at its last dot into a class name and a field name; for example,
            // unnamed.PrefsManager.instance gives class unnamed.PrefsManager and field instance.
            // The fields must be static, because set is called with a null target.
            int dot = singleton.lastIndexOf('.');
            field(Class.forName(singleton.substring(0, dot)), singleton.substring(dot + 1)).set(null, null);
        }
        UpdateHost.serve(new File("src/test/resources/update-host"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1,048,576 blocks as total, free and available for the root path.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // A fixed ANDROID_ID gives every run the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
    }

    /**
     * setAccessible lets the private static fields named in reset be read and cleared.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A user the server knows, with its session stored as a login leaves it. */
    public static ScoinSession loggedIn(String userName) throws Exception {
        // The backend's session JSON is wrapped under a data key before parsing. Saving it through
        // PrefsManager before start means the SDK finds a stored login when it inits.
        ScoinSession session = ScoinSession.fromJson(new JSONObject().put("data",
                SdkBackend.session(SdkBackend.account(userName, "secret1"))));
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication()).saveSession(session);
        return session;
    }

    /** Starts the program, which inits the SDK, until the SDK's loading dialog is gone. */
    public static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is fetched once before waiting, so the same object is polled until init hides
        // it.
        Dialog loading = ScoinGameSDK.getProgressDialog(ScoinGameSDK.getInstance());
        waitFor(() -> !loading.isShowing());
        return activity;
    }

    /** Runs the main looper (Volley replies, broadcasts) until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeping 10 ms between idles gives background threads time to post replies to the main
        // looper. After 10,000 ms the loop stops, and the final assert fails the test instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
