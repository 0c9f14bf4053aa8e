package com.smartadserver.android.coresdk.util;

import android.content.Context;
import android.location.Location;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.URLUtil;

import com.smartadserver.android.coresdk.BuildConfig;
import com.smartadserver.android.coresdk.components.remoteconfig.SCSRemoteConfigManager;
import com.smartadserver.android.coresdk.components.remoteconfig.SCSRemoteConfigManagerListener;
import com.smartadserver.android.coresdk.components.remotelogger.SCSRemoteConfigurationErrorRemoteLogger;
import com.smartadserver.android.coresdk.util.identity.SCSIdentity;
import com.smartadserver.android.coresdk.util.location.SCSLocationManagerDataSource;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SCSConfiguration represents the Smart SDK Configuration.
 * Remote configuration of the SDK is fetched once this object is configured with a site ID.
 */

public class SCSConfiguration implements SCSRemoteConfigManagerListener, SCSLocationManagerDataSource {


    // region - Public exception class
    public class ConfigurationException extends RuntimeException {

        /**
         * Creates an custom exception with an error message.
         *
         * @param errorMessage The error message.
         */
        ConfigurationException(String errorMessage) {
            super(errorMessage);
        }
    }

    // endregion


    /**
     * Logging tag.
     */
    public static final String TAG = SCSConfiguration.class.getSimpleName();



    /*
     * Local configuration properties  -------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Turns on or off the SDK logs.
     * Default value is false
     */
    private boolean loggingEnabled = false;


    /**
     * A boolean to turn on/off the automatic location detection feature.
     * Default is true.
     */
    private boolean automaticLocationDetectionAllowed = true;


    /**
     * Explicitly force the location to use when performing ad calls.
     * Default is null.
     */
    @Nullable
    private Location forcedLocation = null;


    /**
     * A string to tag users with a particular identifier
     * Default is null
     */
    @Nullable
    private String customIdentifier = null;




    /*
     * Remote Configuration properties  -------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * The base url provided by the remote configuration.
     * It is used unless a non empty manual base URL is set.
     */
    @NonNull
    private String baseUrl = "https://mobile.smartadserver.com";



    /**
     * The manually provided base url.
     * If not empty, it replaces the base URL provided by the remote configuration.
     */
    @Nullable
    private String manualBaseUrl = null;



    /**
     * The siteID this config is set up with.
     */
    private int siteId = 0;







    /**
     * Network ID provided by the remote configuration.
     */
    private int networkId = 0;



    /**
     * Additional parameters provided to the server as POST parameters for ad calls.
     */
    @NonNull
    private HashMap<String, Object> adCallAdditionalParametersPOST = new HashMap<>();



    /**
     * Additional parameters provided to the server as GET parameters for ad calls.
     */
    @NonNull
    private HashMap<String, String> adCallAdditionalParametersGET = new HashMap<>();

    /**
     * the remote configuration manager object
     */
    @Nullable
    private SCSRemoteConfigManager remoteConfigManager;




    /**
     * Indicates if the SDK version used is below latest version available or not.
     * True if the SDK version used is below latest version available, false otherwise.
     */
    boolean isDeprecated = false;




    // region - Getters / Setters

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public boolean isAutomaticLocationDetectionAllowed() {
        return automaticLocationDetectionAllowed;
    }

    public void setAutomaticLocationDetectionAllowed(boolean automaticLocationDetectionAllowed) {
        this.automaticLocationDetectionAllowed = automaticLocationDetectionAllowed;
    }

    public Location getForcedLocation() {
        return forcedLocation;
    }

    public void setForcedLocation(Location forcedLocation) {
        this.forcedLocation = forcedLocation;
    }

    public String getCustomIdentifier() {
        return customIdentifier;
    }

    public void setCustomIdentifier(String customIdentifier) {
        this.customIdentifier = customIdentifier;
    }

    public String getBaseUrl() {
        // A manual URL wins only when it is non-empty, so an empty string falls back to the remote
        // base URL.
        return (manualBaseUrl != null && manualBaseUrl.length() > 0) ? manualBaseUrl : baseUrl;
    }

    public void setBaseUrl(String baseURL) {
        setManualBaseUrl(baseURL);
    }

    public void setManualBaseUrl(@Nullable String baseURL) {
        // A non-null URL that is not valid is ignored and the previous manual value stays; null
        // clears the manual URL.
        if (baseURL == null || URLUtil.isValidUrl(baseURL)) {
            this.manualBaseUrl = baseURL;
        }
    }

