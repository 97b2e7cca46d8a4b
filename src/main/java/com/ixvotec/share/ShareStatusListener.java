/*
 * Single-method callback that receives an integer share status code.
 */
package com.ixvotec.share;

public interface ShareStatusListener {
    void onShareStatus(int status);
}
