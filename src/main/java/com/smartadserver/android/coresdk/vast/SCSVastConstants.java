package com.smartadserver.android.coresdk.vast;

/**
 * <b>SCSVastConstants</b> is an interface gathering vast XML tags definitions as constants.
 *
 */
public interface SCSVastConstants {

    // <editor-fold desc="VAST XML tag names">
    /**
     * Name of Vast Xml tag.
     */
    String VAST_TAG_NAME = "VAST";

    /**
     * Name of Ad system tag.
     */
    String AD_SYSTEM_TAG_NAME = "AdSystem";

    /**
     * Name of Ad title tag.
     */
    String AD_TITLE_TAG_NAME = "AdTitle";

    /**
     * Name of Ad Vast Xml element.
     */
    String AD_TAG_NAME = "Ad";

    /**
     * Name of InLine tag.
     */
    String INLINE_TAG_NAME = "InLine";

    /**
     * Name of Wrapper tag.
     */
    String WRAPPER_TAG_NAME = "Wrapper";

    /**
     * Name of Linear tag.
     */
    String LINEAR_TAG_NAME = "Linear";

    /**
     * Name of NonLinear tag.
     */
    String NON_LINEAR_TAG_NAME = "NonLinear";

    /**
     * Name of Companion ad tag.
     */
    String COMPANION_AD_TAG_NAME = "Companion";

    /**
     * Name of Companion id attribute.
     */
    String COMPANION_ID_ATTRIBUTE_NAME = "id";

    /**
     * Name of Companion Ad slot id attribute.
     */
    String COMPANION_AD_SLOT_ID_ATTRIBUTE_NAME = "adSlotID";

    /**
     * Name of Companion api framework attribute.
     */
    String COMPANION_API_FRAMEWORK_ATTRIBUTE_NAME = "apiFramework";

    /**
     * Name of Companion width attribute.
     */
    String COMPANION_WIDTH_ATTRIBUTE_NAME = "width";

    /**
     * Name of Companion height attribute.
     */
    String COMPANION_HEIGHT_ATTRIBUTE_NAME = "height";

    /**
     * Name of Companion asset width attribute.
     */
    String COMPANION_ASSET_WIDTH_ATTRIBUTE_NAME = "assetWidth";

    /**
     * Name of Companion asset height attribute.
     */
    String COMPANION_ASSET_HEIGHT_ATTRIBUTE_NAME = "assetHeight";

    /**
     * Name of Companion static resource tag.
     */
    String COMPANION_STATIC_RESOURCE_TAG_NAME = "StaticResource";

    /**
     * Name of Companion HTML resource tag.
     */
    String COMPANION_HTML_RESOURCE_TAG_NAME = "HTMLResource";

    /**
     * Name of Companion Iframe resource tag.
     */
    String COMPANION_IFRAME_RESOURCE_TAG_NAME = "IFrameResource";

    /**
     * Name of Companion creative type attribute.
     */
    String COMPANION_CREATIVE_TYPE_ATTRIBUTE_NAME = "creativeType";

    /**
     * Name of <b>Companion Impression</b> tag.
     */
    String COMPANION_IMPRESSION_NAME = "creativeView";

    /**
     * Name of Companion click url tag.
     */
    String COMPANION_CLICK_URL_TAG_NAME = "CompanionClickThrough";

    /**
     * Name of Companion click tracking tag.
     */
    String COMPANION_CLICK_TRACKING_TAG_NAME = "CompanionClickTracking";

    /**
     * Name of Vast creative tag.
     */
    String CREATIVE_TAG_NAME = "Creative";

    /**
     * Name of tracking event tag.
     */
    String TRACKING_ENTITY_TAG_NAME = "Tracking";

    /**
     * Name of an impression pixel tag.
     */
    String IMPRESSION_PIXEL_TAG_NAME = "Impression";

    /**
     * Name of an error pixel tag.
     */
    String ERROR_PIXEL_TAG_NAME = "Error";

    /**
     * Name of a ClickTracking tag
     */
    String LINEAR_CLICK_TRACKING_TAG_NAME = "ClickTracking";

