package com.smartadserver.android.coresdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

/**
 * <p>
 * This class manages retrieving and updating location and advertising info through Google Play services
 */
public class SCSGoogleServicesApiProxy implements SCSPlaftormServicesApiProxy {

    public static final String TAG = SCSGoogleServicesApiProxy.class.getSimpleName();

    /**
     * A static instance of {@link AdvertisingIdClient.Info} holding async retrieved Advertising info,
     * set by the background setup started in the constructor.
     */
    private static AdvertisingIdClient.Info sGoogleAdvertisingClientInfo = null;

    /**
     * A static variable holding the retrieved platform location.
     */
    private static Location sPlatformLocation = null;

    /**
     * A static instance of {@link FusedLocationProviderClient} used for location fetching through Google APIs
     */
    private static FusedLocationProviderClient sFusedLocationProviderClient = null;

    /**
     * Constructor
     */
    public SCSGoogleServicesApiProxy(final Context context) {

        // The blocking Google calls run on a background thread, started from the main looper.
        SCSUtil.getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                Thread backgroundInitThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (SCSGoogleServicesApiProxy.this) {
                                long advertisingInfoRetrieveTime = System.currentTimeMillis();
                                if (context != null) {
                                    try {
                                        sGoogleAdvertisingClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                        SCSLog.getSharedInstance().logDebug(TAG, "Retrieved Google Advertising id in : " + (System.currentTimeMillis() - advertisingInfoRetrieveTime) + " ms");
                                    } catch (Exception e) {
                                        SCSLog.getSharedInstance().logWarning("Can not retrieve Google Advertising id due to exception: " + e.getMessage());
                                    }

                                    sFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
                                }
                                // Starts the first last-location request so the cached location fills in for later calls.
                                getPlatformLocation();
                            }
                        } catch (NoClassDefFoundError err) {
                            SCSLog.getSharedInstance().logWarning("Missing Google Play services framework : " + err.getMessage());
                        }
                    }
                });
                backgroundInitThread.start();
            }
        });
    }

    @Override
    public synchronized String getAdvertisingID(Context context) {
        // Use the static instance of AdvertisingIdClient.Info fetched in constructor if available
        if (sGoogleAdvertisingClientInfo != null) {
            return sGoogleAdvertisingClientInfo.getId();
        }
        try {
            // Fall back to the secure settings value when no Google services info is available
            return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        } catch (Exception e) {
            SCSLog.getSharedInstance().logWarning("Can not retrieve Advertising id due to exception: " + e.getMessage());
            return null;
        }
    }

    @Override
    public synchronized boolean isLimitAdTrackingEnabled(Context context) {
        // Use the static instance of AdvertisingIdClient.Info fetched in constructor if available
        if (sGoogleAdvertisingClientInfo != null) {
            return sGoogleAdvertisingClientInfo.isLimitAdTrackingEnabled();
        }
        try {
            // Fall back to the secure settings value when no Google services info is available
            return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return a {@link Location} object representing the localisation of end user device.
     */
    @Override
    @SuppressLint({"MissingPermission"})
    public synchronized Location getPlatformLocation() {
        final long timeBefore = System.currentTimeMillis();

        if (sFusedLocationProviderClient != null) {
            // The result arrives later through the listener, not in this call.
            Task<Location> getLocation = sFusedLocationProviderClient.getLastLocation();

            if (getLocation != null) {
                getLocation.addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        synchronized (SCSGoogleServicesApiProxy.this) {
                            sPlatformLocation = location;
                            SCSLog.getSharedInstance().logDebug(TAG, "Took " + (System.currentTimeMillis() - timeBefore) + "ms to fetch location " + location);
                        }
                    }
                });
            }
        }

        // Returns the value cached by an earlier request, not the one just started.
        return sPlatformLocation;
    }
}
