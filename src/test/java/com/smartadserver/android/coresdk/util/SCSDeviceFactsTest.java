/*
 * Checks how SCSUtil reads device facts under Robolectric. The connection type and radio access
 * technology are derived from the active network and the telephony network type. The app name and
 * package come from the package manager, and the UID and hashes from secure settings and digest
 * helpers. activeNetwork installs a connected network of the given type and sets the mobile
 * network type, so each assertion sees only the state set just before it.
 */
package com.smartadserver.android.coresdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SCSDeviceFactsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * The network info is passed subtype 0, so the 4g, 3gplus and edge results below can only come
     * from the type set on the TelephonyManager.
     */
    private void activeNetwork(int type, int mobileNetworkType) {
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkInfo);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(mobileNetworkType);
    }

    @Test
    public void networkConnectionIsClassifiedFromTheActiveNetwork() {
        // Granted before any of the mobile network types below are read.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric's default active network counts as connected.
        assertTrue(SCSUtil.isConnected(application));

        activeNetwork(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertEquals(SCSUtil.NETWORK_CONNECTION_TYPE_WIFI, SCSUtil.getNetworkConnectionType());
        // On wifi, both the connection and the radio technology are reported as wifi.
        assertEquals("wifi", SCSUtil.getConnection());
        assertEquals("wifi", SCSUtil.getRadioAccessTechnology());

        // LTE maps to the 4G constant, with connection cell and technology 4g.
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(SCSUtil.NETWORK_CONNECTION_TYPE_4G, SCSUtil.getNetworkConnectionType());
        assertEquals("cell", SCSUtil.getConnection());
        assertEquals("4g", SCSUtil.getRadioAccessTechnology());

        // HSPA gives 3gplus and EDGE gives edge; an unknown mobile type gives null.
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("3gplus", SCSUtil.getRadioAccessTechnology());
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("edge", SCSUtil.getRadioAccessTechnology());
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertNull(SCSUtil.getRadioAccessTechnology());

        // With no active network at all, the type is unknown and isConnected is false, yet the
        // connection string is still cell.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(SCSUtil.NETWORK_CONNECTION_TYPE_UNKNOWN, SCSUtil.getNetworkConnectionType());
        assertEquals("cell", SCSUtil.getConnection());
        assertFalse(SCSUtil.isConnected(application));
    }

    @Test
    public void appAndDeviceIdentifiers() throws Exception {
        // a styled label is a CharSequence that is not a String
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.nonLocalizedLabel = new SpannedString("Styled app");
        // SCSUtil and the shared SCSAppUtil both return the label as a plain String with the
        // spanned text.
        assertEquals(application.getPackageName(), SCSUtil.getAppPackageName(application));
        assertEquals("Styled app", SCSUtil.getAppName(application));
        assertEquals(application.getPackageName(), SCSAppUtil.getSharedInstance(application).getPackageName());
        assertEquals("Styled app", SCSAppUtil.getSharedInstance(application).getAppName());

        // The Android ID is written into secure settings. getUID returns it unchanged when passed
        // false, and as a 32-hex-digit digest when passed true.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("abc", SCSUtil.getUID(application, false));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SCSUtil.getUID(application, true));
        // The SHA-256 helper returns 64 lowercase hex digits.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SCSUtil.getSHA256Hash("abc"));
        // single hex digits are padded
        assertEquals("93b885adfe0da089cdf634904fd59f71", SCSUtil.getMD5Hash("\0"));
    }
}
