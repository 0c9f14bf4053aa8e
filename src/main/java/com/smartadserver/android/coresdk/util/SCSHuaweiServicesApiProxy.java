package com.smartadserver.android.coresdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.provider.Settings;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

/**
 * <p>
 * This class manages retrieving and updating location and advertising info through Huawei services
 */
public class SCSHuaweiServicesApiProxy implements SCSPlaftormServicesApiProxy {

    public static final String TAG = SCSHuaweiServicesApiProxy.class.getSimpleName();

    //region Advertising Info private variables

    /**
     * A static instance of {@link AdvertisingIdClient.Info} holding async retrieved Advertising info.
     * This is set in {@link #SCSHuaweiServicesApiProxy(Context)} constructor and can be used later on by other calls to the library.
     */
    private static AdvertisingIdClient.Info sHuaweiAdvertisingClientInfo = null;

    //endregion

    //region Location private variables

    /**
     * A static variable holding the retrieved platform location.
     */
    private static Location sPlatformLocation = null;

    /**
     * A static instance of {@link FusedLocationProviderClient} used for location fetching through Huawei APIs
     */
    private static FusedLocationProviderClient sFusedLocationProviderClient = null;

    //endregion

    /**
     * Constructor
     */
    public SCSHuaweiServicesApiProxy(final Context context) {

        /*
          Fetch Advertising info in a background thread so it will be ready when needed.
         */
        SCSUtil.getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                // The blocking Huawei calls run on a separate thread. Posting through the main
                // looper first means the thread is only started once the main thread handles that
                // message.
                Thread backgroundInitThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This locks the same monitor as the synchronized methods of this
                            // instance, so they wait for this setup to finish. The fields are
                            // static, but another instance has its own monitor.
                            synchronized (SCSHuaweiServicesApiProxy.this) {
                                long advertisingInfoRetrieveTime = System.currentTimeMillis();
                                if (context != null) {
                                    try {
                                        // Asynchronously retrieve the AdvertisingID through the Huawei services framework.
                                        sHuaweiAdvertisingClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                        SCSLog.getSharedInstance().logDebug(TAG, "Retrieved Huawei Advertising id in : " + (System.currentTimeMillis() - advertisingInfoRetrieveTime) + " ms");
                                    } catch (Exception e) {
                                        SCSLog.getSharedInstance().logWarning("Can not retrieve Huawei Advertising id due to exception: " + e.getMessage());
                                    }
                                }

                                //define location provider client
                                if (context != null) {
                                    // The application context is used so the client does not keep
                                    // a reference to the context the caller passed in.
                                    sFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
                                }
                                // Starts the first last-location request so the cached location
                                // fills in for later calls. The returned value is ignored here.
                                getPlatformLocation();
                            }
                        } catch (NoClassDefFoundError err) {
                            SCSLog.getSharedInstance().logWarning("Missing Huawei services framework : " + err.getMessage());
                        }
                    }
                });
                backgroundInitThread.start();
            }
        });
    }

    //region Advertising Info

    @Override
    public synchronized String getAdvertisingID(Context context) {
        // Use the static instance of AdvertisingIdClient.Info fetched in constructor if available
        if (sHuaweiAdvertisingClientInfo != null) {
            return sHuaweiAdvertisingClientInfo.getId();

        } else {
            // The fallback reads the "advertising_id" secure setting. Any exception gives null
            // instead of propagating.
            try {
                // Fall back to the secure settings value when no Huawei services info is available
                return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
            } catch (Exception e) {
                SCSLog.getSharedInstance().logWarning("Can not retrieve Advertising id due to exception: " + e.getMessage());
                return null;
            }
        }
    }

    @Override
    public synchronized boolean isLimitAdTrackingEnabled(Context context) {
        // Use the static instance of AdvertisingIdClient.Info fetched in constructor if available
        if (sHuaweiAdvertisingClientInfo != null) {
            return sHuaweiAdvertisingClientInfo.isLimitAdTrackingEnabled();

        } else {
            try {
                // Fall back to the secure settings value when no Huawei services info is available
                // Any non-zero setting value means tracking is limited.
                return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0;
            } catch (Exception e) {
                // A missing setting, or any failure to read it, is treated as not limited.
                return false;
            }
        }
    }

    //endregion

    //region Location

    /**
     * Return a {@link Location} object representing the localisation of end user device.
     */
    @Override
    @SuppressLint({"MissingPermission"})
    public synchronized Location getPlatformLocation() {

        // Captured before the request so the logged time covers the whole asynchronous fetch.
        final long timeBefore = System.currentTimeMillis();

        // Stays null until the background setup assigns it, so early calls only return the cached
        // location, possibly null.
        if (sFusedLocationProviderClient != null) {

            // The result arrives later through the listener, not in this call.
            Task<Location> getLocation = sFusedLocationProviderClient.getLastLocation();

            if (getLocation != null) {
                getLocation.addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        synchronized (SCSHuaweiServicesApiProxy.this) {
                            // Whatever value arrives, null included, replaces the cached location.
                            sPlatformLocation = location;
                            SCSLog.getSharedInstance().logDebug(TAG, "Took " + (System.currentTimeMillis() - timeBefore) + "ms to fetch location " + location);
                        }
                    }
                });
            }
        }

        // Returns the value cached by an earlier request, not the one just started. On the first
        // call this is usually null.
        return sPlatformLocation;
    }

    //endregion
}
