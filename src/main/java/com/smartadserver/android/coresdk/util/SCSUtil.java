package com.smartadserver.android.coresdk.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.smartadserver.android.coresdk.network.SCSPixelManager;
import com.smartadserver.android.coresdk.network.SCSWebviewCookieJar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General utility methods shared across the SDK.
 */
public class SCSUtil {
    /**
     * TAG for this class
     */
    public static final String TAG = SCSUtil.class.getSimpleName();
    //constants for the network connection types
    public static final int NETWORK_CONNECTION_TYPE_WIFI = 6;
    /**
     * Values rise with connection speed, with wifi at 6 above every mobile type and 0 meaning no
     * usable information.
     */
    public static final int NETWORK_CONNECTION_TYPE_4G = 5;
    public static final int NETWORK_CONNECTION_TYPE_H_PLUS = 4;
    public static final int NETWORK_CONNECTION_TYPE_3G_PLUS = 3;
    public static final int NETWORK_CONNECTION_TYPE_3G = 2;
    public static final int NETWORK_CONNECTION_TYPE_2G = 1;
    public static final int NETWORK_CONNECTION_TYPE_UNKNOWN = 0;

    //if debugMode is enabled, log messages will be displayed
    public static boolean debugModeEnabled = true;

    /**
     * Guards lazy creation of the shared client in getSharedOkHttpClient.
     */
    private static final Object OK_HTTP_CLIENT_LOCK = new Object();

    //working variables
    private static Context lastKnownApplicationContext = null;
    /**
     * While this is null, the location, advertising ID and ad-tracking getters return null or
     * false.
     */
    private static SCSPlaftormServicesApiProxy plaftormServicesApiProxy = null;
    /**
     * Both device flags are false until initSDK has run.
     */
    private static boolean isTelevision = false;
    private static boolean isAmazonFireTV = false;
    