    /**
     * Name of a ClickThrough tag
     */
    String LINEAR_CLICK_URL_TAG_NAME = "ClickThrough";

    /**
     * Name of a media file tag
     */
    String MEDIA_FILE_TAG_NAME = "MediaFile";

    /**
     * Name of VAST wrapper tag in Ad XML
     */
    String VAST_WRAPPER_URI_TAG_NAME = "VASTAdTagURI";

    /**
     * Name of skip offset attribute.
     */
    String SKIP_OFFSET_ATTRIBUTE_NAME = "skipoffset";

    /**
     * Name of sequence attribute.
     */
    String AD_SEQUENCE_ATTRIBUTE_NAME = "sequence";

    /**
     * Name of id attribute of the Ad tag.
     */
    String AD_ID_ATTRIBUTE_NAME = "id";

    /**
     * Name of id attribute of a Creative tag.
     */
    String CREATIVE_ID_ATTRIBUTE_NAME = "id";

    /**
     * Name of the event attribute of the Tracking tag.
     */
    String TRACKING_EVENT_ATTRIBUTE_NAME = "event";

    /**
     * Name of the offset attribute of a progress event.
     */
    String PROGRESS_OFFSET_ATTRIBUTE_NAME = "offset";

    /**
     * Name of the progress event attribute
     */
    String PROGRESS_EVENT_ATTRIBUTE_NAME = "progress";

    /**
     * Name of the id attribute of the MediaFile tag.
     */
    String MEDIA_FILE_ID_ATTRIBUTE_NAME = "id";

    /**
     * Name of the delivery attribute of the MediaFile tag.
     */
    String MEDIA_FILE_DELIVERY_ATTRIBUTE_NAME = "delivery";

    /**
     * Name of the apiFramework attribute of the MediaFile tag.
     */
    String MEDIA_FILE_API_FRAMEWORK_ATTRIBUTE_NAME = "apiFramework";

    /**
     * Name of the width attribute of the MediaFile tag.
     */
    String MEDIA_FILE_WIDTH_ATTRIBUTE_NAME = "width";

    /**
     * Name of the height attribute of the MediaFile tag.
     */
    String MEDIA_FILE_HEIGHT_ATTRIBUTE_NAME = "height";

    /**
     * Name of the type attribute of the MediaFile tag.
     */
    String MEDIA_FILE_TYPE_ATTRIBUTE_NAME = "type";

    /**
     * Name of the bitrate attribute of the MediaFile tag.
     */
    String MEDIA_FILE_BITRATE_ATTRIBUTE_NAME = "bitrate";

    /**
     * Name of the min bitrate attribute of the MediaFile tag.
     */
    String MEDIA_FILE_MIN_BITRATE_ATTRIBUTE_NAME = "minBitrate";

    /**
     * Name of the max bitrate attribute of the MediaFile tag.
     */
    String MEDIA_FILE_MAX_BITRATE_ATTRIBUTE_NAME = "maxBitrate";

    /**
     * Name of the scalable attribute of the MediaFile tag.
     */
    String MEDIA_FILE_SCALABLE_ATTRIBUTE_NAME = "scalable";

    /**
     * Name of the maintainAspectRatio of the MediaFile tag.
     */
    String MEDIA_FILE_ASPECT_RATIO_ATTRIBUTE_NAME = "maintainAspectRatio";

    /**
     * Name of the codec of the MediaFile tag.
     */
    String MEDIA_FILE_CODEC_ATTRIBUTE_NAME = "codec";

    /**
     * Name of adparameters tag
     */
    String AD_PARAMETERS_TAG_NAME = "AdParameters";

    /**
     * Name of a duration tag
     */
    String DURATION_TAG_NAME = "Duration";

    /**
     * Name of the VAST extensions tag.
     */
    String VAST_EXTENSIONS_TAG_NAME = "Extensions";

    /**
     * Name of an extension tag.
     */
    String VAST_EXTENSIONS_EXTENSION_TAG_NAME = "Extension";

