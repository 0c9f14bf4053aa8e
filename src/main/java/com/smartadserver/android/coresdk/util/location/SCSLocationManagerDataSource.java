package com.smartadserver.android.coresdk.util.location;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * Implementation of the interface can be done to control the {@link SCSLocationManager}.
 *
 * @see SCSLocationManager
 */
public interface SCSLocationManagerDataSource {

    /**
     * Whether getLocation() may fall back to the automatic location when no forced location is
     * set.
     */
    boolean isAutomaticLocationDetectionAllowed();

    /**
     * Retrieves a forced location set by developer/sync
     * @return the hard-coded location, or null
     */
    @Nullable
    Location getForcedLocation();
}
