package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Main implementation of the {@link SCSTrackingEventFactory} interface. Creates the requested
 * list of tracking events with a pass through.
 * This factory also allows to filter a few elements by using the {@link EventFilter} interface.
 */
public class SCSTrackingEventDefaultFactory implements SCSTrackingEventFactory {

    /**
     * Decides which events are kept. It is only consulted once per event, inside the constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public interface EventFilter {
        /**
         * Indicate if the event is valid or not to be added to the list of final tracking events.
         * @param event the event to check
         * @return true if the event is valid
         */
        boolean isEventValid(SCSTrackingEvent event);
    }

    /**
     * Without a filter this is the caller's own list, so later changes to it show through
     * getTrackingEvents. With a filter it is a new list built once.
     */
    private List<SCSTrackingEvent> events;

    /**
     * Constructor
     *
     * @param events A list of events that will be passed through.
     * @param eventFilter A filter to check which events of the list will be accepted and which
     * ones will be filtered
     */
    @SuppressWarnings("WeakerAccess")
    public SCSTrackingEventDefaultFactory(@NonNull List<SCSTrackingEvent> events, @Nullable EventFilter eventFilter) {
        if (eventFilter != null) {
            this.events = filterEvents(events, eventFilter);
        } else {
            this.events = events;
        }
    }

    /**
     * Constructor
     *
     * @param events A list of events that will be passed through
     */
    public SCSTrackingEventDefaultFactory(@NonNull List<SCSTrackingEvent> events) {
        this(events, null);
    }

    @NonNull
    @Override
    public List<SCSTrackingEvent> getTrackingEvents() {
        return events;
    }

    @NonNull
    private static ArrayList<SCSTrackingEvent> filterEvents(@NonNull List<SCSTrackingEvent> events,
                                                            @NonNull EventFilter filter) {
        // Kept events stay in their original order, and the filter sees every event exactly once.
        ArrayList<SCSTrackingEvent> eventsToKeep = new ArrayList<>();

        for (SCSTrackingEvent event : events) {
            if (filter.isEventValid(event)) {
                eventsToKeep.add(event);
            }
        }

        return eventsToKeep;
    }
}
