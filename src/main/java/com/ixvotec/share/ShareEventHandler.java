/*
 * Declares nothing of its own and only inherits VideoStateListener's methods.
 */
package com.ixvotec.share;

import com.ixvotec.ad.callback.VideoStateListener;

public interface ShareEventHandler extends VideoStateListener {
}
