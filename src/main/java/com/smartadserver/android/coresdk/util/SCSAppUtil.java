package com.smartadserver.android.coresdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * SCSAppUtil contains various app informations:
 * - App name,
 * - Package name
 */

public class SCSAppUtil {

    @Nullable
    private static SCSAppUtil sharedInstance;

    /**
     * Unique shared static instance of this class.
     */
    @NonNull
    public static SCSAppUtil getSharedInstance(@NonNull Context context) {

        // The instance is built from the first context passed in; contexts given on later calls
        // are ignored.
        if (sharedInstance == null) {
            sharedInstance = new SCSAppUtil(context);
        }

        return sharedInstance;
    }



    /**
     * Application name
     *
     * Will be set to "(unknown)" if the app name cannot be fetched.
     */
    @NonNull
    private String appName;


    /**
     * Application package name (package name)
     */
    @NonNull
    private String packageName;


    /**
     * Creates a new SCSAppUtil instance with the given context
     * @param context The context used to fetch the application informations.
     */
    private SCSAppUtil(@NonNull Context context) {
        // The package name comes from the application context, so every context of the same app
        // yields the same name.
        packageName = context.getApplicationContext().getPackageName();

        try {

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();

        } catch (PackageManager.NameNotFoundException e) {
            // The label lookup failing still leaves a usable instance with the package name set.
            appName = "(unknown)";
        }

    }



    /**
     * Returns the application name.
     *
     * @return App name or "(unknown)" if it could not be fetched
     */
    @NonNull
    public String getAppName() {
        return appName;
    }


    /**
     * Returns the application package name (e.g.: com.sas.example)
     */
    @NonNull
    public String getPackageName() {
        return  packageName;
    }


}