    public int getSiteId() {
        return siteId;
    }

    /* package-private */ void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    @NonNull
    public Map<String, Object> getAdCallAdditionalParametersPOST() {
        // This is the live internal map, not a copy. An update that includes a "post" map swaps in
        // a new map, so a reference taken earlier stops following the configuration.
        return adCallAdditionalParametersPOST;
    }

    @NonNull
    public Map<String, String> getAdCallAdditionalParametersGET() {
        // This is the live internal map, not a copy. Remote updates write into this same map, so
        // caller changes and remote entries mix.
        return adCallAdditionalParametersGET;
    }

    // endregion



    // region - Constructors / Initialization

    /**
     * Not public initializer to configure additional fields were required.
     *
     * @param loggingEnabled                        Boolean to indicates if logging is enabled or not.
     * @param automaticLocationDetectionAllowed     Boolean to indicates if location detection is enabled or not.
     * @param forcedLocation                        A specific custom location.
     * @param customIdentifier                      A custom identifier to differentiate users.
     */
    /* package-private */ SCSConfiguration(boolean loggingEnabled,
                        boolean automaticLocationDetectionAllowed,
                        @Nullable Location forcedLocation,
                        @Nullable String customIdentifier) {

        this.loggingEnabled = loggingEnabled;
        this.automaticLocationDetectionAllowed = automaticLocationDetectionAllowed;
        this.forcedLocation = forcedLocation;
        this.customIdentifier = customIdentifier;
        }

    protected SCSConfiguration() {
    }


    
    /**
     * Configures the ad config with the specified site Id and starts the retrieval of the remote configuration. 
     * If the config is already configured, it triggers a new retrieval of the remote configuration.
     * 
     * @param context       Android context.
     * @param siteID        Website siteID.
     * @throws ConfigurationException Exception thrown when initializing the configuration.
     */
    protected void configureWithSiteId(@NonNull Context context,
                                        @IntRange(from = 1) int siteID)
                                throws ConfigurationException {
        String remoteConfigURL = SCSConstants.RemoteConfig.API_URL
                .replace(SCSConstants.RemoteConfig.SDK_VERSION_ID_PLACEHOLDER, String.valueOf(BuildConfig.VERSION_CODE))
                .replace(SCSConstants.RemoteConfig.SITE_ID_PLACEHOLDER, String.valueOf(siteID));
        HashMap<String, String> queryStringParameters = getQueryStringParameters();
        // siteId only holds the new site once configure has accepted it
        queryStringParameters.put(SCSConstants.RemoteConfig.SITE_ID_PARAMETER, String.valueOf(siteID));
        SCSRemoteConfigManager configManager = new SCSRemoteConfigManager(this, remoteConfigURL, queryStringParameters);

        configure(context, siteID, configManager);
    }

    protected void configure(@NonNull Context context,
                                 @IntRange(from = 1) int siteID,
                                 @NonNull SCSRemoteConfigManager remoteConfigManager)
            throws ConfigurationException {

        // siteId is mandatory and must be greater than 0
        if (siteID <= 0) {
            // The exception is thrown before any state changes, so the previous siteId and manager
            // stay in place.
            throw new ConfigurationException("Invalid siteID: must be > 0.");
        }


        // init SDK (if needed)
        SCSUtil.initSDK(context);

        // Both fields are set before the fetch, because fetchRemoteConfiguration does nothing
        // while remoteConfigManager is null.
        this.siteId = siteID;
        this.remoteConfigManager = remoteConfigManager;

        fetchRemoteConfiguration();
    }


    /**
     * Returns the SCSIdentity object to use with this configuration.
     *
     * @return a new SCSIdentity object.
     */
    @NonNull
    public SCSIdentity getIdentity() {

        // A new identity is built on every call, so it always reflects the current custom
        // identifier.
        return new SCSIdentity(
                SCSUtil.getLastKnownApplicationContext(),
                false,
                getCustomIdentifier());
    }

    // endregion



    // region - Network

    /**
     * Starts the retrieval of the remote configuration.
     */
    public void fetchRemoteConfiguration() {
        fetchRemoteConfiguration(false);
    }


    /**
     * Fetches the remote configuration.
     * @param forced whether the fetch is forced
     */
    public void fetchRemoteConfiguration(boolean forced) {

        // Before configure has run there is no manager, and this call does nothing.
        if (remoteConfigManager != null) {
            remoteConfigManager.fetchRemoteConfiguration(forced);
        }
    }

