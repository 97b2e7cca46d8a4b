/*
 * A login platform listener that nests a video state listener which adds a reward event callback.
 */
package com.ixvotec.ad.module;

import com.ixvotec.login.LoginPlatform;
import com.ixvotec.ad.callback.VideoStateListener;

public interface AdModuleListener extends LoginPlatform {

    public interface VideoRewardListener extends VideoStateListener {
        void onReward(int event);
    }

}
