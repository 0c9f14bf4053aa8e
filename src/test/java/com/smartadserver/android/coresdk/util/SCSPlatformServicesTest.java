package com.smartadserver.android.coresdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCSPlatformServicesTest {

    /**
     * Makes the device one with Huawei Mobile Services (HMS Core installed), an advertising id
     * "huawei-ad-id" with ad tracking limited, and a last known location, then starts the SDK
     * afresh and waits for its platform services to hand on that location.
     *
     * @return the device's last known location
     */
    public static Location startSDKOnHuaweiDevice(Application application) throws InterruptedException {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(application.getPackageManager()).installPackage(hmsCore);
        ContentResolver contentResolver = application.getContentResolver();
        Settings.Secure.putString(contentResolver, "advertising_id", "huawei-ad-id");
        Settings.Secure.putInt(contentResolver, "limit_ad_tracking", 1);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setTime(1000);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        SCSUtil.initSDKCalled = false;
        SCSUtil.initSDK(application);
        // the platform services proxy starts its setup from the main looper, then on its own thread
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        while (SCSUtil.getAutomaticLocation() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return location;
    }

    @Test
    public void initSDKPicksHuaweiServicesWhenOnlyTheyAreAvailable() throws Exception {
        Application application = RuntimeEnvironment.getApplication();

        // neither Google Play services nor Huawei's answer here
        SCSUtil.initSDK(application);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SCSUtil.getAutomaticLocation());
        assertNull(SCSUtil.getAdvertisingID(application));
        assertFalse(SCSUtil.isLimitAdTrackingEnabled(application));

        Location location = startSDKOnHuaweiDevice(application);

        assertEquals(location.getLatitude(), SCSUtil.getAutomaticLocation().getLatitude(), 0);
        assertEquals(location.getLongitude(), SCSUtil.getAutomaticLocation().getLongitude(), 0);
        assertEquals("huawei-ad-id", SCSUtil.getAdvertisingID(application));
        assertTrue(SCSUtil.isLimitAdTrackingEnabled(application));
    }
}