    /**
     * This method will update the last known application context. This may be useful if the library
     * is used in a context without the application context and breaks some APIs like the ConnectionManager one.
     */
    private static void updateApplicationContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so a passed Activity is not held in this
            // static field. A null argument leaves the previous value in place.
            lastKnownApplicationContext = context.getApplicationContext();
        }
    }

    /**
     * The SCSUtil system updates internally a reference to any application context that is passed as
     * an argument of any of the util functions (most of the time inside the main sdk APIs or managers).
     * This may be used to retrieve a valid context at any time in the sdk. However, this can return null
     * in the case no context has been passed in the sdk before the call of this method.
     *
     * @return the last known application context
     */
    public static Context getLastKnownApplicationContext() {
        return lastKnownApplicationContext;
    }

    /**
     * @return the connectivity network type.
     */
    public static int getNetworkConnectionType() {
        //first set to unknown
        int networkType = NETWORK_CONNECTION_TYPE_UNKNOWN;

        // Depends on a context recorded earlier by initSDK or another util call; until then the
        // result is NETWORK_CONNECTION_TYPE_UNKNOWN.
        Context context = getLastKnownApplicationContext();
        //check that we have good references
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // Any non-wifi active network goes down the mobile path and is classified from
                    // the telephony network type.
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = NETWORK_CONNECTION_TYPE_WIFI;
                    } else {
                        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int currentMobileNetworkType = telManager.getNetworkType();

                        // The HSPAP and LTE constants exist only from API 13 and API 11, hence the
                        // version guards. HSPAP is tested first, and every later step runs only
                        // while the type is still unknown, so the first match wins.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                            if (networkType == SCSUtil.NETWORK_CONNECTION_TYPE_UNKNOWN && currentMobileNetworkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                                networkType = SCSUtil.NETWORK_CONNECTION_TYPE_H_PLUS;
                            }
                        }

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            if (networkType == SCSUtil.NETWORK_CONNECTION_TYPE_UNKNOWN && currentMobileNetworkType == TelephonyManager.NETWORK_TYPE_LTE) {
                                networkType = SCSUtil.NETWORK_CONNECTION_TYPE_4G;
                            }
                        }
                        if (networkType == SCSUtil.NETWORK_CONNECTION_TYPE_UNKNOWN) {
                            switch (currentMobileNetworkType) {
                                // A mobile network whose technology the telephony service can't
                                // report stays unknown rather than falling to 2G.
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                    //just keep the unknown value
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    networkType = SCSUtil.NETWORK_CONNECTION_TYPE_3G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    networkType = SCSUtil.NETWORK_CONNECTION_TYPE_3G_PLUS;
                                    break;
                                default:
                                    // any other mobile technology is reported as 2G
                                    networkType = SCSUtil.NETWORK_CONNECTION_TYPE_2G;
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return networkType;
    }

    //------- GOOGLE PLATEFORM SERVICES RELATED PART ----------------//
    public static boolean initSDKCalled = false;
    
    /**
     * Initializes the SDK utilities (platform services, pixel manager, TV detection). Only the first call has an effect.
     *
     * @param context any valid context
     */
    public static void initSDK(Context context) {
        /* If already called, immediately return */
        if (initSDKCalled) {
            return;
        }
        // Only the first call does anything, even if a later call passes a different context. The
        // flag is set before the setup steps run, so a step that throws is not retried by a later
        // call.
        initSDKCalled = true;
        /* Initialize the plateform services APIs*/
        initPlaftormServicesApiProxy(context);
        /* Initialize the pixel manager */
        SCSPixelManager.getSharedInstance(context.getApplicationContext());

        // Check if the application is run on a TV
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Reflects the UI mode at initialization time only; later mode changes are not picked up.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            isTelevision = true;
        } else {
            isTelevision = false;
        }

        // Check if the run device is an Amazon FireTV device
        isAmazonFireTV = context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }
    private static boolean googleAPIAvailability = false;
    private static boolean huaweiAPIAvailability = false;
    /**
     * this method try to detect the plateform services (Google, Huawei ...)
     * This is needed to retrieve all Api, such as Geolocation, AdId etc..
     */
    private static synchronized void initPlaftormServicesApiProxy(Context context) {
        updateApplicationContext(context);
        try {
            // 0 is the success code of the availability check. Throwable is caught so that a
            // missing or failing services library just leaves the flag false.
            googleAPIAvailability = 0 == GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        } catch (Throwable e) {
            // no-op
        }

        try {
            huaweiAPIAvailability = 0 == HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        } catch (Throwable e) {
            // no-op
        }

        // Google services take precedence when both are present. With neither, the proxy stays
        // null.
        if (googleAPIAvailability) {
            plaftormServicesApiProxy = new SCSGoogleServicesApiProxy(context);
        } else if (huaweiAPIAvailability) {
            plaftormServicesApiProxy = new SCSHuaweiServicesApiProxy(context);
        }
    }

    /**
     * This method returns the current automatic location.
     * If no platform services are available, it returns null.
     *
     * @return automatic Location
     */
    public static synchronized Location getAutomaticLocation() {
        Location codeLocation = null;
        // Shares the class lock with the proxy setup, so a call made during initialization waits
        // for it to finish.
        if (plaftormServicesApiProxy != null) {
            codeLocation = plaftormServicesApiProxy.getPlatformLocation();
        }
        return codeLocation;
    }

    /**
     * This method return the user AdId.
     * Return the compatible adid according to which plateform services are installed
     *
     * @param context app context
     * @return advertisingId or null
     */
    public static synchronized String getAdvertisingID(Context context) {
        String codeAdvertisingId = null;
        if (plaftormServicesApiProxy != null) {
            codeAdvertisingId = plaftormServicesApiProxy.getAdvertisingID(context);
        }
        return codeAdvertisingId;
    }

    /**
     * Return the compatible limit ad tracking information according to which plateform services are installed
     *
     * @param context app context
     * @return if limit Ad tracking enabled
     */
    public static synchronized boolean isLimitAdTrackingEnabled(Context context) {
        boolean isLimitAdTrackingEnabled = false;
        if (plaftormServicesApiProxy != null) {
            isLimitAdTrackingEnabled = plaftormServicesApiProxy.isLimitAdTrackingEnabled(context);
        }
        return isLimitAdTrackingEnabled;
    }

    //-------------------------- GENERAL UTIL PART -----------------------------//

    //------------ PACKAGE - APP UTILS ------------------//
    /**
     * Default unknown package name
     */
    public static String UNKNOWN_PACKAGE = "unknown package";

    /**
     * get the package name of an app
     *
     * @param context any valid application context
     * @return the android package name of the app which included the SCSTools code
     */
    public static String getAppPackageName(Context context) {
        updateApplicationContext(context);
        String result = UNKNOWN_PACKAGE;
        if (context != null) {
            result = context.getPackageName();
        }
        return result;
    }

    /**
     * Default unknown application name
     */
    public static String UNKNOWN_APP = "unknown app";

    /**
     * get the name of an app
     *
     * @param context any valid application context
     * @return the app name of the app which included the SCSTools code
     */
    public static String getAppName(Context context) {
        updateApplicationContext(context);
        String result = UNKNOWN_APP;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            result = pm.getApplicationLabel(context.getApplicationInfo()).toString();
        }
        return result;
    }

    //--------------------------- UTILS FOR AUTHENTICATION AND AUTHORIZATION --------------------//
    /**
     * return the UID of the user. It is based on the Android ID of the device,
     * or a string of zeros if no Android ID is available.
     *
     * @param context any valid application context, can't be null
     * @param hashed  boolean to request an hashed id
     * @return the User UID, as a MD5 hash (32 char) if requested.
     */
    public static String getUID(Context context, boolean hashed) {
        updateApplicationContext(context);
        // ANDROID_ID can be null. A fixed fallback is used in that case so callers always get a
        // string, and it is the same on every such device.
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (uid == null) {
            uid = "0000000000000000";
        }
        // Hashed the uid if asked
        if (hashed) {
            try {
                uid = getMD5Hash(uid);
            } catch (NoSuchAlgorithmException nsae) {
                nsae.printStackTrace();
            }
        }
        return uid;
    }

    /**
     * Method that allow to generate a 256 bits hash (SHA-256) from a String. The result is hexadecimal encoding.
     *
     * @param source String to generate the hash from.
     * @return SHA-256 hash from the String
     * @throws java.security.NoSuchAlgorithmException
     */
    public static String getSHA256Hash(String source) throws NoSuchAlgorithmException {
        return getHash(source, "SHA-256");
    }

    /**
     * Method that allow to generate a md5 hash from a String. The result is hexadecimal encoding.
     *
     * @param source String to generate the hash from.
     * @return MD5 hash from the String
     * @throws java.security.NoSuchAlgorithmException
     */
    public static String getMD5Hash(String source) throws NoSuchAlgorithmException {
        return getHash(source, "MD5");
    }

    /**
     * Method that allow to generate a hash from a String. The result is hexadecimal encoding.
     *
     * @param source         String to generate the hash from.
     * @param hashingMethode hashing method to use among those available with Java SDK.
     * @return hash from the String
     * @throws java.security.NoSuchAlgorithmException
     */
    private static String getHash(String source, String hashingMethode) throws NoSuchAlgorithmException {
            // Create Hash
            MessageDigest msgDigest = MessageDigest.getInstance(hashingMethode);
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            msgDigest.update(source.getBytes());
            byte messageDigest[] = msgDigest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255 before hex conversion;
                // without it a byte of -1 would print as ffffffff instead of ff. Single digits are
                // padded, so byte 10 gives "a" and is written "0a". This keeps two characters per
                // byte: 32 for MD5 and 64 for SHA-256.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() < 2) {
                    hexString.append("0");
                }
                hexString.append(h);
            }

            return hexString.toString();
    }

    //--------------------------- UTILS FOR NET REQUEST CONDITION --------------------//

    /**
     * Checks the connection of the device and returns whether a network connection is available.
     *
     * @param context any valid application context
     * @return true if a network connection is available or being established, false otherwise.
     */
    public static boolean isConnected(Context context) {
        updateApplicationContext(context);
        boolean isConnected = false;
        // context must be non-null here. Unlike other helpers, this method has no fallback.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // A network that is still connecting counts as connected.
            isConnected = activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }

    //------------------------- Util Date ----------------------//
    /**
     * @return the timestamp to now
     */
    public static String getTimestamp() {
        // HH is the 24-hour clock, so 02:07:09 ends in 020709 and 14:07:09 in 140709. Formatting
        // uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        return dateFormat.format(new Date());
    }
    //------------------------- Util Json Object ----------------------//

    /**
     * This method try to extract a double array from a JSONarray
     *
     * @param ja JSONArray to extract data from
     * @return the arry
     */
    public static double[] doubleArrayFromJsonArray(JSONArray ja) {
        double[] result = null;
        if (ja != null) {
            // A null array gives null and an empty one gives an empty array. Entries that fail
            // with JSONException stay 0.0. Only that exception is caught, so a non-numeric entry
            // throws ClassCastException.
            result = new double[ja.length()];
            for (int i = 0; i < result.length; i++) {
                try {
                    result[i] = ((Number) ja.get(i)).doubleValue();
                } catch (JSONException jse) {
                    //no problem, the value is default "0"
                }
            }
        }
        return result;
    }

    /**
     * This method try to extract a string array from a JSONarray
     *
     * @param ja JSONArray to extract data from
     * @return the arry
     */
    public static String[] stringArrayFromJsonArray(JSONArray ja) {
        String[] result = null;
        if (ja != null) {
            // Entries that fail with JSONException stay null. A non-string entry throws
            // ClassCastException.
            result = new String[ja.length()];
            for (int i = 0; i < result.length; i++) {
                try {
                    result[i] = ((String) ja.get(i));
                } catch (JSONException jse) {
                    //no problem, the value is default null
                }
            }
        }
        return result;
    }

    //------------------ HANDLER STUFF -----------------//
    /**
     * The handler of the main thread
     */
    private static Handler mainLooperHandler = null;

    /**
     * Method to retrieve the main thread handler
     *
     * @return the main thread handler
     */
    public static Handler getMainLooperHandler() {
        if (mainLooperHandler == null) {
            // Bound to the main looper, so anything posted through it runs on the UI thread,
            // whatever the calling thread.
            mainLooperHandler = new Handler(Looper.getMainLooper());
        }
        return mainLooperHandler;
    }

    //------------------------- Util network technology ----------------------//

    /**
     * Retrieve the connexion
     *
     * @return cell | wifi
     */
    @Deprecated
    public static String getConnexion() {
        return getConnection();
    }

    /**
     * Retrieve the connection
     *
     * @return cell | wifi
     */
    public static String getConnection() {
        String result = "cell";
        // Every non-wifi result, including unknown or no network, is reported as "cell".
        if (getNetworkConnectionType() == NETWORK_CONNECTION_TYPE_WIFI) {
            result = "wifi";
        }
        return result;
    }

    /**
     * Method to retrieve the network technology that the device
     * is used at the time the call is made.
     *
     * @return the radio_access_technology string to use or null if no network technology is available.
     */
    public static String getRadioAccessTechnology() {
        String result = null;
        int networkType = getNetworkConnectionType();
        // NETWORK_CONNECTION_TYPE_UNKNOWN has no case and yields null. The 2G bucket, which covers
        // every unlisted mobile technology, is reported as "edge".
        switch (networkType) {
            case SCSUtil.NETWORK_CONNECTION_TYPE_WIFI:
                result = "wifi";
                break;
            case SCSUtil.NETWORK_CONNECTION_TYPE_2G:
                result = "edge";
                break;
            case SCSUtil.NETWORK_CONNECTION_TYPE_3G:
                result = "3g";
                break;
            case SCSUtil.NETWORK_CONNECTION_TYPE_3G_PLUS:
                result = "3gplus";
                break;
            case SCSUtil.NETWORK_CONNECTION_TYPE_4G:
                result = "4g";
                break;
            case SCSUtil.NETWORK_CONNECTION_TYPE_H_PLUS:
                result = "hplus";
                break;
        }
    return result;
}

    //------------------------ OKHTTP and Cookie stuff ------------------------//

    /**
     * OkHttpClient for shared use through this SDK, with cookies shared with the WebView.
     */
    private static OkHttpClient sharedOkHttpClient = null;

    /**
     * Public method to set the sharedOkHttpClient to share the same http client in a host application
     *
     * @param client client to use as the shared one
     */
    public static void setSharedOkHttpClient(OkHttpClient client) {
        // A client set here replaces the built-in one and keeps none of its timeouts, cookie jar
        // or User-Agent interceptor unless they are configured on it. Passing null makes the next
        // get build the default client again.
        synchronized (OK_HTTP_CLIENT_LOCK) {
            sharedOkHttpClient = client;
        }
    }

    /**
     * This method powers access to a shared okHttpClient. This instance has read and write timeout and its cookie is bridged with the WebView
     * CookieManager.
     * Use this method when doing HTTP send or get when you want to send callback but don't need to retrieve the answer it self
     * (for ex send stats, send click tracking etc ..)
     *
     * @return Single instance of the shared OkHttpClient
     */
    public static OkHttpClient getSharedOkHttpClient() {
        synchronized (OK_HTTP_CLIENT_LOCK) {
            // Created once under the lock, so concurrent first callers share one instance.
            if (sharedOkHttpClient == null) {
                // create the okHttpClient
                sharedOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(SCSWebviewCookieJar.getSingleInstance())
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // As a network interceptor this runs after OkHttp has added its
                            // default User-Agent, and header() replaces that value. The agent is
                            // read again for each request.
                            Request request = chain.request().newBuilder()
                                    .header("User-Agent", getUserAgent())
                                    .build();

                            return chain.proceed(request);
                        }
                    }).build();
            }

            return sharedOkHttpClient;
        }
    }

    //------------------------ User Agent stuff ------------------------//

    /**
     * Method to return the system user agent
     *
     * @return user agent for this system
     */
    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        return userAgent != null ? userAgent : UNKNOWN_USER_AGENT;
    }

    private static String UNKNOWN_USER_AGENT = "unknownUserAgent";

    //----------------- Macro Utils ---------------------//

    /**
     * This method will replace every macro in an URL with the given values.
     * Macro values are inserted as they are, without escaping.
     *
     * @param urlString   the url with macros
     * @param macroMapper the mapper of macroToReplace/ReplacementValue
     * @return the URL with the macros replaced
     */
    @NonNull
    public static String replaceMacroInUrl(@NonNull String urlString, @NonNull Map<String, String> macroMapper) {
        // An empty map returns the input unchanged.
        if (macroMapper.size() == 0)
            return urlString;
        String modifiedUrl = urlString;
        for (Map.Entry<String, String> entry : macroMapper.entrySet()) {
            // the macro name
            String macroNameString = "[" + entry.getKey() + "]";
            // the replacement value
            String replacingValue = entry.getValue();
            // Replaces every occurrence of the bracketed key. Values must be non-null, since
            // String.replace rejects null. Entries run in map iteration order, so a value
            // containing another bracketed key may be replaced again by a later entry.
            modifiedUrl = modifiedUrl.replace(macroNameString, replacingValue);
        }
        return modifiedUrl;
    }

    /**
     * Call a list of error pixels, in case of there an error with this delivery
     *
     * @param errorUrlList the error pixel urls to call
     * @param errorCode    the error code replacing the [ERRORCODE] macro
     * @param pixelManager the pixel manager used to call the pixels, nothing is done if null
     */
    public static void callErrorPixels(@NonNull List<String> errorUrlList, int errorCode, @Nullable SCSPixelManager pixelManager) {
        if (pixelManager == null)
            return;
        Map<String, String> macroMapper = new HashMap<String, String>();
        // For example, errorCode 402 turns "code=[ERRORCODE]" into "code=402". URLs without the
        // macro are called unchanged.
        macroMapper.put("ERRORCODE", String.valueOf(errorCode));

        for (String urlString : errorUrlList) {
            // replace the [ERRORCODE] macro if present
            urlString = replaceMacroInUrl(urlString, macroMapper);
            pixelManager.callPixel(urlString, true);
        }
    }

    //----------------- URL Utils ---------------------//

    /**
     * Builds a query string from a map of parameters. Parameters with a null value are skipped,
     * values are URL encoded.
     *
     * @param parameters the parameters to put in the query string
     * @return the query string, without leading "?"
     */
    public static String getQueryStringFromParametersMap(Map<String, String> parameters) {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Null values are skipped entirely, and & is added only before a second written pair,
            // so no empty or doubled separator appears. Keys are appended unencoded. For example,
            // a=1, b=null, c="x y" gives a=1&c=x%20y, in map iteration order.
            if (value != null) {
                if (result.length() != 0) {
                    result.append("&");
                }
                result.append(key);
                result.append("=");
                result.append(URLEncode(value));
            }
        }
        return result.toString();
    }

    /**
     * This method will encode a string with UTF-8 encoding
     * The spaces are escaped with %20 instead of the +.
     *
     * @param urlParameter String to URL encode.
     * @return the UTF-8 encoded string
     */
    public static String URLEncode(String urlParameter) {
        String result = urlParameter;
        if (urlParameter != null) {
            try {
                // URLEncoder produces form encoding, where a space becomes +. A literal + in the
                // input is already %2B by then, so replacing + afterwards only touches spaces: "a
                // b+c" becomes "a+b%2Bc" and then "a%20b%2Bc". A null input returns null, and if
                // encoding fails the input comes back unencoded.
                result = URLEncoder.encode(urlParameter, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * Generates a JSONObject from a map. The JSon object is sorted by key.
     *
     * @param map a map .of objects
     * @param <T> a generic type
     * @return the JSONObject of this map
     * @throws JSONException if a value can't be put in the JSONObject
     */
    @NonNull
    public static <T> JSONObject mapToSortedJSONObject(@NonNull Map<String, T> map) throws JSONException {
        JSONObject result;

        // create a list of JSON entries
        ArrayList<String> keys = new ArrayList<>(map.keySet());
        // Natural String order compares character codes, so uppercase keys sort before lowercase
        // ones. A null key makes the sort throw.
        Collections.sort(keys);

        result = new JSONObject();

        for (String key : keys) {
            result.put(key, map.get(key));
        }
        return result;
    }

    public static boolean isTelevision() {
        return isTelevision;
    }

    public static boolean isAmazonFireTV() {
        return isAmazonFireTV;
    }
}
