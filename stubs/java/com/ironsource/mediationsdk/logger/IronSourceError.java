package com.ironsource.mediationsdk.logger;

/**
 * A stand-in for the ironSource mediation SDK (not the real SDK), written from this project's calls.
 */
public class IronSourceError {

    /**
     * toString is Object's here, unlike the real class.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
