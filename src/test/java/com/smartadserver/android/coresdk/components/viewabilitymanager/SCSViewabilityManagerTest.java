/*
 * Checks viewability tracking in two layers. SCSViewabilityManager watches a view in a Robolectric
 * activity and reports each change of viewable state and visible fraction to a listener.
 * SCSViewabilityTrackingEventManager fires a consumable pixel once a status above the event's area
 * has lasted for its exposure time. nextStatus awaits the listener's statuses by driving the main
 * looper. Pixel calls go to the local server shared with the tracking event tests. The event tests
 * sleep in real time, and their assertions bound how long a status must be held.
 */
package com.smartadserver.android.coresdk.components.viewabilitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSTrackingEventDefaultFactory;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSTrackingEvent;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSTrackingEventManagerTest;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSViewabilityTrackingEvent;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSViewabilityTrackingEventManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCSViewabilityManagerTest {

    /**
     * Appended to by the listener and read through nextStatus. Each test instance starts with an
     * empty list.
     */
    private final List<SCSViewabilityStatus> statuses = new ArrayList<>();

    /** Runs the main looper until the listener has been told of one more status. */
    private SCSViewabilityStatus nextStatus() throws InterruptedException {
        // Waits for the list to grow past its size at entry, so the result is the status this step
        // caused, not an earlier one. It gives up after 3 seconds, and the count assertion then
        // fails.
        int count = statuses.size();
        long end = System.currentTimeMillis() + 3000;
        while (statuses.size() == count && System.currentTimeMillis() < end) {
            // The sleep lets real time pass, while idleFor advances the main looper's clock by the
            // same 20 ms, so timers on either clock make progress.
            Thread.sleep(20);
            // also runs the frames that lay out and show the activity's window
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("one status change", count + 1, statuses.size());
        // Returns the first new status; any later ones stay in the list.
        return statuses.get(count);
    }

    @Test
    public void listenerIsToldEachChangeOfTheViewInItsActivity() throws Exception {
        // setup() drives the activity through its lifecycle until it is resumed and has a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View adView = new View(activity);
        // A 100x100 view inside a container that fills the content area.
        container.addView(adView, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(container);
        // on a device the window manager tells the window that the app is visible; Robolectric's does not
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Lets layout and drawing run, so the view has its size and position before tracking
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SCSViewabilityManager manager = SCSViewabilityManager.fromDefaultReferenceView(activity, adView, new SCSViewabilityManagerListener() {
            @Override
            public void onViewabilityStatusChange(SCSViewabilityStatus status) {
                statuses.add(status);
            }
        });
        assertNotNull(manager);

        // The first status after start covers the whole 100x100 view on screen: viewable,
        // percentage 1.0.
        manager.startViewabilityTracking();
        SCSViewabilityStatus status = nextStatus();
        assertTrue(status.isViewable());
        assertEquals(1.0, status.getPercentage(), 0);

        // Hiding the view must produce a non-viewable status.
        adView.setVisibility(View.INVISIBLE);
        assertEquals(false, nextStatus().isViewable());

        adView.setVisibility(View.VISIBLE);
        // Shifting the view down by the container height minus 50 leaves its top 50 px inside the
        // container. Half of its 100 px height is then visible, giving a percentage of 0.5.
        adView.setTranslationY(container.getHeight() - 50);
        status = nextStatus();
        assertTrue(status.isViewable());
        assertEquals(0.5, status.getPercentage(), 0.01);
        manager.stopViewabilityTracking();
    }

    /** A consumable viewability event at {@code url} for half the area held for {@code expositionTime} ms. */
    private static SCSViewabilityTrackingEventManager halfAreaEventManager(final String url, final long expositionTime) {
        // An event with area 0.5. Statuses of 0.8 count toward it and 0.2 does not, as the tests
        // show. Being consumable, it leaves the manager once it fires.
        SCSViewabilityTrackingEvent event = new SCSViewabilityTrackingEvent() {
            @Override
            public double getEventArea() {
                return 0.5;
            }

            @Override
            public long getEventExpositionTime() {
                return expositionTime;
            }

            @Override
            public String getEventName() {
                return "viewable";
            }

            @Override
            public String getEventUrl() {
                return url;
            }

            @Override
            public boolean isEventConsumable() {
                return true;
            }
        };
        // The factory is built without a filter, so its single event is kept.
        return new SCSViewabilityTrackingEventManager(
                new SCSTrackingEventDefaultFactory(Collections.<SCSTrackingEvent>singletonList(event)), new HashMap<String, String>());
    }

    @Test
    public void viewabilityEventFiresOnceItsAreaHasBeenHeldForItsExposureTime() throws Exception {
        MockWebServer server = SCSTrackingEventManagerTest.pixelServer();
        server.start();
        // Half the area, held for 600 ms.
        SCSViewabilityTrackingEventManager manager = halfAreaEventManager(server.url("/viewable").toString(), 600);

        // The 0.8 status comes just before tracking starts. 300 ms later, short of the 600 ms
        // needed, the area drops.
        manager.viewabilityUpdated(new SCSViewabilityStatus(true, 0.8));
        manager.startViewabilityTracking();
        Thread.sleep(300);
        // the area drops before the exposure time is reached: the count starts again
        manager.viewabilityUpdated(new SCSViewabilityStatus(true, 0.2));
        // No pixel arrives in 900 ms: 0.2 is below the event's area, and the 300 ms held earlier
        // did not fire it.
        assertNull(server.takeRequest(900, TimeUnit.MILLISECONDS));

        // If the earlier 300 ms had been kept, the pixel would come about 300 ms after this point.
        // The 400 ms lower bound below rules that out, while staying under the full 600 ms.
        long restored = System.currentTimeMillis();
        manager.viewabilityUpdated(new SCSViewabilityStatus(true, 0.8));
        RecordedRequest request = server.takeRequest(3, TimeUnit.SECONDS);
        assertEquals("/viewable", request.getPath());
        assertTrue(System.currentTimeMillis() - restored >= 400);
        // The consumable event was removed after firing.
        assertTrue(manager.getViewabilityEvents().isEmpty());
        manager.stopViewabilityTracking();
        server.shutdown();
    }

    @Test
    public void exposureHeldBeforeAStopIsNotCountedAfterTheRestart() throws Exception {
        MockWebServer server = SCSTrackingEventManagerTest.pixelServer();
        server.start();
        // A 2000 ms exposure, so the 1600 ms held before the stop fall short.
        SCSViewabilityTrackingEventManager manager = halfAreaEventManager(server.url("/viewable").toString(), 2000);

        manager.startViewabilityTracking();
        manager.viewabilityUpdated(new SCSViewabilityStatus(true, 0.8));
        Thread.sleep(1600);
        // If the 1600 ms carried over, the pixel would come about 400 ms after the restart. The
        // 2000 ms bound below excludes that.
        manager.stopViewabilityTracking();

        long restarted = System.currentTimeMillis();
        manager.startViewabilityTracking();
        manager.viewabilityUpdated(new SCSViewabilityStatus(true, 0.8));
        assertEquals("/viewable", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(System.currentTimeMillis() - restarted >= 2000);
        manager.stopViewabilityTracking();
        server.shutdown();
    }
}
