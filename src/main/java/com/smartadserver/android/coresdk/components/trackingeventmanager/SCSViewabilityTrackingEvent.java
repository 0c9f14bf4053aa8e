package com.smartadserver.android.coresdk.components.trackingeventmanager;

/**
 * This class extends the {@link SCSTrackingEvent} to specify that this type of events needs to
 * be called when a given area has been exposed for a given time.
 */
public interface SCSViewabilityTrackingEvent extends SCSTrackingEvent {
    /**
     * Get the area of the tracking event
     * @return the area
     */
    double getEventArea();

    /**
     * Get the exposition time of the tracking event
     * @return the exposition time
     */
    long getEventExpositionTime();
}