    /**
     * Name of the extension tag containing custom tracking info.
     */
    String VAST_EXTENSIONS_SMARTMETRICS_TAG_NAME = "SmartMetrics";

    /**
     * Name of an element of the extension tag SmartMetrics
     */
    String VAST_EXTENSIONS_SMARTMETRIC_TAG_NAME = "SmartMetric";

    /**
     * Name of the extension tag containing ad server macros
     */
    String VAST_EXTENSIONS_SMARTMACROS_TAG_NAME = "SmartMacros";

    /**
     * Name of the extension tag containing RTB macros
     */
    String VAST_EXTENSIONS_RTBMACROS_TAG_NAME = "RtbMacros";

    /**
     * Name of the extension tag containing Iframe skip offset as an offset
     */
    String VAST_EXTENSIONS_OFFSET_TAG_NAME = "offset";

    /**
     * Name of the extension tag containing Iframe skip offset as a boolean
     */
    String VAST_EXTENSIONS_IS_FORCED_ATTRIBUTE_NAME = "isForced";

    /**
     * Name of the extension tag containing skip button offset
     */
    String VAST_EXTENSIONS_SKIP_OFFSET_ATTRIBUTE_NAME = "skipoffset";

    /**
     * Name of the extension tag containing sorting info.
     */
    String VAST_EXTENSIONS_SORT_TAG_NAME = "sort";

    /**
     * Name of the rank attribute found in the extension tag containing sort info.
     */
    String VAST_EXTENSIONS_SORT_RANK_ATTRIBUTE_NAME = "rank";

    /**
     * Name of the extension tag containing customisedScript property.
     */
    String VAST_EXTENSIONS_CUSTOMISED_SCRIPT_TAG_NAME = "customisedScript";

    /**
     * Name of the extension tag containing instanceCount
     */
    String VAST_EXTENSIONS_INSTANCE_COUNT_TAG_NAME = "instanceCount";

    /**
     * Name of the extension tag containing statDomain ID macro.
     */
    String VAST_EXTENSIONS_MACRO_STAT_DOMAIN_ID_TAG_NAME = "statDomainID";

    /**
     * Name of the extension tag containing Network ID macro.
     */
    String VAST_EXTENSIONS_MACRO_NETWORK_ID_TAG_NAME = "networkID";

    /**
     * Name of the extension tag containing Template ID macro.
     */
    String VAST_EXTENSIONS_MACRO_TEMPLATE_ID_TAG_NAME = "templateID";

    /**
     * Name of the extension tag containing Advertiser ID macro.
     */
    String VAST_EXTENSIONS_MACRO_ADVERTISER_ID_TAG_NAME = "advertiserID";

    /**
     * Name of the extension tag containing Campaign ID macro.
     */
    String VAST_EXTENSIONS_MACRO_CAMPAIGN_ID_TAG_NAME = "campaignID";

    /**
     * Name of the extension tag containing Insertion ID macro.
     */
    String VAST_EXTENSIONS_MACRO_INSERTION_ID_TAG_NAME = "insertionID";

    /**
     * Name of the extension tag containing siteID ID macro.
     */
    String VAST_EXTENSIONS_MACRO_SITE_ID_TAG_NAME = "siteID";

    /**
     * Name of the extension tag containing Page ID macro.
     */
    String VAST_EXTENSIONS_MACRO_PAGE_ID_TAG_NAME = "pageID";

    /**
     * Name of the extension tag containing Format ID macro.
     */
    String VAST_EXTENSIONS_MACRO_FORMAT_ID_TAG_NAME = "formatID";

    /**
     * Name of the extension tag containing Ad Break type macro.
     */
    String VAST_EXTENSIONS_MACRO_AD_BREAK_TYPE_TAG_NAME = "adBreakType";

    /**
     * Name of the extension tag containing Target macro.
     */
    String VAST_EXTENSIONS_MACRO_TARGET_TAG_NAME = "target";

    /**
     * Name of the extension tag containing SessionID macro.
     */
    String VAST_EXTENSIONS_MACRO_SESSION_ID_TAG_NAME = "sessionID";

