package com.smartadserver.android.coresdk.components.remoteconfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSConstants;
import com.smartadserver.android.coresdk.util.SCSJSONUtil;
import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote configuration manager used to fetch the latest remote configuration file, according to its TTL.
 * For each important event, a specific method is called in the listener, for easier handling.
 * A generic method distributes all configuration entries for fetched configuration case.
 */
public class SCSRemoteConfigManager {

    /**
     * Tag passed to SCSLog so debug messages from this class can be told apart.
     */
    public static final String TAG = SCSRemoteConfigManager.class.getSimpleName();

    /**
     * The listener for configuration fetch events
     */
    @NonNull
    private SCSRemoteConfigManagerListener listener;

    /**
     * URL as String
     */
    @NonNull
    private String urlString;

    /**
     * the query parameters appended to the URL fired for querying the remote configuration file
     */
    @Nullable
    private HashMap<String, String> queryStringParameters;

    /**
     * The date and time after which the currently running remote configuration must be re-fetched.<br>
     * If the remote configuration is fetched again before the end of its TTL, nothing happens
     */
    private long currentExpirationDate = -1;

    /**
     * OkHttp instance
     */
    @NonNull
    private OkHttpClient okHttpClient;

    /**
     * Exception for non-valid configuration
     */
    public class InvalidRemoteConfigException extends Exception {
        /**
         * Used when the response is unsuccessful, has no body, or its text is not a JSON object.
         */
        InvalidRemoteConfigException() {
            super("Remote configuration cannot be empty");
        }

        /**
         * Used when the JSON parses but fails jsonConfigIsValid; the whole JSON text is put into
         * the message.
         */
        InvalidRemoteConfigException(@NonNull String remoteJSON) {
            super("Invalid remote configuration: " + remoteJSON);
        }
    }

    /**
     * Constructor
     *
     * @param listener the listener for configuration fetch result
     * @param url Smart's url
     * @param queryStringParameters map of key-values to pass in the request url
     */
    public SCSRemoteConfigManager(@NonNull SCSRemoteConfigManagerListener listener, @NonNull String url, @Nullable HashMap<String, String> queryStringParameters) {
        // Uses the shared OkHttp client; the package-level constructor below lets another client
        // be supplied.
        this(listener, url, queryStringParameters, SCSUtil.getSharedOkHttpClient());
    }

    /**
     * Constructor with okHttpClient parameter, accessible only inside the package
     *
     * @param listener the listener for configuration fetch result
     * @param url Smart's url
     * @param queryStringParameters map of key-values to pass in the request url
     * @param okHttpClient the OkHttp client used to perform the request
     */
    SCSRemoteConfigManager(@NonNull SCSRemoteConfigManagerListener listener, @NonNull String url, @Nullable HashMap<String, String> queryStringParameters, @NonNull OkHttpClient okHttpClient) {

        this.listener = listener;
        this.urlString = url;
        this.queryStringParameters = queryStringParameters;
        this.okHttpClient = okHttpClient;
    }

    /**
     * Fetch remote configuration file.<br>
     * If remote configuration fetching succeeds the listener is notified and, if the file TTL is valid, it's activated
     *
     * @param force Bypasses the TTL value and forces a configuration fetch
     */
    public void fetchRemoteConfiguration(boolean force) {
        // check the datetime to have to fetch again the configuration file
        if (force || shouldFetchConfiguration()) {
            fetchRemoteConfiguration();
        }
    }

