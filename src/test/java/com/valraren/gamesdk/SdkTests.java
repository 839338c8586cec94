package com.valraren.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.SdkBackend;
import standin.StandInServer;
import unnamed.RequestManager;

/** What the SDK's tests share: a fresh SDK against the stand-in server, and waiting for its replies. */
public final class SdkTests {

    private SdkTests() {
    }

    /** The stand-in server up with a fresh backend, and the SDK's singletons and request queue forgotten. */
    public static void reset() throws Exception {
        StandInServer.start();
        SdkBackend.reset();
        if (field(RequestManager.class, "requestQueue").get(null) != null) RequestManager.getRequestQueue().stop();
        for (String singleton : Arrays.asList("com.valraren.gamesdk.core.ScoinGameSDK.instance", "unnamed.PrefsManager.instance",
                "unnamed.ScoinApiClient.instance", "unnamed.RequestManager.instance", "unnamed.RequestManager.requestQueue",
                "unnamed.MessageQueue.instance")) {
            int dot = singleton.lastIndexOf('.');
            field(Class.forName(singleton.substring(0, dot)), singleton.substring(dot + 1)).set(null, null);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper (Volley replies, broadcasts) until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
