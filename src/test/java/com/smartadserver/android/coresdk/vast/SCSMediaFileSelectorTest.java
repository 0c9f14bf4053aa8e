/*
 * Robolectric tests of SCSMediaFileSelector choosing among VAST media files by network type,
 * bitrate and frame size. mediaFiles turns compact "url:width:height:bitrate" specs into MediaFile
 * XML, which is parsed through SCSVastAdTest.node. choice overrides getNetworkConnectionType so
 * each case fixes the network without touching the device. The television case switches the UI
 * mode and reruns SCSUtil.initSDK, so it must come after the non-television assertions that share
 * the same list.
 */
package com.smartadserver.android.coresdk.vast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.smartadserver.android.coresdk.util.SCSUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCSMediaFileSelectorTest {

    /** Media files named by their URL, each given as "url:width:height:bitrate", bitrate left empty for none. */
    private static List<SCSVastMediaFile> mediaFiles(String... files) throws Exception {
        List<SCSVastMediaFile> list = new ArrayList<>();
        for (String file : files) {
            // Limit -1 keeps a trailing empty field, so "small:320:180:" still yields four parts
            // and parts[3] exists.
            String[] parts = file.split(":", -1);
            // An empty bitrate field leaves the attribute out entirely rather than writing
            // bitrate="".
            String bitrate = parts[3].isEmpty() ? "" : " bitrate=\"" + parts[3] + "\"";
            list.add(new SCSVastMediaFile(SCSVastAdTest.node("<MediaFile type=\"video/mp4\" width=\"" + parts[1]
                    + "\" height=\"" + parts[2] + "\"" + bitrate + ">" + parts[0] + "</MediaFile>", "MediaFile")));
        }
        return list;
    }

    private static String choice(final int networkConnectionType, String... files) throws Exception {
        // The override pins the network type that the selector consults when choosing.
        SCSMediaFileSelector selector = new SCSMediaFileSelector(mediaFiles(files)) {
            @Override
            protected int getNetworkConnectionType() {
                return networkConnectionType;
            }
        };
        return selector.getMostSuitableMediaFile().getUrl();
    }

    @Test
    public void lowSpeedTakesTheLowestBitrateAndFastNetworksTheHighestUnderTheCap() throws Exception {
        String[] files = {"mid:640:360:800", "low:320:180:300", "high:1280:720:1200", "huge:1920:1080:2000"};

        // On 3G the lowest bitrate, 300, wins even though it is second in the list.
        assertEquals("low", choice(SCSUtil.NETWORK_CONNECTION_TYPE_3G, files));
        // On Wi-Fi, 1200 is picked over 2000, so for a non-television device the cap lies between
        // those two bitrates.
        assertEquals("high", choice(SCSUtil.NETWORK_CONNECTION_TYPE_WIFI, files));
        // Offered 2000 and 8000 on 4G, the selector picks 2000.
        assertEquals("huge", choice(SCSUtil.NETWORK_CONNECTION_TYPE_4G, "huge:1920:1080:2000", "uhd:3840:2160:8000"));
        // the only file with a bitrate is first in the list
        assertEquals("mid", choice(SCSUtil.NETWORK_CONNECTION_TYPE_3G, "mid:640:360:800", "small:320:180:"));

        // televisions take the larger cap
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // initSDKCalled is reset so that initSDK runs again and picks up the television mode set
        // just above.
        SCSUtil.initSDKCalled = false;
        SCSUtil.initSDK(context);
        // The same list now yields the 2000 file on Wi-Fi, so the television cap reaches at least
        // 2000.
        assertEquals("huge", choice(SCSUtil.NETWORK_CONNECTION_TYPE_WIFI, files));
    }

    @Test
    public void withoutBitratesTheSurfaceDecides() throws Exception {
        String[] files = {"mid:640:360:", "large:1280:720:", "small:320:180:"};

        // With no bitrates, 2G picks the smallest surface, 320x180, although it is last in the
        // list.
        assertEquals("small", choice(SCSUtil.NETWORK_CONNECTION_TYPE_2G, files));
        // On Wi-Fi the largest surface, 1280x720, wins.
        assertEquals("large", choice(SCSUtil.NETWORK_CONNECTION_TYPE_WIFI, files));
    }
}
