/*
 * Robolectric test of how SCSLocationManager picks a location from its SCSConfiguration. By
 * default it returns the detected device location, it returns none once automatic detection is
 * switched off, and it returns a forced location when one is set. startSDKOnHuaweiDevice both
 * supplies the device location and returns it for comparison.
 */
package com.smartadserver.android.coresdk.util.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import com.smartadserver.android.coresdk.util.SCSConfiguration;
import com.smartadserver.android.coresdk.util.SCSPlatformServicesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCSLocationManagerTest {

    @Test
    public void forcedLocationWinsElseTheAutomaticOneWhenAllowed() throws Exception {
        Location deviceLocation = SCSPlatformServicesTest.startSDKOnHuaweiDevice(RuntimeEnvironment.getApplication());
        // as callers do: a configuration feeds a location manager of their own
        SCSConfiguration configuration = new SCSConfiguration() {
        };
        SCSLocationManager locationManager = new SCSLocationManager(configuration) {
        };

        // Automatic detection is allowed by default, so the manager's location carries the device
        // latitude exactly (zero delta).
        assertEquals(deviceLocation.getLatitude(), locationManager.getLocation().getLatitude(), 0);

        configuration.setAutomaticLocationDetectionAllowed(false);
        // The manager follows the configuration change without being rebuilt, so it reads the
        // configuration on each call.
        assertNull(locationManager.getLocation());

        Location forced = new Location("forced");
        configuration.setForcedLocation(forced);
        // assertSame shows the very object that was set is handed back, even with automatic
        // detection still off.
        assertSame(forced, locationManager.getLocation());
    }
}
