package com.smartadserver.android.coresdk.vast;

import android.support.annotation.NonNull;

import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSTrackingEvent;
import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSTrackingEventFactory;
import com.smartadserver.android.coresdk.util.SCSConstants;
import com.smartadserver.android.coresdk.util.SCSTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vast tracking events factory, used to prepare the list of tracking events.
 * Translates Vast-specific events or offset data into their mills-based equivalent.
 */
public class SCSVastTrackingEventFactory implements SCSTrackingEventFactory {

    @NonNull
    private ArrayList<SCSTrackingEvent> events;

    /**
     * Constructor.
     *
     * @param videoEvents             the video events to be parsed
     * @param totalDurationInMillis   the total video duration, in millis.
     */
    public SCSVastTrackingEventFactory(List<SCSVastTrackingEvent> videoEvents, long totalDurationInMillis) {
        // Offsets are computed once, here. A later change of duration needs a new factory.
        events = trackingEventsFromVastEvents(videoEvents, totalDurationInMillis);
    }

    /**
     * Parse Vast events to extract their corresponding time offset, depending on the video duration.
     *
     * @param videoEvents           the video events to be parsed
     * @param totalDurationInMillis the total video duration, in millis.
     * @return a list of vast events containing their millis-based offset where applicable.
     */
    @NonNull
    private ArrayList<SCSTrackingEvent> trackingEventsFromVastEvents(List<SCSVastTrackingEvent> videoEvents, long totalDurationInMillis) {
        // Mutates the offset of each passed event in place. The returned list holds those same
        // instances.
        ArrayList<SCSTrackingEvent> events = new ArrayList<>();
        for (SCSVastTrackingEvent vastEvent : videoEvents) {
            // Reset first so an event with neither a quartile name nor an explicit offset ends at
            // -1. This also stops a stale value from a previous factory from surviving.
            vastEvent.setEventOffset(-1);

            // Consume the events which have specific offsets
            SCSConstants.VideoEvent eventFromName = SCSConstants.VideoEvent.enumValueFromEventName(vastEvent.getEventName());
            long eventOffsetInMillis;

            // Names that match no VideoEvent give null and skip the switch.
            if (eventFromName != null) {
                switch (eventFromName) {
                    case START:
                        eventOffsetInMillis = SCSTimeUtil.parsePercentageTimeOffset("0%", totalDurationInMillis);
                        vastEvent.setEventOffset(eventOffsetInMillis);
                        break;
                    case FIRST_QUARTILE:
                        eventOffsetInMillis = SCSTimeUtil.parsePercentageTimeOffset("25%", totalDurationInMillis);
                        vastEvent.setEventOffset(eventOffsetInMillis);
                        break;
                    case MIDPOINT:
                        eventOffsetInMillis = SCSTimeUtil.parsePercentageTimeOffset("50%", totalDurationInMillis);
                        vastEvent.setEventOffset(eventOffsetInMillis);
                        break;
                    case THIRD_QUARTILE:
                        eventOffsetInMillis = SCSTimeUtil.parsePercentageTimeOffset("75%", totalDurationInMillis);
                        vastEvent.setEventOffset(eventOffsetInMillis);
                        break;
                    case COMPLETE:
                        eventOffsetInMillis = SCSTimeUtil.parsePercentageTimeOffset("100%", totalDurationInMillis);
                        vastEvent.setEventOffset(eventOffsetInMillis);
                        break;
                    default:
                        break;
                }
            }

            // an explicit offset takes precedence
            if (vastEvent.getOffset() != null) {
                vastEvent.setEventOffset(SCSTimeUtil.parseTimeOffset(vastEvent.getOffset(), totalDurationInMillis));
            }

            // Every event is kept, including those left at -1.
            events.add(vastEvent);
        }
        return events;
    }

    @NonNull
    @Override
    public ArrayList<SCSTrackingEvent> getTrackingEvents() {
        // Returns the internal list itself, so caller changes affect this factory.
        return events;
    }
}
