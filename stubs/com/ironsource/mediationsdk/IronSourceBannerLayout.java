/*
 * Stand-in for the IronSource mediation SDK, an ad service that is not rebuilt here: only the
 * members the app calls. It plays the ad network; fill, watchToEnd and showError say what the
 * network has and what the viewer does. Callbacks come on the main thread, as the SDK gives them.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** The banner's view: it holds the ad once one is loaded. */
public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private BannerListener listener;
    boolean destroyed = false;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    BannerListener getBannerListener() {
        return listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
