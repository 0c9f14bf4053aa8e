package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.components.viewabilitymanager.SCSViewabilityStatus;
import com.smartadserver.android.coresdk.network.SCSPixelManager;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class used for viewability pixels tracking.
 */
public class SCSViewabilityTrackingEventManager extends SCSTrackingEventManager {

    /**
     * TAG
     */
    private static final String TAG = SCSViewabilityTrackingEventManager.class.getSimpleName();

    /**
     * Timer interval for checking tracking status (in ms)
     */
    private static final int TIMER_INTERVAL_MS = 250;

    /**
     * Current viewability status provided by the SCSViewabilityManager
     */
    @Nullable
    private volatile SCSViewabilityStatus currentViewabilityStatus;

    /**
     * Timestamp (ms) of the previous viewability check
     */
    private long previousTimestamp;

    /**
     * Timer used to track progression
     */
    @Nullable
    private Timer timer;

    /**
     * Define a single viewability event as configured
     * by the user.
     */
    class EventProgression {

        /**
         * Unique ID
         */
        private long id = new Random().nextLong();

        /**
         * Count the current consecutive duration (in ms) at which the viewability condition is valid.
         */
        private long currentDuration;

        /**
         * The viewability event to monitor
         */
        @NonNull
        private SCSViewabilityTrackingEvent event;

        /**
         * Constructor
         */
        public EventProgression(@NonNull SCSViewabilityTrackingEvent event) {
            // The counter already starts at 0; resetting here keeps the starting value in one
            // place.
            this.event = event;
            resetCurrentDuration();
        }

        /**
         * Increase the current duration counter with a delta value
         */
        public void increaseCurrentDuration(long delta) {
            currentDuration += delta;
        }

        /**
         * Reset the current duration counter to 0
         */
        public void resetCurrentDuration() {
            currentDuration = 0;
        }

        /**
         * Check if the current duration was reached
         */
        public boolean isDurationReached() {
            // The test is >= because time grows in tick-sized steps that rarely hit the target
            // exactly. With a 1000 ms target and ticks of about 250 ms, the fourth counted tick
            // reaches it.
            return currentDuration >= getDuration();
        }

        /**
         * Getters
         */
        public long getCurrentDuration() {
            return currentDuration;
        }

        @NonNull
        public String getName() {
            return this.event.getEventName();
        }

        public long getDuration() {
            return this.event.getEventExpositionTime();
        }

        public double getArea() {
            return this.event.getEventArea();
        }

        @NonNull
        public String getUrl() {
            return this.event.getEventUrl();
        }

        @NonNull
        public SCSViewabilityTrackingEvent getEvent() {
            return this.event;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EventProgression)) return false;

