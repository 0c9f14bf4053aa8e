package com.smartadserver.android.coresdk.util;

import com.smartadserver.android.coresdk.components.remotelogger.SCSRemoteLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * SCSConstants is a class containing mostly static constants used for the whole SDK.
 *
 */
public class SCSConstants {

    /** Platform name sent to server side for ad requests and report to differentiate mobile platforms */
    public static final String PLATFORM_NAME = "Android";

    /** Core SDK name */
    public static final String CORE_SDK_NAME = "SCSLibrary";

    /** Core SDK revision default key */
    public static final String CORE_SDK_REV_KEY = "unknownrevision";

    /**
     * RemoteLogging.JSON_VALUE_SDK_DEVICE_CONNECTION_TYPE_WIFI refers to this constant, so the
     * logged connection type always matches it. RADIO_ACCESS_TECHNOLOGY_WIFI holds the same text
     * but is its own literal, so editing this one does not change that one.
     */
    public static final String CONNECTION_TYPE_WIFI = "wifi";

    /**
     * RemoteLogging.JSON_VALUE_SDK_DEVICE_CONNECTION_TYPE_CELL refers to this constant, so both
     * always carry the same value.
     */
    public static final String CONNECTION_TYPE_CELL = "cell";

    public static final String RADIO_ACCESS_TECHNOLOGY_EDGE = "edge";

    public static final String RADIO_ACCESS_TECHNOLOGY_3G = "3g";

    public static final String RADIO_ACCESS_TECHNOLOGY_3G_PLUS = "3gplus";

    public static final String RADIO_ACCESS_TECHNOLOGY_H_PLUS = "hplus";

    public static final String RADIO_ACCESS_TECHNOLOGY_4G = "4g";

    /**
     * Same text as CONNECTION_TYPE_WIFI but declared separately; keep the two in step by hand if
     * either changes.
     */
    public static final String RADIO_ACCESS_TECHNOLOGY_WIFI = "wifi";

    /**
     * Name of the base folder of the SDK cache
     */
    public static final String SCS_CACHE_BASE_FOLDER = "SCSLibraryCache";

    public static class Request {
        public static final String DEFAULT_BASE_URL = "https://mobile.smartadserver.com";
        public static final String LONGITUDE_PARAM_NAME = "longitude";
        public static final String LATITUDE_PARAM_NAME = "latitude";
        public static final String AD_REQUEST_PATH = "ac";
        public static final String TIMESTAMP_PARAMETER = "tmstp"; // Timestamp
        public static final String UID_PARAMETER = "uid"; // UID of the device (used for targeting for example)
        public static final String LANGUAGE_PARAMETER = "lang"; // Language of the device
        public static final String PLATFORM_PARAMETER = "platform"; // Platform name
        public static final String CONNECTION_PARAMETER = "connection"; // Connection type of the device
        public static final String RADIO_ACCESS_TECHNOLOGY_PARAMETER = "natech"; // Radio access technology of the device
        public static final String CORE_SDK_VERSION_PARAMETER = "csdkversion"; // Core SDK current version number.
        public static final String CORE_SDK_REVISION_PARAMETER = "csdkrev"; // Core SDK current revision.
        public static final String ENABLE_TRACKING_PARAMETER = "tracking";
        public static final String APP_NAME_PARAMETER = "appname";
        public static final String BUNDLE_ID_PARAMETER = "bundleid";
        public static final String GDPR_CONSENT = "gdpr_consent";
        public static final String USPRIVACY_CONSENT = "us_privacy";
        public static final String SDK_VERSION_ID = "sdkversionid"; // version Id of the SDK
    }