    /**
     * Name of the extension tag containing baseUrl macro.
     */
    String VAST_EXTENSIONS_MACRO_BASE_URL_TAG_NAME = "baseUrl";

    /**
     * Name of the extension tag containing instances macro.
     */
    String VAST_EXTENSIONS_MACRO_INSTANCES_TAG_NAME = "instances";

    /**
     * Name of the extension tag containing videoPlayerWidth macro.
     */
    String VAST_EXTENSIONS_MACRO_VIDEO_PLAYER_WIDTH_TAG_NAME = "videoPlayerWidth";

    /**
     * Name of the extension tag containing videoPlayerHeight macro.
     */
    String VAST_EXTENSIONS_MACRO_VIDEO_PLAYER_HEIGHT_TAG_NAME = "videoPlayerHeight";

    /**
     * Name of the extension tag containing referrer macro.
     */
    String VAST_EXTENSIONS_MACRO_REFERRER_TAG_NAME = "referrer";

    /**
     * Name of the extension tag containing ip macro.
     */
    String VAST_EXTENSIONS_MACRO_IP_TAG_NAME = "ip";

    /**
     * Name of the extension tag containing contentID macro.
     */
    String VAST_EXTENSIONS_MACRO_CONTENT_ID_TAG_NAME = "contentID";

    /**
     * Name of the extension tag containing contentProviderID macro.
     */
    String VAST_EXTENSIONS_MACRO_CONTENT_PROVIDER_ID_TAG_NAME = "contentProviderID";

    /**
     * Name of the extension tag containing AdvertiserId macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_ADVERTISER_ID_TAG_NAME = "AdvertiserId";

    /**
     * Name of the extension tag containing DspId macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_DSP_ID_TAG_NAME = "DspId";

    /**
     * Name of the extension tag containing BuyerId macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_BUYER_ID_TAG_NAME = "BuyerId";

    /**
     * Name of the extension tag containing DealId macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_DEAL_ID_TAG_NAME = "DealId";

    /**
     * Name of the extension tag containing AuctionId macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_AUCTION_ID_TAG_NAME = "AuctionId";

    /**
     * Name of the extension tag containing PublisherId macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_PUBLISHER_ID_TAG_NAME = "PublisherId";

    /**
     * Name of the extension tag containing BidLogTimeTicks macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_BID_LOG_TIME_TICKS_TAG_NAME = "BidLogTimeTicks";

    /**
     * Name of the extension tag containing EnvironmentType macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_ENVIRONMENT_TYPE_TAG_NAME = "EnvironmentType";

    /**
     * Name of the extension tag containing ImpressionHash macro.
     */
    String VAST_EXTENSIONS_RTB_MACRO_IMPRESSION_HASH_TAG_NAME = "ImpressionHash";

    /**
     * Key of the vendor entry in the hash map containing OMID SDK parameters.
     */
    String VAST_EXTENSIONS_OM_SDK_VENDOR_KEY = "vendor";

    /**
     * Key of the javascript resource entry in the hash map containing OMID SDK parameters.
     */
    String VAST_EXTENSIONS_OM_SDK_JS_RESOURCE_URL_KEY = "javascriptResourceUrl";

    /**
     * Key of the verification parameters entry in the hash map containing OMID SDK parameters.
     */
    String VAST_EXTENSIONS_OM_SDK_VERIFICATION_PARAMETERS_KEY = "verificationParameters";

    /**
     * Keyword to use when accessing the OMID from the VAST xml.
     */
    String VAST_EXTENSIONS_OMID_API_FRAMEWORK = "omid";


    /**
     * Name of the JavaScriptResource tag.
     */
    String VAST_EXTENSIONS_JAVASCRIPT_RESOURCE_TAG_NAME = "JavaScriptResource";

    /**
     * Name of the VerificationParameters tag.
     */
    String VAST_EXTENSIONS_VERIFICATION_PARAMETERS_TAG_NAME = "VerificationParameters";

    /**
     * Name of the apiFramework attribute.
     */
    String VAST_EXTENSIONS_API_FRAMEWORK_ATTRIBUTE_NAME = "apiFramework";

