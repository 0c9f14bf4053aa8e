package com.smartadserver.android.coresdk.vast;

/**
 * Represent an invalid/unsupported vast ad.
 */
public class SCSVastAdInvalid extends SCSVastAd {

    private final SCSVastConstants.VastError vastError;

    /**
     * Creates a non valid/supported SCSVastAd
     * @param error a VastError indicating the reason why the SCSVastAd is invalid/not supported.
     */
    public SCSVastAdInvalid(SCSVastConstants.VastError error) {
        // No XML is read here, so the given error is the only state this ad holds.
        this.vastError = error;
    }

    /**
     * @return a VastError indicating the reason why the SCSVastAd is invalid/not supported.
     */
    public SCSVastConstants.VastError getVastError() {
        return vastError;
    }
}