            EventProgression that = (EventProgression) o;
            // Equality uses the random id, not the wrapped event. Two progressions built from the
            // same event are distinct, and removeAll removes exactly the instances collected in a
            // pass.
            return id == that.id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int the same way as Long.hashCode, so it stays
            // consistent with equals.
            return (int) (id ^ (id >>> 32));
        }
    }

    /**
     * Array of monitored viewability events
     */
    @NonNull
    private ArrayList<EventProgression> viewabilityEvents = new ArrayList<>();

    /**
     * Constructor
     */
    public SCSViewabilityTrackingEventManager(@NonNull SCSTrackingEventFactory trackingEventFactory,
                                              @NonNull Map<String, String> variables) {
        super(trackingEventFactory, variables);
        initializeViewabilityEventsTable();
    }

    // Internal constructor with a custom pixel manager
    SCSViewabilityTrackingEventManager(@NonNull SCSTrackingEventFactory trackingEventFactory,
                                       @NonNull Map<String, String> variables,
                                       @NonNull SCSPixelManager pixelManager) {
        super(trackingEventFactory, variables, pixelManager);
        initializeViewabilityEventsTable();
    }

    /**
     * Constructor (the context is not used)
     */
    public SCSViewabilityTrackingEventManager(Context context, SCSTrackingEventFactory eventFactory, HashMap<String, String> variables) {
        // The context and the HashMap type play no part; this only forwards to the two-argument
        // constructor.
        this(eventFactory, variables);
    }

    /**
     * Initialize a list of candidate events for progression
     */
    private void initializeViewabilityEventsTable() {

        // The candidate list is built once, at construction. Each event reached later is dropped
        // for good, so restarting tracking does not re-arm it.
        for (SCSTrackingEvent event : getEvents()) {

            // Filter event of type viewable
            if (event instanceof SCSViewabilityTrackingEvent) {

                SCSViewabilityTrackingEvent viewabilityTrackingEvent = (SCSViewabilityTrackingEvent) event;
                viewabilityEvents.add(new EventProgression(viewabilityTrackingEvent));
            }
        }
    }

    public void startViewabilityTracking() {

        // Clear previous viewability status
        currentViewabilityStatus = null;
        // -1 is the "no previous tick" sentinel. The first tick after a start only records a
        // timestamp, so time from before a stop is never counted.
        previousTimestamp = -1;

        // The exposure must be consecutive, so time held before a stop is not carried over
        for (EventProgression eventProgression : viewabilityEvents) {
            eventProgression.resetCurrentDuration();
        }

        // Start tracking
        startTrackingTimer();
    }

    public void stopViewabilityTracking() {

        // Stop timer
        stopTrackingTimer();
    }

    /**
     * Only the latest status is kept. Each tick reads whatever was set last, and intermediate
     * updates between ticks are lost.
     */
    public void viewabilityUpdated(@NonNull SCSViewabilityStatus viewabilityStatus) {

        // Refresh current viewability status
        currentViewabilityStatus = viewabilityStatus;
    }

    /**
     * This is an overridable hook. The default returns a fresh empty map on each call.
     */
    public @NonNull
    Map<String, String> getVariablesForEvent(SCSViewabilityTrackingEvent event) {

        // Default implementation: no variables
        return new HashMap<>();
    }

    public @NonNull
    Map<String, String> getAdditionalMacrosForEvent(SCSViewabilityTrackingEvent event) {

        // Default implementation: no additional macros
        return new HashMap<>();
    }

    /**
     * Returns the live list, not a copy. Ticks remove reached events from it.
     */
    public @NonNull
    ArrayList<EventProgression> getViewabilityEvents() {
        return viewabilityEvents;
    } // Getter

    /**
     * Start the tracking timer
     */
    private void startTrackingTimer() {
        // A second start while running keeps the existing timer. It still clears the status and
        // timestamp.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    timerFired();
                }
            }, 0, TIMER_INTERVAL_MS);
        }
    }

    /**
     * Stop the tracking timer
     */
    private void stopTrackingTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, so it is dropped and a new one is created
            // on the next start.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Method called by the tracking timer
     */
    private void timerFired() {

        // Read once: a restart on another thread may set it to null between the check and the use
        SCSViewabilityStatus viewabilityStatus = currentViewabilityStatus;

        // Check viewability status
        if (viewabilityStatus == null) {
            // Until a status arrives, getTimestampInterval is not called and previousTimestamp
            // stays -1. The first tick that has a status therefore counts no time.
            return;
        }

        // Start monitoring events
        monitorViewabilityEvents(viewabilityStatus.isViewable(),
                viewabilityStatus.getPercentage());
    }

    /**
     * Process viewability events and track if adequate
     */
    private void monitorViewabilityEvents(boolean viewable, double areaViewableRatio) {

        // If the view is not viewable at all, set its area viewable ratio to 0
        // Done so that a lower limit and equal limit can be tracked at 0
        areaViewableRatio = viewable ? areaViewableRatio : 0;

        // Elapsed time is measured by the wall clock, not assumed to be TIMER_INTERVAL_MS. Ticks
        // at 1000 and 1260 ms add 260 ms.
        long timestampInterval = getTimestampInterval();

        // Immediately return if no valid time interval can be computed yet
        // (i.e. this is the first call)
        if (timestampInterval == -1) {
            return;
        }

        // Removal is deferred because removing from the list inside the for-each loop would throw
        // ConcurrentModificationException.
        ArrayList<EventProgression> elementsToRemove = new ArrayList<>();

        // Process each active monitored event
        for (EventProgression eventProgression : viewabilityEvents) {

            // Check and update the current viewability status
            boolean criteriaReached = updateViewabilityStatusForEvent(eventProgression,
                    areaViewableRatio,
                    timestampInterval);

            // If criteria was reached, add this event to the list of
            // event to remove after the loop is finished
            if (criteriaReached) {
                // Reached events leave the list, so each fires at most once per manager.
                elementsToRemove.add(eventProgression);
            }
        }

        // Remove "active" events from the list
        viewabilityEvents.removeAll(elementsToRemove);
    }

    /**
     * Updates the viewability status for a single event.
     * Returns true if the criteria was reached.
     */
    private boolean updateViewabilityStatusForEvent(EventProgression eventProgression,
                                                    double areaViewableRatio,
                                                    long timestampInterval) {

        // Check and update the current area criteria
        if (areaViewableRatio >= eventProgression.getArea()) {

            // Increase the elapsed time
            eventProgression.increaseCurrentDuration(timestampInterval);

            // If duration is reached
            if (eventProgression.isDurationReached()) {

                // Track this event
                SCSLog.getSharedInstance().logDebug(TAG, "Viewability criteria reached for pixel '" +
                        eventProgression.getName() +
                        "' after " +
                        eventProgression.getCurrentDuration() + " ms");

                // The duration must be consecutive. With area 0.5, ticks at 0.6, 0.6 and then 0.4
                // reset the count to 0. Because of the >= test, an event with area 0 keeps
                // counting even when the view is not viewable.
                trackEvent(eventProgression.getEvent(),
                        getVariablesForEvent(eventProgression.getEvent()),
                        getAdditionalMacrosForEvent(eventProgression.getEvent()));
                return true;
            }
        } else {

            // Reset the current duration
            eventProgression.resetCurrentDuration();
        }

        return false;
    }

    /**
     * Compute the interval between the previous and the current call
     */
    private long getTimestampInterval() {

        long currentTimestamp = System.currentTimeMillis();
        // The interval is -1 only when no earlier tick exists. The timestamp is updated either
        // way.
        long interval = (previousTimestamp != -1) ? (currentTimestamp - previousTimestamp) : -1;

        previousTimestamp = currentTimestamp;

        return interval;
    }
}
