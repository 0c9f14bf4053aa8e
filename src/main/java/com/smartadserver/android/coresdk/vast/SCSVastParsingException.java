/*
 * Reports a failure during VAST parsing, optionally tagged with a VastError that callers read
 * through getVastError.
 */
package com.smartadserver.android.coresdk.vast;

import android.support.annotation.Nullable;

/**
 * SCSVastParsingException
 * <p>
 * Exception that may be thrown when a exception occurs during VAST Parsing
 */

public class SCSVastParsingException extends Exception {

    /**
     * Stays null unless the three-argument constructor supplies a value.
     */
    @Nullable
    SCSVastConstants.VastError vastError = null;

    public SCSVastParsingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SCSVastParsingException(String detailMessage) {
        super(detailMessage);
    }

    public SCSVastParsingException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Chains to the two-argument constructor first, because this() must come before the field
     * assignment; any argument may be null.
     */
    public SCSVastParsingException(@Nullable String detailMessage, @Nullable Throwable throwable, @Nullable SCSVastConstants.VastError vastError) {
        this(detailMessage, throwable);
        this.vastError = vastError;
    }

    @Nullable
    public SCSVastConstants.VastError getVastError() {
        return vastError;
    }
}
