package com.smartadserver.android.coresdk.util.logging;

import android.support.annotation.NonNull;

/**
 * This interface has to be implemented in order to control the way this library logs informations.
 *
 * @see SCSLogDefaultDataSource
 */
public interface SCSLogDataSource {

    /**
     * This method will be used by logger in order to know if the log should appear.
     * @return a boolean value indicates if a kind of log can be logged on debugging console.
     */
    boolean isLogEnabled(@NonNull SCSLog.Level level);
}
