/*
 * Stand-in for the IronSource mediation SDK, an ad service that is not rebuilt here: only the
 * members the app calls. It plays the ad network; fill, watchToEnd and showError say what the
 * network has and what the viewer does. Callbacks come on the main thread, as the SDK gives them.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "integration of " + activity.getPackageName() + " checked");
    }
}
