package com.smartadserver.android.coresdk.components.trackingeventmanager;

/**
 * This class extends the {@link SCSTrackingEvent} to specify that this type of events needs to
 * be called when a certain point in the video has been reached.
 */
public interface SCSVideoTrackingEvent extends SCSTrackingEvent {
    /**
     * Get the time the {@link SCSVideoTrackingEventManager} will use to decide when to fire the
     * wrapped event.
     *
     * @return the video playhead time in millisecond when this event should be fired
     */
    long getEventOffset();
}
