package com.smartadserver.android.coresdk.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.BuildConfig;

/**
 * <p>
 * This class is used to access library information.
 *
 */
public class SCSLibraryInfo {

    @Nullable
    private static SCSLibraryInfo sharedInstance;

    // Singleton pattern:
    public static @NonNull SCSLibraryInfo getSharedInstance(){
        // Created lazily on first use. The instance holds no state, so every instance returns the
        // same values.
        if(sharedInstance == null){
            sharedInstance = new SCSLibraryInfo();
        }

        return sharedInstance;
    }

    //region Library information

    /**
     * @return the library name.
     */
    public @NonNull String getName(){
        return SCSConstants.CORE_SDK_NAME;
    }

    /**
     * @return the library version.
     */
    @NonNull
    public String getVersion(){
        return BuildConfig.VERSION_NAME;
    }

    /**
     * @return true if the library build type is "debug", false otherwise.
     */
    public boolean isBuiltInDebug(){
        return BuildConfig.DEBUG;
    }

    /**
     * @return the library revision.
     */
    public String getRevision() {
        return BuildConfig.BUILD_NUMBER;
    }

    //endregion
}
