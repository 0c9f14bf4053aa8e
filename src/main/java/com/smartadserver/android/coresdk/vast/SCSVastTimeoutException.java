/*
 * Signals a VAST timeout; each constructor only forwards message and cause to Exception, adding no
 * state.
 */
package com.smartadserver.android.coresdk.vast;

/**
 * SCSVastTimeoutException
 * Exception thrown when a timeout occurred.
 */
public class SCSVastTimeoutException extends Exception {

    /**
     * Leaves both message and cause null.
     */
    public SCSVastTimeoutException() {
    }

    public SCSVastTimeoutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SCSVastTimeoutException(String detailMessage) {
        super(detailMessage);
    }

    public SCSVastTimeoutException(Throwable throwable) {
        super(throwable);
    }
}
