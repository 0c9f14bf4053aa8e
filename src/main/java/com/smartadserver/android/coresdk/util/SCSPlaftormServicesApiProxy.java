package com.smartadserver.android.coresdk.util;

import android.content.Context;
import android.location.Location;

/**
 * Interface to create wrappers of Platform services (Google Play Services, Huawei Mobile Services, ...)
 */
public interface SCSPlaftormServicesApiProxy {

    String getAdvertisingID(Context context);
    boolean isLimitAdTrackingEnabled(Context context);
    /**
     * Takes no context, so an implementation must set up its location source beforehand.
     */
    Location getPlatformLocation();
}
