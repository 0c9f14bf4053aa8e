package com.smartadserver.android.coresdk.components.viewabilitymanager;

import android.support.annotation.NonNull;

/**
 * Interface definition for a callback to be invoked when a Smart Viewability's tracking event is available.
 */
public interface SCSViewabilityManagerListener {

    /**
     * Trigerred every time the viewability status changes. (visible <-> not visible) or (viewable ratio change).
     *
     * @param newViewabilityStatus the updated viewability status.
     */
    void onViewabilityStatusChange(@NonNull SCSViewabilityStatus newViewabilityStatus);
}
