/*
 * Stand-in for the IronSource mediation SDK, an ad service that is not rebuilt here: only the
 * members the app calls. It plays the ad network; fill, watchToEnd and showError say what the
 * network has and what the viewer does. Callbacks come on the main thread, as the SDK gives them.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize("BANNER", 320, 50);

    private final String description;
    private final int width;
    private final int height;

    public ISBannerSize(String description, int width, int height) {
        this.description = description;
        this.width = width;
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
