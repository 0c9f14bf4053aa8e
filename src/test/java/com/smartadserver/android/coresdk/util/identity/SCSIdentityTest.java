/*
 * Robolectric tests of how SCSIdentity picks and hashes a device identity, and of where it reads
 * consent strings. The first test writes ANDROID_ID into the secure settings and builds identities
 * with hashing off and on and with a custom id. It then calls startSDKOnHuaweiDevice so that an
 * advertising id becomes available. The second test writes preference keys after the identity is
 * built, so the getters cannot have fixed their values at construction. The third test builds
 * SCSTcfString and SCSCcpaString directly from malformed input.
 */
package com.smartadserver.android.coresdk.util.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.smartadserver.android.coresdk.util.SCSPlatformServicesTest;
import com.smartadserver.android.coresdk.util.ccpastring.SCSCcpaString;
import com.smartadserver.android.coresdk.util.tcfstring.SCSTcfString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCSIdentityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void identityIsTheAdvertisingIdElseTheAndroidIdOrTheCustomId() throws Exception {
        // Without an advertising id or a custom id, this secure-settings value is what the
        // identity falls back on.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");

        SCSIdentity identity = new SCSIdentity(application, false, null);
        assertEquals(SCSIdentity.Type.ANDROID_ID, identity.getType());
        assertEquals("abc", identity.getIdentity());

        // The source is the same Android id, but with hashing requested getIdentity returns a
        // 32-character hex digest instead of "abc".
        identity = new SCSIdentity(application, true, null);
        assertTrue(identity.isHashed());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", identity.getIdentity());

        // A non-null custom id takes precedence over the Android id, and isHashed reports false
        // even though hashing was requested.
        identity = new SCSIdentity(application, true, "custom");
        assertEquals(SCSIdentity.Type.CUSTOM_ID, identity.getType());
        assertEquals("custom", identity.getIdentity());
        assertFalse(identity.isHashed());

        // After startSDKOnHuaweiDevice has run, the advertising id wins over the Android id, and
        // the tracking-limited flag it leaves set is what isTrackingLimited reports.
        SCSPlatformServicesTest.startSDKOnHuaweiDevice(application);
        identity = new SCSIdentity(application, false, null);
        assertEquals(SCSIdentity.Type.ADVERTISING_ID, identity.getType());
        assertEquals("huawei-ad-id", identity.getIdentity());
        assertTrue(identity.isTrackingLimited());
    }

    @Test
    public void consentStringsComeFromTheDefaultPreferences() {
        // With nothing in the preferences yet, both getters give null rather than an empty or
        // invalid object.
        SCSIdentity identity = new SCSIdentity(application, false, "custom");
        assertNull(identity.getTcfString());
        assertNull(identity.getCcpaString());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

        // The TCF v1 key on its own yields a version 1 string on the identity built earlier.
        preferences.edit().putString("IABConsent_ConsentString", "BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA").commit();
        assertEquals(SCSTcfString.TcfVersion.TCF_VERSION_1, identity.getTcfString().getVersion());
        assertTrue(identity.getTcfString().isValid());

        // the TCF v2 key comes first
        preferences.edit().putString("IABTCF_TCString", "CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA").commit();
        // Both keys are now set, and getTcfString returns the exact text stored under
        // IABTCF_TCString; the v1 entry is still in the preferences but is ignored.
        SCSTcfString tcfString = identity.getTcfString();
        assertEquals("CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA", tcfString.getTcfString());
        assertEquals(SCSTcfString.TcfVersion.TCF_VERSION_2, tcfString.getVersion());
        assertTrue(tcfString.isValid());

        // The value is a version digit 1 followed by three characters, all taken from the Y, N and
        // - alphabet that the third test enforces.
        preferences.edit().putString("IABUSPrivacy_String", "1YN-").commit();
        assertEquals(SCSCcpaString.CcpaVersion.CCPA_VERSION_1, identity.getCcpaString().getVersion());
        assertTrue(identity.getCcpaString().isValid());
    }

    @Test
    public void malformedConsentStringsAreInvalid() {
        // not base64url, an unknown version, empty
        for (String tcf : new String[]{"CO+Xx/RfA", "DPXxRfAPXxRfA", ""}) {
            // Invalid input is still kept as given. The raw string doubles as the assertion
            // message, so a failure names the case.
            SCSTcfString tcfString = new SCSTcfString(tcf);
            assertFalse(tcf, tcfString.isValid());
            assertEquals(tcf, tcfString.getTcfString());
        }
        // Besides being invalid, such a string reports TCF_VERSION_UNKNOWN rather than falling
        // back to a known version.
        assertEquals(SCSTcfString.TcfVersion.TCF_VERSION_UNKNOWN, new SCSTcfString("DPXxRfAPXxRfA").getVersion());

        // an unknown version, a letter out of Y, N and -, too long
        for (String ccpa : new String[]{"2YNN", "1YXN", "1YNNN"}) {
            // Each rejected string also reports CCPA_VERSION_UNKNOWN, including "1YXN" and
            // "1YNNN", which start with 1, so a version is only reported for a valid string.
            SCSCcpaString ccpaString = new SCSCcpaString(ccpa);
            assertFalse(ccpa, ccpaString.isValid());
            assertEquals(SCSCcpaString.CcpaVersion.CCPA_VERSION_UNKNOWN, ccpaString.getVersion());
        }
    }
}
