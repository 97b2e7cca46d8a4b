/*
 * Exposes an ad's ID record and frees the resources it holds.
 */
package com.ixvotec.ad.callback;

public interface AdUnit {

    /** 获取广告对应的ID记录 */
    String getId();

    /** 释放广告所占据的资源 */
    void release();
}
