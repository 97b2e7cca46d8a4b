/*
 * Stand-in for the IronSource mediation SDK, an ad service that is not rebuilt here: only the
 * members the app calls. It plays the ad network; fill, watchToEnd and showError say what the
 * network has and what the viewer does. Callbacks come on the main thread, as the SDK gives them.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
