package com.smartadserver.android.coresdk.util.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.smartadserver.android.coresdk.util.SCSLibraryInfo;

/**
 * Utility class that helps to centralize logging processes in the Core SDK.
 * It is able to log debugs and infos, depending on the data source set around.
 */
public class SCSLog {

    /**
     * This enum is helping to define if this log should be a debug or a production-ready print.
     */
    public enum Level {

        /**
         * This debug level is for debug use only.
         */
        DEBUG,

        /**
         * This info level is for general tracking.
         */
        INFO,

        /**
         * This warning level is for generic alert logs.
         */
        WARNING,

        /**
         * This error level is for errors in the process.
         */
        ERROR
    }

    //region Shared Instance
    @Nullable
    private static SCSLog sharedInstance;

    /**
     * Get the singleton instance of {@link SCSLog}
     * @return the instance instance
     */
    @NonNull
    public static SCSLog getSharedInstance() {
        // Created lazily on first use. It uses the library name as the logcat tag, the default
        // data source (every level enabled), and the built-in debug flag to gate debug logs.
        if (sharedInstance == null) {
            sharedInstance = new SCSLog(SCSLibraryInfo.getSharedInstance().getName(),
                    SCSLogDefaultDataSource.getSharedInstance(),
                    SCSLibraryInfo.getSharedInstance().isBuiltInDebug());
        }
        return sharedInstance;
    }
    //endregion

    //region Properties
    @NonNull private String tag;
    @NonNull private SCSLogDataSource dataSource;
    /**
     * Sole switch for DEBUG output. The data source never enables debug logs on its own.
     */
    private boolean debugLogEnabled;
    //endregion

    //region Constructor
    /**
     * Default constructor.
     */
    protected SCSLog(@NonNull String tag, @NonNull SCSLogDataSource dataSource, boolean debugLogEnabled) {
        this.tag = tag;
        this.dataSource = dataSource;
        this.debugLogEnabled = debugLogEnabled;
    }
    //endregion

    //region Public methods
    /**
     * Logs a debug info.
     * @param tag the first part of the log, between two brackets
     * @param message the message that is logged
     */
    public void logDebug(@NonNull String tag, @NonNull String message) {
        // The per-call tag is only prefixed to the message, for example "[Foo] bar". The logcat
        // tag stays the shared one.
        log("[" + tag + "] " + message, Level.DEBUG);
    }

    /**
     * Logs a generic information.
     * @param message the message that is logged
     */
    public void logInfo(@NonNull String message) {
        log(message, Level.INFO);
    }

    /**
     * Logs a generic warning.
     * @param message the message that is logged
     */
    public void logWarning(@NonNull String message) {
        log(message, Level.WARNING);
    }

    /**
     * Logs an error.
     * @param message the message that is logged
     */
    public void logError(@NonNull String message) {
        log(message, Level.ERROR);
    }
    //endregion

    //region Private methods
    private void log(@NonNull String message, @NonNull Level level) {
        // DEBUG messages print only when debugLogEnabled is set. Otherwise they fall into the
        // branch below and are dropped.
        if (level == Level.DEBUG && debugLogEnabled) {
            Log.d(tag, message);
        } else {
            if (dataSource.isLogEnabled(level)) {
                // DEBUG has no case here, so the data source can only enable INFO, WARNING and
                // ERROR output.
                switch (level) {
                    case INFO:
                        Log.i(tag, message);
                        break;

                    case WARNING:
                        Log.w(tag, message);
                        break;

                    case ERROR:
                        Log.e(tag, message);
                        break;
                }
            }
        }
    }
    //endregion
}