    //</editor-fold>

    // <editor-fold desc="VPAID XML tag names">
    /**
     * Keyword to use when accessing the VPAID from the VAST xml.
     */
    String VPAID_API_FRAMEWORK = "VPAID";
    //</editor-fold>

    /**
     * Error enumeration used by the VAST player.
     */
    enum VastError {
        /**
         * Each constant pairs a VAST-level code, which many constants share, with a technical code
         * that is unique across the enum, so only the technical code identifies a single case. For
         * most entries the technical code's first three digits repeat the VAST code, e.g. 100001
         * under 100 and 101004 under 101. Constants are grouped by ascending VAST code and then by
         * code 0. Reordering them changes ordinal() and values() order.
         */
        XML_PARSING_ERROR(100, 100001, "A malformed or invalid XML document is retrieved from an AdCall."),
        VAST_VALIDATION_ERROR_MISSING_VERSION(101, 101001, "The “version” attribute is missing in the VAST response."),
        VAST_VALIDATION_ERROR_MISSING_IMPRESSION(101, 101004, "The <Impression> tag is missing in the VAST response."),
        VAST_VALIDATION_ERROR_MISSING_INLINE_AND_WRAPPER(101, 101005, "The <Inline> and <Wrapper> tags are missing in the VAST response."),
        VAST_VALIDATION_ERROR_MISSING_CREATIVES(101, 101007, "The <Creatives> or <Creative> tags are missing or malformed in the VAST response."),
        VAST_VALIDATION_ERROR_NONLINEAR_MISSING_ATTRIBUTES(101, 101501, "Some NonLinear creative attributes are missing in the VAST response."),
        VAST_VALIDATION_ERROR_NONLINEAR_MISSING_RESOURCE(101, 101502, "The <StaticResource> tag of a NonLinear creative is missing or empty in the VAST response."),
        /**
         * Version problems are split by where they occur. 102001 covers the VAST document itself
         * and 102002 a resolved wrapper, while both report VAST code 102.
         */
        VAST_VERSION_ERROR_NOT_SUPPORTED(102, 102001, "The version attribute of a VAST file is not supported."),
        VAST_VERSION_ERROR_NOT_SUPPORTED_WRAPPER(102, 102002, "The version attribute of a resolved wrapper is not supported."),
        VAST_CREATIVE_ERROR_MISMATCHED_AD_LINEARITY(201, 201001, "Occurs when the client-side component receive a NonLinear creative when expecting a Linear."),
        /**
         * 300 is the general fatal wrapper case. The 301 to 303 entries below narrow it to fetch
         * failures, the wrapper limit and wrappers that lead to no ad.
         */
        VAST_WRAPPER_ERROR(300, 300001, "Fatal error during wrapper resolution."),
        VAST_WRAPPER_ERROR_FETCH(301, 301001, "The resolution of a wrapper URI failed because of a HTTP error (40x, 50x)."),
        VAST_WRAPPER_ERROR_FETCH_TIMEOUT(301, 301003, "The resolution of a wrapper URI fails because of timeout."),
        /**
         * The technical code keeps the 101 validation prefix while the VAST code is 301. The VAST
         * code therefore cannot be derived from the leading digits of the technical code.
         */
        VAST_VALIDATION_ERROR_MISSING_VASTADTAGURI(301, 101006, "The <VASTAdTagURI> tag is missing in the VAST response."),
        VAST_WRAPPER_ERROR_LIMIT_REACHED(302, 302001, "The maximum number of wrapper resolution defined by the configuration has been reached."),
        VAST_WRAPPER_ERROR_NOT_VAST_RESPONSE(303, 303001, "No ads VAST response after one or more Wrappers. Also includes number of empty VAST responses from fallback."),
        /**
         * Another split: the parsing-family technical code 100002 is reported under VAST code 303.
         * A parse failure of the first document (XML_PARSING_ERROR) reports 100 instead.
         */
        XML_PARSING_ERROR_WRAPPER(303, 100002, "A malformed or invalid XML document is retrieved from a wrapper resolution."),
        VAST_LINEAR_ERROR_GENERAL(400, 400001, "General Linear Error. Media player is unable to display the Linear Ad."),
        VAST_LINEAR_ERROR_MEDIA_UNABLE_TO_LOAD(401, 401001, "The client-side component was unable to load the Linear ad mediafiles."),
        /**
         * Same pattern: validation technical code 101402 is reported under VAST code 401, not 101.
         */
        VAST_VALIDATION_ERROR_LINEAR_MISSING_MEDIAFILES(401, 101402, "The <MediaFiles> tag of a Linear creative is missing or does not contain any valid <MediaFile> in the VAST response."),
        VAST_LINEAR_ERROR_MEDIA_FETCH_TIMEOUT(402, 402001, "The client-side component was unable to load the Linear selected mediafile because of a timeout."),
        VAST_LINEAR_ERROR_MEDIA_NO_VALID_FORMAT(403, 403001, "No suitable media files were found for the media player."),
        /**
         * 900 is the catch-all for an error that matches no other entry.
         */
        VAST_UNDEFINED_ERROR(900, 900001, "Undefined VAST error."),
        /**
         * From here on the VAST code is 0, a value used by no entry above. getVastErrorCode()
         * returns 0 for these, and only the technical code tells them apart.
         */
        VAST_VALIDATION_ERROR_MISSING_ADSYSTEM(0, 101002, "The <AdSystem> tag is missing in the VAST response."),
        VAST_VALIDATION_ERROR_MISSING_ADTITLE(0, 101003, "The <AdTitle> tag is missing in the VAST response."),
        VAST_VALIDATION_ERROR_LINEAR_MISSING_DURATION(0, 101401, "The <Duration> tag of a linear creative is missing or empty in the VAST response."),
        /**
         * These eight-digit technical codes lie outside the six-digit scheme of the entries above,
         * e.g. 10000001 against 100001, so the two ranges cannot overlap. This entry and the next
         * one concern the first ad call, not wrapper resolution.
         */
        SMART_VAST_ERROR_ADCALL_FETCH(0, 10000001, "HTTP error code returned when fetching first VAST (40x, 50x)."),
        SMART_VAST_ERROR_ADCALL_FETCH_TIMEOUT(0, 10000002, "Timeout when performing the first VAST Ad Call."),
        /**
         * This timeout spans the whole chain up to an InLine ad. It differs from 301003, which
         * covers a single wrapper fetch.
         */
        SMART_VAST_ERROR_TOTAL_TIMEOUT(0, 10000101, "Total timeout reached before any wrapper resolution led to an InlineAd.");

