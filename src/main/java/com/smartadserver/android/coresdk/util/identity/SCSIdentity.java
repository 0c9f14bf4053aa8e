package com.smartadserver.android.coresdk.util.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.ccpastring.SCSCcpaString;
import com.smartadserver.android.coresdk.util.tcfstring.SCSTcfString;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

/**
 * This class is used to build the Identity instances that are sent to Smart AdServer.
 * It is a model object, has a readonly role and has no impact on the SDK behavior.
 */
public class SCSIdentity {

    public enum Type {

        /**
         * Identity type is undefined.
         */
        UNKNOWN,

        /**
         * Identity type is from Advertising ID.
         */
        ADVERTISING_ID,

        /**
         * Identity type is from Android ID.
         */
        ANDROID_ID,

        /**
         * Identity is custom.
         */
        CUSTOM_ID
    }

    //region Properties
    @NonNull private String identity;
    @NonNull private Type type;
    private boolean isHashed;
    private boolean isTrackingLimited;
    /**
     * The context is held weakly, so the TCF and CCPA getters return null once it has been
     * collected.
     */
    private WeakReference<Context> contextWeakReference;
    //endregion

    //region Constructor
    /**
     * Default constructor. Parses the device Advertising ID or the Android UID, or sets the received customId to build an identity
     * @param context the context of the application
     * @param shouldHashUniqueDeviceId a boolean indicating whether the unique device id has to be hashed
     * @param customId if this parameter is passed, it will override the default Advertising ID or Android UID and will be used as identity
     */
    public SCSIdentity(@NonNull Context context, boolean shouldHashUniqueDeviceId, @Nullable String customId) {
        contextWeakReference = new WeakReference<>(context);

        // if the user did not pass any provided custom identity
        if (customId == null) {

            // sets the isHashed property
            isHashed = shouldHashUniqueDeviceId;

            // gets the current Advertising Id
            String advertisingId = SCSUtil.getAdvertisingID(context);

            // gets the current Unique Device ID (android id)
            String uniqueDeviceId = SCSUtil.getUID(context, false);

            // checking which type of Identity could be built
            String unhashedIdentity;

            // first choice is advertising id
            if (advertisingId != null && advertisingId.length() > 0) {
                type = Type.ADVERTISING_ID;
                unhashedIdentity = advertisingId;

                // Tracking limitation is only read for an Advertising ID. It stays false for
                // Android ID, unknown and custom identities.
                isTrackingLimited = SCSUtil.isLimitAdTrackingEnabled(context);
            } else
                // else uses Android ID
                if (uniqueDeviceId != null) {
                    type = Type.ANDROID_ID;
                    unhashedIdentity = uniqueDeviceId;
                } else {
                    // if no information can be retrieved on both Advertising Id and Android ID, the identity is empty
                    type = Type.UNKNOWN;
                    // The hashing step below still applies to this empty value when hashing is
                    // requested.
                    unhashedIdentity = "";
                }

            // if the unique device id has to be hashed
            if (shouldHashUniqueDeviceId) {
                try {
                    identity = SCSUtil.getMD5Hash(unhashedIdentity);
                } catch (NoSuchAlgorithmException e) {
                    // isHashed was already set to true, so a failed hash leaves an empty, unknown
                    // identity that still reports itself as hashed.
                    type = Type.UNKNOWN;
                    identity = "";
                }
            } else {
                // else just use it as is
                identity = unhashedIdentity;
            }
        } else {
            // if a custom id has been passed in parameters, it becomes the new identity
            identity = customId;
            // For a custom identity, isHashed and isTrackingLimited stay false, whatever
            // shouldHashUniqueDeviceId was.
            type = Type.CUSTOM_ID;
        }
    }
    //endregion

    //region Getters
    @NonNull
    public String getIdentity() {
        return identity;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    public boolean isHashed() {
        return isHashed;
    }

    public boolean isTrackingLimited() {
        return isTrackingLimited;
    }

    @Nullable
    public SCSTcfString getTcfString() {
        // Preferences are read on every call, so the latest stored consent string is returned.
        // Returns null when the context is gone or no key is stored.
        Context context = contextWeakReference.get();

        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // looks first for TCFv2, then for TCFv1
            String rawTcfString = sharedPreferences.getString("IABTCF_TCString", null);
            // The TCFv2 key takes precedence. The v1 key is read only when v2 is absent, and an
            // invalid string is still returned, so callers must check isValid().
            if (rawTcfString == null) {
                rawTcfString = sharedPreferences.getString("IABConsent_ConsentString", null);
            }

            return rawTcfString != null ? new SCSTcfString(rawTcfString) : null;
        }

        return null;
    }

    /**
     * @deprecated
     * Use getTcfString()
     * @return the GDPR string
     */
    @Deprecated
    @Nullable
    public String getGDPRConsentString() {
        SCSTcfString tcfString = getTcfString();
        return tcfString != null ? tcfString.getTcfString() : null;
    }

    @Nullable
    public SCSCcpaString getCcpaString() {
        Context context = contextWeakReference.get();

        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // A stored but malformed value still yields an object, so callers must check
            // isValid().
            String rawCcpaString = sharedPreferences.getString("IABUSPrivacy_String", null);
            return rawCcpaString != null ? new SCSCcpaString(rawCcpaString) : null;
        }

        return null;
    }
    //endregion
}
