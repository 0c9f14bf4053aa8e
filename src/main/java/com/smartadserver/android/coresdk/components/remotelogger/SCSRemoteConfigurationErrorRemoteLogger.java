package com.smartadserver.android.coresdk.components.remotelogger;

import android.support.annotation.Nullable;

/**
 * Callbacks for configuration errors that are sent to the remote logger.
 */
public interface SCSRemoteConfigurationErrorRemoteLogger {
    /**
     * Indicates that an invalid site id error has been triggered.
     */
    void logWrongSiteIDError();

    /**
     * Indicates that a missing or invalid ad call parameter error has been triggered.
     *
     * @param type Define if error happen on POST ad calls or on GET ad calls.
     */
    void logInvalidAdditionalParameters(@Nullable AdCallAdditionalParametersType type);

    /**
     * Which kind of ad call carried the invalid additional parameters.
     */
    enum AdCallAdditionalParametersType {
        POST,
        GET
    }
}
