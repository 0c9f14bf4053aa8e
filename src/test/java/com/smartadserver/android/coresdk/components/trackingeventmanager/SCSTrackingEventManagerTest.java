/*
 * Checks, against a local HTTP server, that tracking events go out as GET pixel calls. The
 * manager, built on a filtering factory, calls every URL registered under an event name. It fills
 * bracketed macros from its own map and from the per-call map, and replaces smart variable keys.
 * It drops consumable events after their first call. Error pixels get their error code filled in.
 * Each test gets a server started in setUp and shut down in tearDown. takePaths gathers the
 * received paths into a set, so the order of arrival does not matter.
 */
package com.smartadserver.android.coresdk.components.trackingeventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smartadserver.android.coresdk.network.SCSPixelManager;
import com.smartadserver.android.coresdk.util.SCSUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCSTrackingEventManagerTest {

    /** A tracking event as a caller of the library supplies it. */
    static class Event implements SCSTrackingEvent {
        /**
         * Each getter returns its field unchanged. consumable decides whether the manager keeps
         * the event after it has fired once, as the first test checks.
         */
        final String name;
        final String url;
        final boolean consumable;

        Event(String name, String url, boolean consumable) {
            this.name = name;
            this.url = url;
            this.consumable = consumable;
        }

        @Override
        public String getEventName() {
            return name;
        }

        @Override
        public String getEventUrl() {
            return url;
        }

        @Override
        public boolean isEventConsumable() {
            return consumable;
        }
    }

    /** A local server playing the pixel hosts: every pixel gets an empty 200 response. */
    public static MockWebServer pixelServer() {
        // Also used by the viewability tests. The dispatcher answers any request, so no responses
        // need enqueuing however many pixels fire.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        return server;
    }

    /**
     * JUnit creates a new instance for each test, so every test has its own server.
     */
    private final MockWebServer server = pixelServer();

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Takes exactly count requests. takeRequest returns null after 5 seconds, so a missing pixel
     * fails on getMethod instead of hanging. Paths include the query string, e.g.
     * /imp?site=42&user=7.
     */
    private Set<String> takePaths(int count) throws InterruptedException {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < count; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("GET", request.getMethod());
            paths.add(request.getPath());
        }
        return paths;
    }

    @Test
    public void trackEventCallsEveryUrlOfThatNameWithMacrosAndSmartVariablesFilled() throws Exception {
        // The server's root URL ends in a slash, so base + "imp" yields the path /imp.
        String base = server.url("/").toString();
        // Two events share the name impression: a consumable one with a SITE macro and a user=uid
        // target, and a non-consumable one with a TIME macro. The filter below rejects "blocked".
        List<SCSTrackingEvent> events = Arrays.<SCSTrackingEvent>asList(
                new Event("impression", base + "imp?site=[SITE]&user=uid", true),
                new Event("impression", base + "imp2?at=[TIME]", false),
                new Event("click", base + "click", false),
                new Event("blocked", base + "blocked", false));
        // Because the filter leaves out "blocked", trackEvent later returns false for it, and only
        // three events are kept.
        SCSTrackingEventDefaultFactory factory = new SCSTrackingEventDefaultFactory(events, new SCSTrackingEventDefaultFactory.EventFilter() {
            @Override
            public boolean isEventValid(SCSTrackingEvent event) {
                return !event.getEventName().equals("blocked");
            }
        });
        // Macros given at construction apply to every call: SITE -> 42 turns site=[SITE] into
        // site=42.
        Map<String, String> macros = new HashMap<>();
        macros.put("SITE", "42");
        SCSTrackingEventManager manager = new SCSTrackingEventManager(factory, macros);
        // With the key user={uid} and the value 7, user=uid in the URL becomes user=7, as the
        // first assertion expects.
        Map<String, String> smartVariables = new HashMap<>();
        smartVariables.put("user={uid}", "7");
        // These macros apply to this call only: TIME -> 12 fills imp2?at=[TIME].
        Map<String, String> callMacros = new HashMap<>();
        callMacros.put("TIME", "12");

        // Both impression URLs fire, each with its macros replaced.
        assertTrue(manager.trackEvent("impression", smartVariables, callMacros));
        assertEquals(new HashSet<>(Arrays.asList("/imp?site=42&user=7", "/imp2?at=12")), takePaths(2));

        // the consumable event fired once; the other one fires again
        assertTrue(manager.trackEvent("impression", new HashMap<String, String>()));
        // This call passes no call macros, so [TIME] stays unreplaced.
        assertEquals(new HashSet<>(Arrays.asList("/imp2?at=[TIME]")), takePaths(1));
        // Both calls return false: one name was removed by the filter and the other was never
        // registered.
        assertFalse(manager.trackEvent("blocked", smartVariables));
        assertFalse(manager.trackEvent("unknown", smartVariables));
        // click and imp2 remain of the three accepted events; the consumed impression is gone.
        assertEquals(2, manager.getEvents().size());
        // No further request within 300 ms shows that the two false calls fired nothing.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void errorPixelsGetTheirErrorCode() throws Exception {
        String base = server.url("/").toString();

        // [ERRORCODE] becomes 402 in the first URL. The second URL has no macro and is called
        // unchanged.
        SCSUtil.callErrorPixels(Arrays.asList(base + "error?code=[ERRORCODE]", base + "plain"), 402,
                SCSPixelManager.getSharedInstance(null));

        assertEquals(new HashSet<>(Arrays.asList("/error?code=402", "/plain")), takePaths(2));
    }
}
