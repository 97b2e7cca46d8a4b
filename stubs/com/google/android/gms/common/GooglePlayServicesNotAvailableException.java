/*
 * Stand-in for Google Play services' advertising-id client (not rebuilt here): only the members the
 * app calls. The device's advertising id is made once and kept in the app's own preferences.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
