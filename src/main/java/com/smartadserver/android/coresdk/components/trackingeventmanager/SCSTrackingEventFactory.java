package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Base interface used to register a list of {@link SCSTrackingEvent} in the
 * {@link SCSTrackingEventManager}.
 */
public interface SCSTrackingEventFactory {

    /**
     * Creates a list of {@link SCSTrackingEvent} to register into a {@link SCSTrackingEventManager}.
     * @return A list of tracking events
     */
    @NonNull
    List<SCSTrackingEvent> getTrackingEvents();
}
