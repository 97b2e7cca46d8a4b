/*
 * Builds a link share from ShareContent and shows it in the Facebook share dialog, in Messenger's,
 * or in the system share sheet. share creates a new CallbackManager on each call. The host
 * activity has to pass its activity results to onActivityResult so that this manager can deliver
 * the outcome to the share's callback.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.ixvotec.util.CmLog;

/**
 * Runs Facebook and Messenger shares and routes their activity results back to the share's
 * callback: 1 shared, 2 cancelled, 0 failed.
 */
public class ResultDispatcher {

    private static final ResultDispatcher instance = new ResultDispatcher();

    /** The share sheet's request code; its result only closes the entry page. */
    public static final int SHEET_REQUEST_CODE = 5;

    /**
     * Replaced on every share, so only the latest share's callback hears a result; before the
     * first share it is null, and onActivityResult does nothing.
     */
    private CallbackManager callbackManager = null;

    public static ResultDispatcher getInstance() {
        return instance;
    }

    /** type 2 shares through the Facebook share dialog, 3 through Messenger's. */
    public void share(Activity activity, ShareContent content, int type, final ShareCallback callback) {
        CmLog.log("ResultDispatcher.share  type:" + type);
        ShareLinkContent link = new ShareLinkContent.Builder()
                .setContentUrl(toUri(content.getWebPageUrl()))
                .setContentTitle(content.getTitle())
                .setContentDescription(content.getDescription())
                .setImageUrl(toUri(content.getThumbImagePath()))
                .build();
        // Type 3 picks Messenger; every other value, not only 2, gets the share dialog.
        ShareDialog dialog = type == 3 ? new MessageDialog(activity) : new ShareDialog(activity);
        callbackManager = CallbackManager.Factory.create();
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onShareResult(1);
            }

            @Override
            public void onCancel() {
                callback.onShareResult(2);
            }

            @Override
            public void onError(FacebookException error) {
                CmLog.error("ResultDispatcher", "share failed: " + error.getMessage());
                callback.onShareResult(0);
            }
        });
        dialog.show(link);
    }

    /** Hands the content to the system's share sheet, for a result that carries no share outcome. */
    public void open(Activity activity, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getDescription() + " " + content.getWebPageUrl());
        // The chooser's result comes back under SHEET_REQUEST_CODE; nothing here turns it into a
        // ShareCallback call.
        activity.startActivityForResult(Intent.createChooser(send, content.getTitle()), SHEET_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps a missing page or image URL as null instead of handing null to Uri.parse.
     */
    private static Uri toUri(String value) {
        return value == null ? null : Uri.parse(value);
    }
}