    /**
     * All possible values of VAST event names.
     */
    public enum VideoEvent {
        /**
         * The VAST "Click" event.
         */
        CLICK("click"),
        /**
         * The VAST "CreativeView" event.
         */
        CREATIVE_VIEW("creativeView"),
        /**
         * The VAST "Start" event.
         */
        START("start"),
        /**
         * The VAST "FirstQuartile" event.
         */
        FIRST_QUARTILE("firstQuartile"),
        /**
         * The VAST "MidPoint" event.
         */
        MIDPOINT("midpoint"),
        /**
         * The VAST "ThirdQuartile" event.
         */
        THIRD_QUARTILE("thirdQuartile"),
        /**
         * The VAST "Complete" event.
         */
        COMPLETE("complete"),
        /**
         * The VAST "mute" event.
         */
        MUTE("mute"),
        /**
         * The VAST "unmute" event.
         */
        UNMUTE("unmute"),
        /**
         * The VAST "pause" event.
         */
        PAUSE("pause"),
        /**
         * The VAST "rewind" event.
         */
        REWIND("rewind"),
        /**
         * The VAST "resume" event.
         */
        RESUME("resume"),
        /**
         * The VAST "fullscreen" event.
         */
        FULLSCREEN("fullscreen"),
        /**
         * The VAST "exitFullscreen" event.
         */
        EXIT_FULLSCREEN("exitFullscreen"),
        /**
         * The VAST "progress" event.
         */
        PROGRESS("progress"),
        /**
         * The time to click
         */
        TIME_TO_CLICK("timeToClick"),
        /**
         * The "skip" event.
         */
        SKIP("skip"),
        /**
         * The "vpaidAdInteraction" event.
         */
        AD_INTERACTION("vpaidAdInteraction"),
        /**
         * The "firstSecond" event.
         */
        FIRST_SECOND("firstSecond"),
        /**
         * The viewable impression
         */
        VIEW_COUNT("viewcount"),
        /**
         * This lone semicolon closes the constant list and must stay, because fields and methods
         * follow. The static lists below may name the constants because enum constants are
         * initialised before other static fields. Those lists come from Arrays.asList, so add and
         * remove throw UnsupportedOperationException.
         */
        ;

        private String eventName;

        // list of non consumable vast events
        public static final List<VideoEvent> NON_CONSUMABLE_EVENTS = Arrays.asList(
                CLICK, MUTE, UNMUTE, PAUSE, REWIND, RESUME, FULLSCREEN, EXIT_FULLSCREEN, TIME_TO_CLICK, SKIP, AD_INTERACTION
        );

        // list of consumable vast events
        public static final List<VideoEvent> CONSUMABLE_EVENTS = Arrays.asList(
                CREATIVE_VIEW, START, FIRST_SECOND, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE, PROGRESS
        );

        // viewability metrics
        public static final List<VideoEvent> VIEWABILITY_METRICS = Arrays.asList(

        );

        /**
         * Creates an VastEvent.
         * @param value the value associated with this event
         */
        private VideoEvent(String value){
            // Holds the wire name that toString returns, which differs from name():
            // "firstQuartile" versus FIRST_QUARTILE.
            eventName = value;
        }

        /**
         * Because this returns the wire name, VideoEvent.valueOf(event.toString()) throws
         * IllegalArgumentException. Use enumValueFromEventName to map a wire name back to a
         * constant.
         */
        @Override
        public String toString() {
            return eventName;
        }

        /**
         * Case-insensitive linear search over the wire names, so "FIRSTQUARTILE" and
         * "firstquartile" both give FIRST_QUARTILE. An unknown name gives null rather than an
         * exception. So does null input, since equalsIgnoreCase(null) is false.
         */
        public static VideoEvent enumValueFromEventName(String eventName) {
            VideoEvent event = null;
            for(VideoEvent curEvent : VideoEvent.values()){
                if (curEvent.toString().equalsIgnoreCase(eventName)) {
                    event = curEvent;
                    break;
                }
            }
            return event;
        }
    }

    /**
     * Smart specific consumable Metrics / Events
     */
    public enum SmartMetric {

        /**
         * Carries the same wire name "viewcount" as VideoEvent.VIEW_COUNT. Each enum's lookup
         * searches only its own constants, so the same text resolves to a SmartMetric or a
         * VideoEvent depending on which lookup is called.
         */
        VIEWCOUNT("viewcount")

        ;

        /** The current Metric implementation */
        private final String metricName;

        // list of events supported by the video player wrapper
        public static final List<SmartMetric> SUPPORTED_EVENTS = Arrays.asList(
                VIEWCOUNT
        );

