package com.smartadserver.android.coresdk.components.remotelogger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Interface for delegate of event during VAST feed parsing
 */
public interface SCSVastErrorRemoteLogger {

    /**
     * log an error with provided information of the XML node being checked
     * @param service the service for which the error occurred
     * @param subService the operation performed when the error occurred
     * @param number the error number
     * @param level log level
     * @param message the details of the error, related to its number
     * @param additionalParameters an optional map of parameters to add inside the error details
     */
    void logError(@NonNull String service, @NonNull String subService, int number, int level, @Nullable String message, @Nullable Map<String, Object> additionalParameters);

}
