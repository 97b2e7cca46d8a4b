package com.ixvotec.ad.callback;

/**
 * Receives a video's state changes and the event of it being closed.
 */
public interface VideoStateListener {

    /** Video 状态改变 */
    public void onStateChanged(int state);

    /** Video 被关闭 */
    public void onDismiss();
}