        // list of non consumable smart metrics
        public static final List<SmartMetric> NON_CONSUMABLE_EVENTS = Arrays.asList(
                // currently only viewcount is supported
        );

        // list of consumable smart metrics
        public static final List<SmartMetric> CONSUMABLE_EVENTS = Arrays.asList(
                VIEWCOUNT
        );

        // viewability metrics
        public static final List<SmartMetric> VIEWABILITY_METRICS = Arrays.asList(
                VIEWCOUNT
        );

        /**
         * Creates a SmartMetric
         * @param metricName the name of the event
         */
        SmartMetric(String metricName){
            this.metricName = metricName;
        }

        /**
         * Returns the wire name, so valueOf on this string throws; map it back with
         * enumValueFromMetricName.
         */
        @Override
        public String toString(){
            return metricName;
        }

        /**
         * Same rules as VideoEvent.enumValueFromEventName: case-insensitive, and null for an
         * unknown name or null input.
         */
        public static SmartMetric enumValueFromMetricName(String metricName) {
            SmartMetric metric = null;
            for(SmartMetric curMetric : SmartMetric.values()){
                if (curMetric.toString().equalsIgnoreCase(metricName)) {
                    metric = curMetric;
                    break;
                }
            }

            return metric;
        }

    }

    /**
     * Some constants used for Event Tracking
     */
    public static class EventTracking {

        /** Number of ms an ad view must be on screen for in order
         * to have a valid viewability metric triggered */
        public static final long VIEWABILITY_METRICS_EXPOSITION_TIME = 2000;
        /** Visible area of an ad view at which point a viewability metric
         * can be triggered */
        public static final double VIEWABILITY_METRICS_DEFAULT_AREA = 0.5;
        /** Variable string syntax, must be formatted with a string value using MessageFormat.format */
        public static final String VARIABLE_NUM1 = "num1={0}&";
    }

    /**
     * Constants used for Remote Logging
     */
    public static class RemoteLogging {

        /** Constants related to logging config values */
        public static final String DEPRECATED_DEFAULT_URL = "https://127.0.0.1/";
        /**
         * Keys read from the remote logging configuration. CONFIG_KEY_SAMPLING_RATE has the same
         * text as KEY_LOG_SAMPLING_RATE below, but the two are separate literals.
         */
        public static final String CONFIG_KEY_URL = "URL";
        public static final String CONFIG_KEY_HEADERS = "customHTTPHeaders";
        public static final String CONFIG_KEY_HEADERS_NAME = "name";
        public static final String CONFIG_KEY_HEADERS_VALUE = "value";
        public static final String CONFIG_KEY_MINIMUM_LOG_LEVEL = "minLogLevel";
        public static final String CONFIG_KEY_LOG_SENDING_INTERVAL = "sendingLogsInterval";
        public static final String CONFIG_KEY_SAMPLING_RATE = "samplingRate";

        /** Constants related to logging the logs */
        // formats
        public static final String KEY_TIMESTAMP = "timestamp";
        /**
         * KEY_ERROR, JSON_KEY_ROOT_ERROR and JSON_KEY_ROOT_VAST_ERROR all hold "error".
         * KEY_MESSAGE is reused by JSON_KEY_VAST_ERROR_MESSAGE, so changing it renames that key as
         * well.
         */
        public static final String KEY_MESSAGE = "message";
        public static final String KEY_LOG = "log";
        public static final String KEY_ERROR = "error";
        // common
        public static final String KEY_LOG_CATEGORY = "category";
        // measure
        public static final String KEY_LOG_MEASURE = "measure";
        /**
         * Keys used under a measure entry; KEY_LOG_MEASURE is also the root key
         * JSON_KEY_ROOT_MEASURE.
         */
        public static final String KEY_LOG_HOST = "host";
        public static final String KEY_LOG_SEVERITY = "severity";
        public static final String KEY_LOG_SECURED = "secured";
        // error
        public static final String KEY_LOG_LEVEL = "level";
        /**
         * Same text as CONFIG_KEY_SAMPLING_RATE, declared separately.
         */
        public static final String KEY_LOG_SAMPLING_RATE = "samplingRate";
        public static final String KEY_LOG_TYPE = "type";
        public static final String KEY_LOG_METRIC_VALUE = "metricValue";
        public static final String KEY_LOG_METRIC_TYPE = "metricType";

