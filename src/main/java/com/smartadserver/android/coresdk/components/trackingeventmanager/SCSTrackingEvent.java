package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.support.annotation.NonNull;

/**
 * Class used to define a tracking event.
 */
public interface SCSTrackingEvent {

    /**
     * The event name that is also the key describing the event type.
     * @return the name of the event, usually a key describing the type of event
     */
    @NonNull
    String getEventName();

    /**
     * The URL the pixel manager will call when the event is triggered.
     * This URL can contain the macros added to the SCSTrackingEventManager and
     * the macros added to SCSTrackingEventManager "trackEvent" methods.
     * @return an event URL. It can contain macros passed along to the
     * SCSTrackingEventManager methods
     */
    @NonNull
    String getEventUrl();

    /**
     * Define if an event should be consumed after being called. In this case, the event should be
     * removed from the trackingEventManager events.
     * @return if this event is consumable after being triggered
     */
    boolean isEventConsumable();
}