    /**
     * Fetch remote configuration file.<br>
     * If remote configuration fetching succeeds the listener is notified and the file is parsed and proceeded
     */
    private void fetchRemoteConfiguration() {
        // The URL is rebuilt from the base URL on every fetch, so parameters are never appended
        // twice.
        String remoteConfigUrl = urlString;

        // handle key-value parameters in the query string
        if (this.queryStringParameters != null) {
            String queryString = SCSUtil.getQueryStringFromParametersMap(this.queryStringParameters);
            // urlString is expected to carry no query string of its own, since "?" is always added
            // here.
            remoteConfigUrl += "?" + queryString;
        }

        Request request = new Request.Builder().url(remoteConfigUrl).build();

        // The request is asynchronous: this method returns at once, and the listener is later
        // called from an OkHttp worker thread rather than the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body is reported as an invalid configuration, not
                // as an IOException.
                if (response.isSuccessful() && response.body() != null) {
                    String responseBody = response.body().string();
                    if (responseBody != null) {
                        try {
                            // Text that is not a JSON object ends up in the catch below.
                            JSONObject jsonConfig = new JSONObject(responseBody);
                            handleRequestSuccess(jsonConfig);
                        } catch (JSONException e) {
                            handleRequestFailure(new InvalidRemoteConfigException());
                        }
                    }
                } else {
                    handleRequestFailure(new InvalidRemoteConfigException());
                }
                // The response is closed after every outcome so the connection is released; an
                // error while closing is ignored.
                try {
                    response.close();
                } catch (Exception ignored) { }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level errors such as no connectivity or a timeout reach the listener as
                // the raw IOException.
                handleRequestFailure(e);
            }
        });
    }

    /**
     * Return true if the remote configuration file should be fetched
     *
     * @return true if the remote configuration file should be fetched
     */
    boolean shouldFetchConfiguration() {
        // -1 means nothing has been fetched yet; after a fetch, another one is due once the TTL
        // window has passed.
        return currentExpirationDate < 0 || currentExpirationDate < System.currentTimeMillis();
    }

    /**
     * Handle the success of network fetch.<br>
     * Mainly, activate or dispatch remote configuration or handle errors.
     *
     * @param jsonConfig the fetched json configuration, as a JSONObject
     */
    private void handleRequestSuccess(@NonNull JSONObject jsonConfig) {

        try {
            // Validation runs before the TTL is read, so TTL is known below to be a positive
            // Integer.
            if (!jsonConfigIsValid(jsonConfig)) {
                // invalid configuration
                handleRequestFailure(new InvalidRemoteConfigException(jsonConfig.toString()));
                return;
            }

            // TTL should never be bigger than 7 days
            long ttl = jsonConfig.optInt("TTL") * 1000L;
            // TTL is in seconds and becomes milliseconds through a long multiplier, so large
            // values do not overflow int. 604800000 ms is 7 days: TTL 86400 gives 86400000 ms (one
            // day), and TTL 900000 is capped.
            if (ttl > SCSConstants.RemoteConfig.MAX_TTL) {
                SCSLog.getSharedInstance().logDebug(TAG, "TTL configuration was larger than 604800000 and has forced to 604800000");
                ttl = SCSConstants.RemoteConfig.MAX_TTL;
            }
            // The expiry is set before the listener runs, so a non-forced fetch started from the
            // callback is skipped until the TTL ends.
            currentExpirationDate = System.currentTimeMillis() + ttl;

            Map<String, Object> smartConfiguration = smartConfigurationFromJSON(jsonConfig);
            Map<String, Object> additionalConfiguration = additionalConfigurationFromJSON(jsonConfig);
            // The additional map is null when no extra object-valued keys exist.
            listener.onConfigurationFetched(smartConfiguration, additionalConfiguration);
        } catch (JSONException innerException) {
            handleRequestFailure(new InvalidRemoteConfigException(jsonConfig.toString()));
        }
    }

    /**
     * Handle the failure of remote configuration fetching
     *
     * @param e the thrown exception
     */
    private void handleRequestFailure(@NonNull Exception e) {
        listener.onConfigurationFetchFailed(e);
    }

    // JSON parsing helpers

    /**
     * Check configuration validity.<br>
     * A valid configuration must have :<br>
     * - a smart configuration object<br>
     * - a TTL (seconds) value > 0
     *
     * @param jsonConfig the json configuration to parse
     *
     * @return true if the configuration is valid
     */
    private boolean jsonConfigIsValid(@NonNull JSONObject jsonConfig) {

        // getJSONObject throws when "smart" is missing or is not an object, which yields false.
        // TTL must be an Integer, so a decimal such as 60.5, a quoted "60", or a number beyond int
        // range is rejected.
        try {
            // smart key and TTL are mandatory
            return (jsonConfig.getJSONObject("smart") != null
                    && jsonConfig.get("smart") instanceof JSONObject && jsonConfig.get("TTL") != null
                    && jsonConfig.get("TTL") instanceof Integer && jsonConfig.getInt("TTL") > 0);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Parse the JSON configuration and get the Smart configuration object.<br>
     * The Smart configuration is a succession of {@link Object} : 1 level of {@link Map} and 2nd level of {@link Object}.<br>
     * For 2nd level, types may differ
     *
     * @param jsonConfig the configuration json to convert to {@link Map}
     * @return the converted map, or an empty map
     * @throws JSONException when unable to cast automatically casted values by JSONObject.get for every key
     */
    @NonNull
    private Map<String,Object> smartConfigurationFromJSON(@NonNull JSONObject jsonConfig) throws JSONException {
        return SCSJSONUtil.jsonObjectToMap(jsonConfig.getJSONObject("smart"));
    }

    /**
     * Parse remote configuration json, in order to extract the additional configurations (if any).<br>
     * The additional configurations are distributed into maps based on the configuration keys.
     *
     * @param jsonConfig the configuration json
     * @return the {@link Map} of additional configurations objects, or null if no other configuration is present
     * @throws JSONException when unable to cast automatically casted values by JSONObject.get for every key
     */
    @Nullable
    private Map<String,Object> additionalConfigurationFromJSON(@NonNull JSONObject jsonConfig) throws JSONException {
        // Null, not an empty map, means there is no additional configuration; listeners must
        // handle null.
        Map<String,Object> additionalConfigurations = null;
        // iterate on all fields of the object to add configurations
        Iterator<String> keysIterator = jsonConfig.keys();
        String currentKey;
        Object currentObject;

        // Only object-valued keys other than TTL and smart are collected; top-level scalars and
        // arrays are dropped. For example {"TTL":60,"smart":{},"a":{"x":1},"b":5} yields
        // {a={x=1}}.
        while (keysIterator.hasNext()) {
            currentKey = keysIterator.next();
            currentObject = jsonConfig.get(currentKey);

            // handle only additional configuration, which are included into an object under a given key.
            if (!(currentKey.equals("TTL") || currentKey.equals("smart")) && currentObject instanceof JSONObject) {

                // create config map if needed
                if (additionalConfigurations == null) {
                    additionalConfigurations = new HashMap<>();
                }

                additionalConfigurations.put(currentKey, SCSJSONUtil.jsonObjectToMap((JSONObject)currentObject));
            }
        }
        return additionalConfigurations;
    }
}