        /**
         * The three fields are assigned only in the constructor and have no setters, so each
         * constant's codes and text stay as declared.
         */
        private int vastErrorCode;
        private int technicalErrorCode;
        private String description;

        /**
         * Enum constructors are implicitly private, so a new code can be added only by declaring a
         * constant above. Values are stored as given, with no range or duplicate check, so a new
         * technical code must be kept distinct by hand.
         */
        VastError(int vastErrorCode, int technicalErrorCode, String description) {
            this.vastErrorCode = vastErrorCode;
            this.technicalErrorCode = technicalErrorCode;
            this.description = description;
        }

        /**
         * Retrieves the VAST error code of this VAST error
         *
         * @return the VAST error code of this VAST error
         */
        public int getVastErrorCode() {
            // Shared by several constants, and 0 for entries that have no VAST-level code. It
            // cannot be used to tell two errors apart.
            return vastErrorCode;
        }

        /**
         * Retrieves the technical error code of this VAST error
         *
         * @return technical error code of this VAST error
         */
        public int getTechnicalErrorCode() {
            // Unique across all constants. It is six digits for VAST-family entries and eight
            // digits for the SDK-specific ones, e.g. 10000101.
            return technicalErrorCode;
        }

        /**
         * Retrieves the description of this VAST error
         *
         * @return description of this VAST error
         */
        public String getDescription() {
            // Fixed English text. It may contain non-ASCII typographic quotes, as in the
            // missing-version entry.
            return description;
        }
    }

}
