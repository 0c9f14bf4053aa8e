package com.smartadserver.android.coresdk.util.location;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSUtil;

/**
 * This class is the manager to handle the Location which is given while requesting the ads to Smart AdServer.
 * It is used to retrieve the automatic location or the custom location, in case it has been set by developers or
 * Shared Settings.
 */
public class SCSLocationManager {

    /**
     * A forced location from the data source always wins over the automatic one, even when
     * automatic detection is disallowed.
     */
    @NonNull private SCSLocationManagerDataSource dataSource;
    private Location automaticLocation = null;

    //region Constructor
    /**
     * Default constructor.
     * @param dataSource the datasource that has to implement the interface {@link SCSLocationManagerDataSource}
     */
    protected SCSLocationManager(@NonNull SCSLocationManagerDataSource dataSource) {
        this.dataSource = dataSource;
    }
    //endregion

    //region Public methods
    /**
     * Get the location that will be integrated within advertising URLs.
     * if the automatic location detection is allowed, the method will retrieve the location from SCSUtil.
     * The location returned will be either the automatic location, or the custom location set by developer/sync settings.
     * @return the location to use in advertising URLs
     */
    @Nullable
    public Location getLocation() {
        // The forced location is checked first, before asking whether automatic detection is
        // allowed.
        Location location = getForcedLocation();

        // case when the developer forced a location
        if (location != null) {
            return location;
        } else if (dataSource.isAutomaticLocationDetectionAllowed()) {
            // if location auto detection is allowed, returns the automatic location detected.
            return SCSUtil.getAutomaticLocation();
        }

        // Reached only when nothing is forced and automatic detection is disallowed.
        return null;
    }
    //endregion

    //region Private methods
    @Nullable
    private Location getForcedLocation() {
        // Queried on every call, so data source changes apply to the next getLocation().
        return dataSource.getForcedLocation();
    }
    //endregion
}