    /**
     * Returns the query params for the remote configuration URL.
     * @return a dictionary containing the parameters as key/value pairs
     */
    protected HashMap<String, String> getQueryStringParameters() {

        HashMap<String, String> queryStringParameters = new HashMap<>();
        // The value is whatever siteId holds at call time; configureWithSiteId replaces it with
        // the site id it configures.
        queryStringParameters.put("siteid", String.valueOf(siteId));
        return queryStringParameters;
    }

    /**
     * Checks if this configuration is properly configured and ready to be used with ad calls.
     * @return true if the configuration is correctly set and SDK ready to be used.
     */
    public boolean isConfigured() {
        // This becomes true as soon as configure runs, before any remote configuration has
        // arrived.
        return remoteConfigManager != null;
    }

    // endregion




    // region - Configuration updates

    /**
     * Updates the configuration with the given remote configuration.
     *
     * @param smartConfiguration        the main configuration data as a <String, Object> Map.
     * @param additionalConfiguration   the additional configuration data as a <String, Object> Map.
     */
    protected void updateConfiguration(@NonNull Map<String, Object> smartConfiguration,
                                        @Nullable Map<String, Object> additionalConfiguration) {
        // No Integer is greater than Integer.MAX_VALUE, so this overload never marks the SDK
        // deprecated, and with no logger it reports no errors.
        updateConfiguration(smartConfiguration, additionalConfiguration, null, Integer.MAX_VALUE);
    }


    /**
     * Updates the configuration with the given remote configuration and various checks.
     * Checks are:
     *  - latestSDKVersionId
     *  - networkID
     *  - baseUrl
     *  - additional parameters.
     *
     * @param smartConfiguration        the main configuration data as a <String, Object> Map.
     * @param additionalConfiguration   the additional configuration data as a <String, Object> Map.
     * @param remoteLogger              SCSRemoteConfigurationErrorRemoteLogger to log remote error while checking the configuration.
     * @param sdkDatabaseVersionId      current SDK Database versionID
     */
    protected void updateConfiguration(@NonNull Map<String, Object> smartConfiguration,
                                        @Nullable Map<String, Object> additionalConfiguration,
                                        @Nullable SCSRemoteConfigurationErrorRemoteLogger remoteLogger,
                                       int sdkDatabaseVersionId) {

        Object value;            // used in the various field data tests


        // Check SDK deprecation
        this.isDeprecated = false;

        value = smartConfiguration.get("latestSDKVersionId");
        if (value instanceof Integer) {
            // For example, latestSDKVersionId 3050 against sdkDatabaseVersionId 3000 marks the SDK
            // deprecated, while 3000 against 3000 does not.
            if ((Integer)value > sdkDatabaseVersionId) {

                this.isDeprecated = true;
                Log.w("SCSLibrary", "[SmartAdServer] Warning: a newer version of the SDK exists!");

                value = smartConfiguration.get("latestSDKMessage");
                if (value instanceof String && !((String)value).isEmpty()) {
                    Log.w("SCSLibrary", "[SmartAdServer] " + value);
                }
            }
        }


        // Update network ID
        value = smartConfiguration.get("networkId");
        if (value instanceof Integer) {

            int networkID = (int)value;

            // A zero, negative or missing networkId leaves the previous value in place and is
            // reported through logWrongSiteIDError.
            if (networkID > 0) {
                this.networkId = networkID;
            }
            else if (remoteLogger != null){
                remoteLogger.logWrongSiteIDError();
            }

        }
        else if (remoteLogger != null){
            remoteLogger.logWrongSiteIDError();
        }


        // Update base url
        value = smartConfiguration.get("adCallBaseURL");
        // The base URL changes only for a non-empty, valid URL; otherwise the previous or default
        // value is kept.
        if (value instanceof String && ((String)value).length() > 0 && URLUtil.isValidUrl((String)value)) {
            this.baseUrl = (String)value;
        }


        // Update parameters if needed
        value = smartConfiguration.get("adCallAdditionalParameters");
        if (value instanceof Map) {

            Map<String, Object> valueMap = (Map<String, Object>)value;

            // POST
            try {

                Object rawMap = valueMap.get("post");
                if (rawMap instanceof Map) {

                    Map<String, Object> postValues = (Map<String, Object>) rawMap;
                    // The POST map is replaced wholesale by a copy. A missing "post" key keeps the
                    // previous map and logs nothing.
                    adCallAdditionalParametersPOST = new HashMap<>(postValues);
                }
                else {
                    // The error is logged only when "post" is present but is not a map.
                    if (remoteLogger != null && rawMap != null) {
                        remoteLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.POST);
                    }
                }
            }
            catch (Exception ignored) {
                // Any exception here keeps the previous POST parameters and is reported as a POST
                // error.
                if (remoteLogger != null) {
                    remoteLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.POST);
                }
            }


