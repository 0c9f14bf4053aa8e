package com.smartadserver.android.coresdk.components.remoteconfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Listener interface for SCSRemoteConfigManager callbacks
 */
public interface SCSRemoteConfigManagerListener {

    /**
     * Called when a remote configuration was successfully fetched.
     *
     * @param smartConfiguration the Smart configuration.
     * @param additionalConfigurations the map of all additional configurations, by additional configuration name.
     */
    void onConfigurationFetched(@NonNull Map<String, Object> smartConfiguration, @Nullable Map<String, Object> additionalConfigurations);

    /**
     * Called when a remote configuration was not successfully fetched.
     *
     * @param e the error encountered
     */
    void onConfigurationFetchFailed(@NonNull Exception e);
}
