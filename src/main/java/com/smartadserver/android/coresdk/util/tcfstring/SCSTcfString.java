package com.smartadserver.android.coresdk.util.tcfstring;

import android.support.annotation.NonNull;

import com.smartadserver.android.coresdk.util.logging.SCSLog;

/**
 * Parsed form of a TCF consent string. The raw value is always kept, and valid starts true and is
 * only ever cleared.
 */
public class SCSTcfString {

    @NonNull private String tcfString;
    @NonNull private TcfVersion version;

    public enum TcfVersion {
        /**
         * IAB GDPR consent String Version 1.
         */
        TCF_VERSION_1(1),

        /**
         * IAB GDPR consent String Version 2.
         */
        TCF_VERSION_2(2),

        /**
         * Unknown IAB GDPR consent String Version
         */
        TCF_VERSION_UNKNOWN(-1);

        private int value;

        TcfVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        static TcfVersion versionForValue(int value) {
            switch (value) {
                case 1:
                    return TCF_VERSION_1;
                case 2:
                    return TCF_VERSION_2;
                default:
                    return TCF_VERSION_UNKNOWN;
            }
        }
    }

    private boolean valid = true;

    /**
     * Default constructor. Parses the passed String and sets the value of SCSTcfString properties
     * @param rawTcfString the IAB TCF Consent string
     */
    public SCSTcfString(@NonNull String rawTcfString) {
        this.version = TcfVersion.TCF_VERSION_UNKNOWN;

        // check that every character belongs to the base64url alphabet
        for (char c : rawTcfString.toLowerCase().toCharArray()) {
            if (!("abcdefghijklmnopqrstuvwxyz0123456789-_.").contains("" + c)) {
                SCSLog.getSharedInstance().logWarning("TCF string \"" + rawTcfString +
                        "\"  is invalid and will not be sent! An valid IAB consent string must be encoded in base64url without padding.");

                valid = false;
                break;
            }
        }

        // An empty string passes the loop above with no characters, so it is rejected here. This
        // also guards the first-character read below.
        if (rawTcfString.length() == 0) {
            this.valid = false;
        }

        this.tcfString = rawTcfString;

        // extract version from the first character
        if (this.valid) {
            // 65 is 'A', the first base64url character. So "B..." gives 1 (TCF_VERSION_1) and
            // "C..." gives 2 (TCF_VERSION_2), while lowercase or digit first characters give other
            // values and the string is marked invalid.
            int tcfVersionNumber = this.tcfString.toCharArray()[0] - 65;
            this.version = TcfVersion.versionForValue(tcfVersionNumber);

            if (this.version == TcfVersion.TCF_VERSION_UNKNOWN)
                this.valid = false;
        }
    }

    /**
     * Get the TCF string raw value
     * @return the TCF string raw value
     */
    @NonNull
    public String getTcfString() {
        return tcfString;
    }

    /**
     * Get the TCF string version
     * @return the TCF string version
     */
    @NonNull
    public TcfVersion getVersion() {
        return version;
    }

    /**
     * Get the possibly transformed TCF string format validity
     * @return true or false, depending on the received format
     */
    public boolean isValid() {
        return valid;
    }
}