        /**
         * Sampling rate keys for each logging severity.
         */
        public static final String VALUE_SAMPLING_RATE_DEBUG = "debug";
        /**
         * Values for each severity. VALUE_SAMPLING_RATE_ERROR holds "error", the same text as
         * KEY_ERROR.
         */
        public static final String VALUE_SAMPLING_RATE_INFO = "info";
        public static final String VALUE_SAMPLING_RATE_WARNING = "warning";
        public static final String VALUE_SAMPLING_RATE_ERROR = "error";

        /** the format of the date used for client remote logging */
        public static final String CONFIG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

        /** the timezone used for ISO8601 dates for log timestamping */
        public static final String CONFIG_DATE_TIMEZONE = "UTC";

        /** The default remote logging config values as used in SCSRemoteLog */
        public static final List<Map<String, String>> CONFIG_DEFAULT_CUSTOM_HEADER = null;
        /**
         * 60 * 1000L = 60,000 ms, one minute between sends. The L keeps the product a long.
         */
        public static final long CONFIG_DEFAULT_LOG_SENDING_INTERVAL = 60 * 1000L;
        public static final int CONFIG_DEFAULT_DEBUG_SAMPLING_RATE = 10000;
        public static final int CONFIG_DEFAULT_INFO_SAMPLING_RATE = 1000;
        public static final int CONFIG_DEFAULT_WARNING_SAMPLING_RATE = 100;
        public static final int CONFIG_DEFAULT_ERROR_SAMPLING_RATE = 100;
        public static final SCSRemoteLog.LogLevel CONFIG_DEFAULT_MINIMUM_LOG_LEVEL = SCSRemoteLog.LogLevel.NONE;

        /** Base JSON sent to the remote logging server, used only for ad requests */
        public static final String JSON_KEY_ROOT_SMART = "smart";
        public static final String JSON_KEY_ROOT_SDK = "sdk";
        public static final String JSON_KEY_ROOT_VIDEO_SDK = "videosdk";
        /**
         * JSON_KEY_ROOT_ERROR and JSON_KEY_ROOT_VAST_ERROR are both "error", so ad-request errors
         * and VAST errors use the same root key.
         */
        public static final String JSON_KEY_ROOT_ERROR = "error";
        /**
         * An alias of KEY_LOG_MEASURE, so the root key always equals the measure key "measure".
         */
        public static final String JSON_KEY_ROOT_MEASURE = KEY_LOG_MEASURE;
        public static final String JSON_KEY_ROOT_VAST_ERROR = "error";

        /** Detailed JSON sent to the remote logging server, used only for ad requests and contained in 'smart' key */
        public static final String JSON_KEY_SMART_NETWORK_ID = "networkId";
        public static final String JSON_KEY_SMART_BASE_URL = "baseUrl";
        public static final String JSON_KEY_SMART_SITE_ID = "siteId";
        public static final String JSON_KEY_SMART_PAGE_ID = "pageId";
        public static final String JSON_KEY_SMART_PAGE_NAME = "pageName";
        public static final String JSON_KEY_SMART_FORMAT_ID = "formatId";
        public static final String JSON_KEY_SMART_EXPECTED_FORMAT_TYPE = "expectedFormatType";
        public static final String JSON_KEY_SMART_TEMPLATE_FORMAT_TYPE = "templateFormatType";
        /**
         * JSON_KEY_SMART_TEMPLATE_RTB_INFO and JSON_KEY_SMART_RTB both hold "rtb"; they differ
         * only in name.
         */
        public static final String JSON_KEY_SMART_TEMPLATE_RTB_INFO = "rtb";
        public static final String JSON_KEY_SMART_TARGET = "target";
        public static final String JSON_KEY_SMART_INSERTION_ID = "insertionId";
        public static final String JSON_KEY_SMART_CREATIVE_ID = "creativeId";
        public static final String JSON_KEY_SMART_TEMPLATE_ID = "templateId";
        public static final String JSON_KEY_SMART_ADVERTISER_ID = "advertiserId";
        public static final String JSON_KEY_SMART_CHANNEL_TYPE = "channelType";
        public static final String JSON_KEY_SMART_INAPP_BIDDING = "inappBidding";
        public static final String JSON_KEY_SMART_RTB = "rtb";
        /**
         * Same text "advertiserId" as JSON_KEY_SMART_ADVERTISER_ID. Only the nesting under the
         * "rtb" key tells the two apart.
         */
        public static final String JSON_KEY_SMART_RTB_ADVERTISER_ID = "advertiserId";
        public static final String JSON_KEY_SMART_RTB_DSP_ID = "dspId";
        public static final String JSON_KEY_SMART_RTB_BUYER_ID = "buyerId";
        public static final String JSON_KEY_SMART_RTB_DEAL_ID = "dealId";
        public static final String JSON_KEY_SMART_RTB_PUBLISHER_ID = "publisherId";
        public static final String JSON_KEY_SMART_TIMEOUT_SETTINGS = "timeoutSettings";

