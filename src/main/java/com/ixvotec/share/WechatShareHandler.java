/*
 * Contract for sharing a web page to WeChat with a target scene; it also receives activity
 * results.
 */
package com.ixvotec.share;

import android.content.Context;

public interface WechatShareHandler extends ActivityResultListener {

    void shareWebPage(Context context, String title, String description, String webPageUrl,
                              String thumbImagePath, int targetScene, ShareCallback callback);
}
