/*
 * Checks that the manifest's install-referrer receiver decodes the referrer and stores both it and
 * an agency id through PrefsManager. Each delivery overwrites the stored pair, so the cases in one
 * test build on each other in order.
 */
package com.valraren.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import unnamed.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the referrer to the receiver the manifest registers for the Play Store action. */
    private void deliver(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
        // Resolving through the shadow application also checks the manifest registration.
        // Requiring exactly one match makes a missing or duplicate receiver fail here.
        List<BroadcastReceiver> receivers = Shadows.shadowOf(app).getReceiversForIntent(intent);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, intent);
    }

    @Test
    public void storesAgencyAndDecodedReferrer() {
        // The referrer arrives URL-encoded and is stored decoded. The agency id is taken from
        // utm_source.
        deliver("utm_source%3Dpartner7%26utm_campaign%3DScoin");
        PrefsManager prefs = PrefsManager.getInstance().init(app);
        assertEquals("partner7", prefs.getAgencyId());
        assertEquals("utm_source=partner7&utm_campaign=Scoin", prefs.getReferrer());

        deliver("utm_medium%3Dcpc");
        // Without utm_source the agency falls back to "scoin", replacing the earlier partner7.
        assertEquals("scoin", prefs.getAgencyId());
        assertEquals("utm_medium=cpc", prefs.getReferrer());

        // A key with an empty value or none at all is kept with an empty value.
        deliver("utm_source%3Dpartner8%26utm_term%3D");
        assertEquals("partner8", prefs.getAgencyId());
        assertEquals("utm_source=partner8&utm_term=", prefs.getReferrer());
        deliver("utm_source");
        assertEquals("scoin", prefs.getAgencyId());
        assertEquals("utm_source", prefs.getReferrer());
    }

    @Test
    public void emptyReferrerStoresNothing() {
        deliver("");
        // An empty referrer must leave no key at all in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }
}
