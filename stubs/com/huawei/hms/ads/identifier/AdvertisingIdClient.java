/*
 * Stand-in for AdvertisingIdClient of Huawei Mobile Services (com.huawei.hms), which no registry
 * reachable here serves. It holds only what SCSHuaweiServicesApiProxy calls, and reads the values
 * that the device stores in its secure settings.
 */
package com.huawei.hms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        return new Info(Settings.Secure.getString(contentResolver, "advertising_id"),
                Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 0) != 0);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
