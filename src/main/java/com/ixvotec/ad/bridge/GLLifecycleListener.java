/*
 * Declares resume and pause callbacks for a GL-side lifecycle listener.
 */
package com.ixvotec.ad.bridge;

public interface GLLifecycleListener {

    public void onResume();
    public void onPause();
}
