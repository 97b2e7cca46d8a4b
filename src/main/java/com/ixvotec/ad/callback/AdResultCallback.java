/*
 * Receives an ad's outcome as a success flag and message.
 */
package com.ixvotec.ad.callback;

public interface AdResultCallback {

    /** 广告回调 */
    void onResult(boolean result, String msg);
}
