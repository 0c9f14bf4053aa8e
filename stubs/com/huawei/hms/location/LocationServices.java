/*
 * Stand-in for LocationServices of Huawei Mobile Services (com.huawei.hms), which no registry
 * reachable here serves. It holds only what SCSHuaweiServicesApiProxy calls.
 */
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
