package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.smartadserver.android.coresdk.network.SCSPixelManager;
import com.smartadserver.android.coresdk.util.SCSConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that manages video tracking events.
 */
public class SCSVideoTrackingEventManager extends SCSTrackingEventManager {

    // PUBLIC INTERFACE
    /**
     * Constructor
     *
     * @param eventFactory A {@link SCSTrackingEventFactory} used to create the list
     *                     of tracking events
     * @param macros A list of tracking event macros that are replaced in every event URL
     */
    public SCSVideoTrackingEventManager(@NonNull SCSTrackingEventFactory eventFactory,
                                        @NonNull Map<String, String> macros) {
        super(eventFactory, macros);
        // This runs after super, so getEvents already holds the copied list. The videoEvents field
        // initializer has also run, because field initializers execute right after the super call.
        initializeVideoEventsTable();
    }

    // VISIBLE FOR TEST
    @SuppressWarnings("WeakerAccess")
    SCSVideoTrackingEventManager(@NonNull SCSTrackingEventFactory eventFactory,
                                 @NonNull Map<String, String> macros,
                                 @NonNull SCSPixelManager pixelManager) {
        super(eventFactory, macros, pixelManager);
        initializeVideoEventsTable();
    }

    // The context is not used.
    public SCSVideoTrackingEventManager(Context context, SCSTrackingEventFactory eventFactory, HashMap<String, String> macros) {
        this(eventFactory, macros);
    }

    public void trackVideoEvent(@NonNull SCSConstants.VideoEvent videoEvent, @NonNull Map<String, String> smartVariables) {
        // Events are matched by name against VideoEvent.toString().
        trackEvent(videoEvent.toString(), smartVariables);
    }

    public void trackVideoEvent(@NonNull SCSConstants.VideoEvent videoEvent, @NonNull Map<String, String> smartVariables, @NonNull Map<String, String> macros) {
        trackEvent(videoEvent.toString(), smartVariables, macros);
    }

    public void playbackProgressedToTime(long time, @NonNull Map<String, String> smartVariables) {
        if (videoEvents.size() <= 0) {
            return;
        }

        // Check for any events to call between initial time and current one
        while (videoEvents.size() > 0 && time >= videoEvents.get(0).getEventOffset()) {
            SCSVideoTrackingEvent event = videoEvents.get(0);
            // This may also drop a consumable event from the name-based list. A non-consumable
            // event stays there and can still be triggered by name.
            trackEvent(event, smartVariables);
            // Remove this event from the stack to avoid multiple triggers
            videoEvents.remove(videoEvents.get(0));
        }
    }

    public void playbackProgressedToTime(long time,
                                         @NonNull Map<String, String> smartVariables,
                                         @NonNull Map<String, String> macros) {
        if (videoEvents.size() <= 0) {
            return;
        }

        // Check for any events to call between initial time and current one
        while (videoEvents.size() > 0 && time >= videoEvents.get(0).getEventOffset()) {
            SCSVideoTrackingEvent event = videoEvents.get(0);
            trackEvent(event, smartVariables, macros);
            // Remove this event from the stack to avoid multiple triggers
            videoEvents.remove(videoEvents.get(0));
        }
    }

    @NonNull
    public ArrayList<SCSVideoTrackingEvent> getVideoEvents() {
        return videoEvents;
    }
    // END PUBLIC INTERFACE

    // PRIVATE
    @NonNull
    private ArrayList<SCSVideoTrackingEvent> videoEvents = new ArrayList<>();

    /**
     * An event with a negative offset is never fired by time, but it remains in getEvents for
     * name-based triggering.
     */
    private void initializeVideoEventsTable() {
        for (SCSTrackingEvent event : getEvents()) {
            if (event instanceof SCSVideoTrackingEvent) {
                SCSVideoTrackingEvent videoEvent = (SCSVideoTrackingEvent) event;
                // Only events with a non negative offset are kept as time based events
                if (videoEvent.getEventOffset() >= 0) {
                    videoEvents.add(videoEvent);
                }
            }
        }

        // The loop above only inspects the head, so ascending order is required. Collections.sort
        // is stable, so events with equal offsets keep the factory's order.
        Collections.sort(videoEvents, new Comparator<SCSVideoTrackingEvent>() {
            @Override
            public int compare(SCSVideoTrackingEvent eventA, SCSVideoTrackingEvent eventB) {
                if (eventA.getEventOffset() < eventB.getEventOffset()) {
                    return -1;
                } else if (eventA.getEventOffset() > eventB.getEventOffset()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }
    // END PRIVATE
}
