/*
 * Robolectric tests of how SCSVastTrackingEventFactory turns VAST tracking events into timed video
 * events, and how SCSVideoTrackingEventManager fires their pixels. Each test starts a mock pixel
 * server, points the inline test ad's URLs at it, and checks the request paths in arrival order.
 * The factory needs the creative duration in milliseconds to place quartiles and percentage
 * offsets. Its constructor writes the computed offsets back into the SCSVastTrackingEvent objects
 * it receives, which the second test reads after construction.
 */
package com.smartadserver.android.coresdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSTrackingEventManagerTest;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSVideoTrackingEvent;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSVideoTrackingEventManager;
import com.smartadserver.android.coresdk.util.SCSConstants;
import com.smartadserver.android.coresdk.util.SCSTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCSVastTrackingEventFactoryTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own server, started in setUp and
     * shut down in tearDown, with an empty request queue.
     */
    private final MockWebServer server = SCSTrackingEventManagerTest.pixelServer();
    /**
     * An empty macro map is passed on every tracking call.
     */
    private final Map<String, String> noVariables = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void assertNextPixel(String path) throws InterruptedException {
        // The wait lasts up to five seconds. A timeout gives null, and the assertion then fails
        // naming the expected path.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request == null ? null : request.getPath());
    }

    @Test
    public void videoEventsFireInOffsetOrderAsPlaybackProgresses() throws Exception {
        // server.url("") ends with a slash; stripping it stops the resource's BASE/... paths from
        // getting a double slash.
        SCSVastLinearCreative linear = SCSVastAdTest.inlineAd(server.url("").toString().replaceAll("/$", ""))
                .getLinearCreativeList().get(0);
        // "00:00:20.000" parses to 20000 ms.
        long duration = SCSTimeUtil.parseDurationTimeOffset(linear.getDuration());
        SCSVastTrackingEventFactory factory = new SCSVastTrackingEventFactory(linear.getTrackingEventList(), duration);
        SCSVideoTrackingEventManager manager = new SCSVideoTrackingEventManager(factory, new HashMap<String, String>());

        List<Long> offsets = new ArrayList<>();
        for (SCSVideoTrackingEvent event : manager.getVideoEvents()) {
            offsets.add(event.getEventOffset());
        }
        // With 20000 ms, start is at 0, the quartiles at 5000, 10000 and 15000, and complete at
        // 20000. The two progress events land at 2500 and 18000. All seven come back in ascending
        // order, and the click has no entry.
        assertEquals(Arrays.asList(0L, 2500L, 5000L, 10000L, 15000L, 18000L, 20000L), offsets);

        // Each time passes exactly one new offset; for example, 6000 passes 5000 but not 10000, so
        // one pixel arrives per step, in order. 25000 overshoots the 20000 complete.
        long[] times = {0, 3000, 6000, 12000, 16000, 19000, 25000};
        String[] paths = {"/start", "/progress2500", "/firstQuartile", "/midpoint", "/thirdQuartile", "/progress90", "/complete"};
        for (int i = 0; i < times.length; i++) {
            manager.playbackProgressedToTime(times[i], noVariables);
            assertNextPixel(paths[i]);
        }
        // Every timed event has already fired, so this call should send nothing, as the final null
        // check confirms.
        manager.playbackProgressedToTime(30000, noVariables);

        // by name: the consumed start event is gone, the click is not consumable
        manager.trackVideoEvent(SCSConstants.VideoEvent.START, noVariables);
        manager.trackVideoEvent(SCSConstants.VideoEvent.CLICK, noVariables);
        assertNextPixel("/click");
        // A non-consumable event sends its pixel every time it is tracked.
        manager.trackVideoEvent(SCSConstants.VideoEvent.CLICK, noVariables);
        assertNextPixel("/click");
        // 300 ms of silence confirms that no stray pixel, such as a second start, was sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void offsetsComeFromQuartilesOrExplicitPercentagesAndTimes() throws Exception {
        SCSVastTrackingEvent explicitTime = new SCSVastTrackingEvent(SCSVastAdTest.node(
                "<Tracking event=\"progress\" offset=\"00:01:02.250\">https://t/p</Tracking>", "Tracking"));
        SCSVastTrackingEvent invalidOffset = new SCSVastTrackingEvent(SCSVastAdTest.node(
                "<Tracking event=\"progress\" offset=\"150%\">https://t/q</Tracking>", "Tracking"));
        SCSVastTrackingEvent midpointWithPercentage = new SCSVastTrackingEvent(SCSVastAdTest.node(
                "<Tracking event=\"midpoint\" offset=\"10%\">https://t/m</Tracking>", "Tracking"));
        SCSVastTrackingEvent pause = new SCSVastTrackingEvent(SCSVastAdTest.node(
                "<Tracking event=\"pause\">https://t/pause</Tracking>", "Tracking"));

        // Construction alone sets offsets on the given events, using an 80000 ms duration; the
        // factory object itself is not kept.
        new SCSVastTrackingEventFactory(Arrays.asList(explicitTime, invalidOffset, midpointWithPercentage, pause), 80000);

        // 1 minute 2.250 seconds is 62250 ms.
        assertEquals(62250, explicitTime.getEventOffset());
        // A percentage above 100 is not accepted, and the offset stays at -1.
        assertEquals(-1, invalidOffset.getEventOffset());
        // The explicit percentage overrides the midpoint's own position: 10% of 80000 is 8000.
        assertEquals(8000, midpointWithPercentage.getEventOffset());
        assertEquals(-1, pause.getEventOffset());
        // Pause has no offset, so it stays at -1 and, like the click above, is not consumable.
        assertFalse(pause.isEventConsumable());
    }
}
