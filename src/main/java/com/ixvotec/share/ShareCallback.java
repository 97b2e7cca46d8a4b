/*
 * Single-method callback that receives an integer share result code.
 */
package com.ixvotec.share;

public interface ShareCallback {
    void onShareResult(int result);
}
