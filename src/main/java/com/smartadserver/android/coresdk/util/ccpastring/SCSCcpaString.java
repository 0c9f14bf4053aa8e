package com.smartadserver.android.coresdk.util.ccpastring;

import android.support.annotation.NonNull;

/**
 * Parsed form of a CCPA string. The raw value is always kept, even when the string is invalid, and
 * the version stays CCPA_VERSION_UNKNOWN unless parsing succeeds.
 */
public class SCSCcpaString {

    @NonNull private String ccpaString;
    @NonNull private CcpaVersion version;
    
    public enum CcpaVersion {

        /**
         * CCPA String Version 1.
         */
        CCPA_VERSION_1(1),
        
        /**
         * Unknown CCPA String Version
         */
        CCPA_VERSION_UNKNOWN(-1);
        
        private int value;
        
        CcpaVersion(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Any value other than 1 maps to CCPA_VERSION_UNKNOWN, and that value marks the string
         * invalid in the constructor.
         */
        static CcpaVersion versionForValue(int value) {
            switch (value) {
                case 1:
                   return CCPA_VERSION_1;
                default:
                    return CCPA_VERSION_UNKNOWN;
            }
        }
    }

    private boolean isValid = true;

    /**
     * Default constructor. Parses the passed String and sets the value of SCSCcpaString properties
     * @param rawCcpaString the CCPA Consent string
     */
    public SCSCcpaString(@NonNull String rawCcpaString) {
        // Version starts as unknown so that strings rejected by the format check report
        // CCPA_VERSION_UNKNOWN.
        this.version = CcpaVersion.CCPA_VERSION_UNKNOWN;

        // check that we have a CCPA String with the valid format
        if (!rawCcpaString.matches("\\d[YN-]{3}")) {
            this.isValid = false;
        }
        this.ccpaString = rawCcpaString;

        // extract version
        if (this.isValid) {
            int ccpaVersionNumber = -1;
            try {
                // The format check guarantees the first character is a digit, so "1YNN" gives 1.
                ccpaVersionNumber = Integer.parseInt("" + this.ccpaString.toCharArray()[0]);
            } catch (NumberFormatException numberFormatException) {
                // not numbers to deal with on the first char
            }
            this.version = CcpaVersion.versionForValue(ccpaVersionNumber);

            // A well-formed string whose version is not 1, such as "2YNN", is still marked
            // invalid.
            if (this.version == CcpaVersion.CCPA_VERSION_UNKNOWN) {
                this.isValid = false;
            }
        }
    }

    /**
     * Get the CCPA string raw value
     * @return the CCPA string raw value
     */
    @NonNull
    public String getCcpaString() {
        return ccpaString;
    }

    /**
     * Get the CCPA string version
     * @return the CCPA string version
     */
    @NonNull
    public CcpaVersion getVersion() {
        return version;
    }

    /**
     * Get the possibly transformed CCPA string format validity
     * @return true or false, depending on the received format
     */
    public boolean isValid() {
        return isValid;
    }
}
