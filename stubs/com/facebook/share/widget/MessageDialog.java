/*
 * Stand-in for the Facebook SDK (not rebuilt here): only the members the app calls.
 */
package com.facebook.share.widget;

import android.app.Activity;

/** Shares a link through the Messenger app, as ShareDialog does through Facebook's. */
public class MessageDialog extends ShareDialog {

    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.orca");
    }
}
