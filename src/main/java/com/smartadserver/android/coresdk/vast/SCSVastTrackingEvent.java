package com.smartadserver.android.coresdk.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSVideoTrackingEvent;
import com.smartadserver.android.coresdk.util.SCSConstants;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import org.w3c.dom.Node;

/**
 * SCSVastTrackingEvent
 * <p>
 * VAST tracking event
 */

public class SCSVastTrackingEvent implements SCSVastConstants, SCSVideoTrackingEvent {

    private final static String TAG = SCSVastTrackingEvent.class.getSimpleName();

    private String name;
    private String offset;
    private String url;
    /**
     * Stays 0 until setEventOffset is called. The factory resets it to -1 for events that get no
     * time.
     */
    private long eventOffset;
    private boolean isConsumable;

    /**
     * Constructor
     *
     * @param trackingEventNode The xml node for this tracking event.
     */
    public SCSVastTrackingEvent(Node trackingEventNode) {

        // The "event" attribute is required. If it is missing, getNamedItem returns null and this
        // line throws NullPointerException.
        name = trackingEventNode.getAttributes().getNamedItem("event").getNodeValue();

        Node offsetAttribute = trackingEventNode.getAttributes().getNamedItem("offset");
        // Offset stays null when the attribute is absent, which the factory reads as "no explicit
        // offset".
        if (offsetAttribute != null) {
            offset = trackingEventNode.getAttributes().getNamedItem("offset").getNodeValue();
        }

        // Trimmed so that whitespace or newlines around the URL text are not sent with the
        // request.
        url = trackingEventNode.getTextContent().trim();

        isConsumable = consumableStatusFromName(name);
    }

    /**
     * Tells if the tracking event is consumable, based on the event name.
     *
     * @param name the event name
     * @return true if the tracking event is consumable, false otherwise.
     */
    private boolean consumableStatusFromName(String name) {
        SCSConstants.VideoEvent videoEvent = SCSConstants.VideoEvent.enumValueFromEventName(name);
        SCSConstants.SmartMetric smartMetric = SCSConstants.SmartMetric.enumValueFromMetricName(name);

        // Membership in either consumable list wins, even if the name also matches a
        // non-consumable entry of the other enum.
        if (SCSConstants.VideoEvent.CONSUMABLE_EVENTS.contains(videoEvent) || SCSConstants.SmartMetric.CONSUMABLE_EVENTS.contains(smartMetric)) {
            return true;
        }

        // This check only decides whether to log. Every path past the first check returns false.
        if (!SCSConstants.VideoEvent.NON_CONSUMABLE_EVENTS.contains(videoEvent) && !SCSConstants.SmartMetric.NON_CONSUMABLE_EVENTS.contains(smartMetric)) {
            // Event is neither consumable nor nonconsumable: it is treated as non consumable
            SCSLog.getSharedInstance().logDebug(TAG, "Event " + name + " is neither consumable nor nonconsumable! It has been assumed as non consumable.");
        }

        return false;
    }

    /**
     * Creates a tracking event from given attributes.
     *
     * @param name   The event name
     * @param offset The event offset (may be null)
     * @param url    The event URL.
     */
    private SCSVastTrackingEvent(@NonNull String name, @Nullable String offset, @NonNull String url) {
        this.name = name;
        this.offset = offset;
        this.url = url;
        isConsumable = consumableStatusFromName(name);
    }

    /**
     * Parses an xml node to extract the extension metric.
     * The metric name is read from the "name" attribute and its URL from the node text.
     *
     * @param metricNode the xml node.
     * @return a new tracking event created from the node values, or null if the node is not a valid smart metric.
     */
    @Nullable
    static SCSVastTrackingEvent parseExtensionMetric(@NonNull Node metricNode) {
        // A metric without a "name" attribute is skipped and yields null.
        Node nameNode = metricNode.getAttributes().getNamedItem("name");
        if (nameNode != null) {
            String name = nameNode.getNodeValue();
            String url = metricNode.getTextContent().trim();

            // Unsupported metric names yield null, so callers must drop null results.
            if (isValidSmartMetric(name)) {
                // Extension metrics never carry an explicit offset.
                return new SCSVastTrackingEvent(name, null, url);
            }
        }
        return null;
    }

    /**
     * Returns true if the <code>metric</code> name correspond to a supported Smart metric.
     *
     * @param name metric name
     * @return true if the <code>metric</code> is a supported Smart metric, otherwise false.
     */
    private static boolean isValidSmartMetric(@NonNull String name) {
        SCSConstants.SmartMetric smartMetric = SCSConstants.SmartMetric.enumValueFromMetricName(name);
        return SCSConstants.SmartMetric.SUPPORTED_EVENTS.contains(smartMetric);
    }

    @Override
    @NonNull
    public String getEventName() {
        return name;
    }

    /**
     * @return the event offset (if given), as a string.
     */
    public String getOffset() {
        return offset;
    }

    @Override
    @NonNull
    public String getEventUrl() {
        return url;
    }


    @Override
    public boolean isEventConsumable() {
        return isConsumable;
    }

    @Override
    public long getEventOffset() {
        return eventOffset;
    }

    /**
     * Set by the factory. A value of -1 marks an event with no time-based offset.
     */
    public void setEventOffset(long eventOffset) {
        this.eventOffset = eventOffset;
    }
}
