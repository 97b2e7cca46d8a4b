/*
 * Requests an ad with the outcome sent to a callback, and reports tagged events.
 */
package com.ixvotec.ad.callback;

import android.content.Context;

public interface AdLoader2 {

    /** 广告请求，结果由回调方法告知 */
    void requestAd(Context activity, AdResultCallback callback);

    /** 统计报告 */
    void reportEvent(Context context, String tag, String subTag);
}