        /** Detailed JSON sent to the remote logging server, used only  for ad requests and contained in 'sdk' key */
        public static final String JSON_KEY_SDK_NAME = "name";
        public static final String JSON_KEY_SDK_VERSION = "version";
        public static final String JSON_KEY_SDK_PLATFORM_NAME = "platformName";
        public static final String JSON_KEY_SDK_PLATFORM_VERSION = "platformVersion";
        public static final String JSON_KEY_SDK_DEVICE_NAME = "deviceName";
        public static final String JSON_KEY_SDK_DEVICE_MARKETING_NAME = "deviceMarketingName";
        public static final String JSON_KEY_SDK_DEVICE_CONNECTION_TYPE = "deviceConnectionType";
        public static final String JSON_KEY_SDK_DEVICE_LOCATION = "deviceLocation";
        /**
         * Same text "uid" as Request.UID_PARAMETER, but a separate literal.
         */
        public static final String JSON_KEY_SDK_USER_ID = "uid";
        public static final String JSON_KEY_SDK_USER_ID_TYPE = "uidType";
        public static final String JSON_KEY_SDK_USER_ID_LIMITED_TRACKING = "uidLimitedTracking";
        public static final String JSON_KEY_SDK_APP_NAME = "appName";
        public static final String JSON_KEY_SDK_BUNDLE_ID = "bundleId";
        public static final String JSON_KEY_SDK_VERSION_ID = "versionId";
        public static final String JSON_KEY_SDK_IMPLEMENTATION_TYPE = "implementationType";
        // GDPR Compliance
        public static final String JSON_KEY_SDK_GDPR_CONSENT_STRING = "gdpr_consent";
        public static final String JSON_KEY_SDK_GDPR_TCF_STRING_VALID = "TCFStringValid";
        public static final String JSON_KEY_SDK_GDPR_TCF_VERSION = "TCFVersion";
        // CCPA Compliance
        public static final String JSON_KEY_SDK_USPRIVACY_CCPA_STRING = "CCPAString";
        public static final String JSON_KEY_SDK_USPRIVACY_CCPA_STRING_VALID = "CCPAStringValid";
        public static final String JSON_KEY_SDK_USPRIVACY_CCPA_VERSION = "CCPAVersion";

        /** Detailed JSON sent to the remote logging server, used only for ad requests and contained in 'error' key */
        public static final String JSON_KEY_ERROR_MESSAGE = "message";
        public static final String JSON_KEY_ERROR_TIMEOUT_SETTING = "timeout_setting_time";
        public static final String JSON_KEY_ERROR_AD_RESPONSE = "ad_response";

        /** Detailed JSON sent to the remote logging server, used only for VAST errors */
        public static final String JSON_KEY_VAST_ERROR_MESSAGE = KEY_MESSAGE;
        public static final String JSON_KEY_VAST_ERROR_SMART_CODE = "smartCode";
        public static final String JSON_KEY_VAST_ERROR_VAST_CODE = "VASTCode";
        public static final String JSON_KEY_VAST_ERROR_VAST_RESPONSE = "VASTResponse";

