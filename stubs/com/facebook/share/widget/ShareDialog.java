/*
 * Stand-in for the Facebook SDK (not rebuilt here): only the members the app calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares a link through the Facebook app, started for a result with the link's parts as extras
 * ("url", "title", "description", "image"); a "post_id" it sends back marks the post.
 */
public class ShareDialog {

    public static final int SHARE_REQUEST_CODE = 0xfacf;
    public static final String SHARE_ACTION = "com.facebook.stand_in.SHARE";

    private final Activity activity;
    private final String appPackage;

    public ShareDialog(Activity activity) {
        this(activity, "com.facebook.katana");
    }

    ShareDialog(Activity activity, String appPackage) {
        this.activity = activity;
        this.appPackage = appPackage;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).register(SHARE_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultReader<Sharer.Result>() {
                    @Override
                    public Sharer.Result read(Intent data) {
                        return new Sharer.Result(data.getStringExtra("post_id"));
                    }
                });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(SHARE_ACTION).setPackage(appPackage)
                .putExtra("url", String.valueOf(content.getContentUrl()))
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription())
                .putExtra("image", String.valueOf(content.getImageUrl()));
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
