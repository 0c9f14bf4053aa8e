package com.smartadserver.android.coresdk.util.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * This class is able to become a datasource for {@link SCSLog}.
 */
public class SCSLogDefaultDataSource implements SCSLogDataSource {

    //region Shared Instance
    @Nullable
    private static SCSLogDefaultDataSource sharedInstance;

    /**
     * Get the singleton instance of {@link SCSLogDefaultDataSource}
     * @return the instance instance
     */
    @NonNull
    static SCSLogDefaultDataSource getSharedInstance() {
        // Created lazily and reached only through SCSLog.getSharedInstance(), since this accessor
        // is package-private.
        if (sharedInstance == null) {
            sharedInstance = new SCSLogDefaultDataSource();
        }
        return sharedInstance;
    }
    //endregion

    //region Constructor
    /**
     * Default constructor.
     */
    private SCSLogDefaultDataSource() {
    }
    //endregion

    //region SCSLogDataSource implementation
    /**
     * This method will be used by logger in order to know if the log should appear.
     * This always returns true, regardless to the level.
     * @param level the actual level of the log.
     * @return a boolean value indicates if a kind of log can be logged on debugging console.
     */
    @Override
    public boolean isLogEnabled(@NonNull SCSLog.Level level) {
        // With this source, INFO, WARNING and ERROR always print. DEBUG still depends on SCSLog's
        // debug flag.
        return true;
    }
    //endregion
}