        /** value constants */
        public static final String JSON_VALUE_SDK_PLATFORM_NAME = "android";
        /**
         * Aliases of the top-level connection constants, so the logged connection type always
         * matches the one sent with requests.
         */
        public static final String JSON_VALUE_SDK_DEVICE_CONNECTION_TYPE_WIFI = CONNECTION_TYPE_WIFI;
        public static final String JSON_VALUE_SDK_DEVICE_CONNECTION_TYPE_CELL = CONNECTION_TYPE_CELL;
        public static final String JSON_VALUE_SDK_USER_ID_TYPE_UNKNOWN = "unknown";
        public static final String JSON_VALUE_SDK_USER_ID_TYPE_ADVERTISING_ID = "advertisingId";
        public static final String JSON_VALUE_SDK_USER_ID_TYPE_ANDROID_ID = "androidId";
        public static final String JSON_VALUE_SDK_USER_ID_TYPE_CUSTOM_ID = "customId";
    }

    /**
     * Constants used for Remote Config
     */
    public static class RemoteConfig {

        /** Delay before retrying an auto retrial of config fetching, in ms */
        public static final long AUTO_RETRY_DELAY = 5 * 1000L; // 5 sec

        /** Max TTL for config validity **/
        public static final long MAX_TTL = 7 * 24 * 3600 * 1000L; // 1 week

        /** URL of the remote config server */
        public static final String API_URL = "https://sdk.sascdn.com/api/config/sdkVersionIdPlaceholder/siteIdPlaceholder";

        /** URL parameter name for site ID */
        public static final String SITE_ID_PARAMETER = "siteid";

        /** URL parameter for version number */
        public static final String VERSION_PARAMETER = "v";

        /** Received config JSON details */
        public static final String KEY_TTL = "TTL";
        /**
         * Same text as RemoteLogging.JSON_KEY_ROOT_SMART, declared separately.
         */
        public static final String KEY_SMART = "smart";

        /** URL placeholders */
        public static final String SDK_VERSION_ID_PLACEHOLDER = "sdkVersionIdPlaceholder";
        /**
         * Both placeholders must match the text in API_URL exactly. Replacing them with a version
         * id and a site id gives ".../api/config/<versionId>/<siteId>". If a placeholder is
         * renamed without updating API_URL, its substitution no longer takes place.
         */
        public static final String SITE_ID_PLACEHOLDER = "siteIdPlaceholder";

        /** Smart specific config information */
        public static class Smart {

            public static final String LATEST_SDK_VERSION_ID = "latestSDKVersionId";
            public static final String LATEST_SDK_MESSAGE = "latestSDKMessage";
            public static final String AC_BASE_URL = "adCallBaseURL";
            public static final String NETWORK_ID = "networkId";

            public static final String AC_ADDITIONAL_PARAMETERS = "adCallAdditionalParameters";

            /**
             * The class name matches the value of AC_ADDITIONAL_PARAMETERS exactly, including its
             * lowercase first letter.
             */
            public static class adCallAdditionalParameters {
                public static final String POST = "post";
                public static final String GET = "get";
            }
        }

    }

    /**
     * GDPR Compliance related values
     */
    public static class GDPR {

        /** IAB TCFv1.0 SharedPreference consent key **/
        @Deprecated public static final String IABCONSENT_CONSENT_STRING_KEY = "IABConsent_ConsentString";
        /** IAB TCF SharedPreference consent keys **/
        public static final String TCF_V1_KEY = IABCONSENT_CONSENT_STRING_KEY;
        /**
         * TCF_V1_KEY is an alias of the deprecated IABCONSENT_CONSENT_STRING_KEY, so both names
         * read the same preference key. TCF v2 uses its own key.
         */
        public static final String TCF_V2_KEY = "IABTCF_TCString";

        public static final String VALID_GDPR_CONSENT_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789-_.";

    }

    /**
     * USPrivacy (CCPA) Compliance related values
     */
    public static class USPrivacy {

        /** IAB US privacy String SharedPreference consent key */
        public static final String USPRIVACY_STRING_KEY = "IABUSPrivacy_String";

    }

}