            // GET
            try {

                Object rawMap = valueMap.get("get");
                if (rawMap instanceof Map) {

                    Map<String, Object> getValues = (Map<String, Object>)rawMap;
                    boolean error = false;

                    // A non-String key fails its cast inside this loop. The catch below reports
                    // it, and entries put before it stay.
                    for (String key: getValues.keySet()) {
                        if (getValues.get(key) instanceof String) {
                            // GET entries are merged into the existing map, so keys from earlier
                            // updates remain. Valid entries are applied even when others are
                            // skipped, so {"a":"1","b":2} stores only "a" and logs one GET error.
                            adCallAdditionalParametersGET.put(key, (String) getValues.get(key));
                        }
                        else {
                            error = true;
                        }
                    }

                    if (error && remoteLogger != null) {
                        remoteLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.GET);
                    }
                }
                else { // error!
                    // The error is logged only when "get" is present but is not a map.
                    if (remoteLogger != null && rawMap != null) {
                        remoteLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.GET);
                    }
                }
            }
            catch (Exception ignored) {
                if (remoteLogger != null) {
                    remoteLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.GET);
                }
            }
        }
        else if (value != null && remoteLogger != null) {
            // A present "adCallAdditionalParameters" value that is not a map is reported with no
            // parameter type.
            remoteLogger.logInvalidAdditionalParameters(null);
        }

        SCSLog.getSharedInstance().logDebug(TAG, "configuration successful updated with networkId=" + this.networkId + " / baseUrl=" + this.baseUrl);
    }

    // endregion




    // region - equality methods

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SCSConfiguration)) {
            return false;
        }

        SCSConfiguration that = (SCSConfiguration) o;

        // Equality compares the stored remote baseUrl, not getBaseUrl(). The manual URL, parameter
        // maps, isDeprecated and the manager take no part.
        return loggingEnabled == that.loggingEnabled
                && automaticLocationDetectionAllowed == that.automaticLocationDetectionAllowed
                && siteId == that.siteId
                && networkId == that.networkId
                && ((forcedLocation == null)
                ? (that.forcedLocation == null) : forcedLocation.equals(that.forcedLocation))
                && ((customIdentifier == null)
                ? (that.customIdentifier == null) : customIdentifier.equals(that.customIdentifier))
                && ((baseUrl == null)
                ? (that.baseUrl == null) : baseUrl.equals(that.baseUrl));
    }



    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so equal configurations hash alike.
        return Arrays.hashCode(new Object[]{loggingEnabled, automaticLocationDetectionAllowed,
                forcedLocation, customIdentifier, baseUrl, siteId, networkId});
    }

    // endregion




    // region - Listener on remote config receipt

    /**
     * SCSRemoteConfigManagerListener implementation.
     */
    @Override
    public void onConfigurationFetched(@NonNull Map<String, Object> smartConfiguration,
                                       @Nullable Map<String, Object> additionalConfiguration) {

        // This goes through the two-argument overload, so remote updates carry no error logger and
        // never set isDeprecated.
        updateConfiguration(smartConfiguration, additionalConfiguration);
    }


    @Override
    public void onConfigurationFetchFailed(@NonNull Exception e) {

        SCSLog.getSharedInstance().logError("Unable to fetch remote configuration: " + e.toString());

        // if error is not due to invalid config, retry configuration in a short time
        if (!(e instanceof SCSRemoteConfigManager.InvalidRemoteConfigException)) {

            SCSLog.getSharedInstance().logDebug(TAG, "configuration fetch failed because of a network error, retrying in 5000ms");

            // Each retried failure creates its own Timer, and the fetch then runs on that Timer's
            // background thread.
            final Timer t = new Timer();

            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This is the Timer's only task: cancelling it lets its thread end after this run.
                    t.cancel();
                    // The retry is a non-forced fetch, whatever the original request asked for.
                    SCSConfiguration.this.fetchRemoteConfiguration();
                }
            }, SCSConstants.RemoteConfig.AUTO_RETRY_DELAY);
        }
    }


    // endregion
}
