/*
 * Connects the IronSource rewarded-video SDK to the game. Constructing the object registers a
 * listener with the SDK, and show() starts a video only when both the SDK and the last
 * availability callback agree one is ready. Results go back through
 * swipebrickking.doneVideoCallbackGL: code 1 or 0 when availability changes, and code 2 or 3 half
 * a second after a video closes. Which close code is sent depends on whether a reward or a
 * show-failure callback set isShown first. The status fields are static, so every instance shares
 * them, and each construction calls setRewardedVideoListener again.
 */
package com.ixvotec.ad.ironsource.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.ixvotec.ad.ironsource.IAdListener;
import com.ixvotec.ad.ironsource.IAds;
import com.ixvotec.ad.ironsource.ISAdLog;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.ad.bridge.AdEventSender;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceRewardedVideo implements IAds {

    /**
     * Codes 0 and 1 report availability and 2 and 3 report the outcome.
     */
    private static final int HasVideo = 1;
    private static final int NoVideo = 0;
    private static final int NoReward = 3;
    private static final int Reward = 2;
    private static final String TAG = "IronsourceRewardedVideo";

    private static boolean isCanShow = false; //only the availability reported by the last callback, not the current status
    /**
     * Outcome of the current video: -1 means no outcome callback since the last close, 0 means a
     * show failure and 1 means a reward. The delayed close handler reads it and then resets it.
     */
    private static int isShown = -1;

    /**
     * Sent as the second argument of every close callback; in this file nothing assigns it beyond
     * its initial 0.
     */
    public static int GamePoint = 0;
    private static Context mContext;
    /**
     * Set to true by the opened and started callbacks and cleared by show() before each new video.
     */
    private boolean isReportVideoStart = false;


    public IronsourceRewardedVideo() {
        ISAdLog.d(TAG, "into new IronsourceRewardedVideo");
        init();
    }

    /**
     * 初始化设置监听器
     */
    private void init() {
        ISAdLog.d(TAG, "into init");

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                if (!isReportVideoStart) {
                    isReportVideoStart = true;
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The 500 ms delay lets a reward or failure callback that arrives after the close
                // still set isShown before it is read. new Handler() binds to the calling thread's
                // Looper.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // For example, a reward followed by a close sends Reward (2), while a
                        // close with no outcome callback sends NoReward (3).
                        switch (isShown) {
                            case -1:
                                Log.d("IronSource", "into onRewardedVideoAdClosed---case -1：no callback");
                                swipebrickking.doneVideoCallbackGL(NoReward, GamePoint);
                                break;
                            case 0:
                                Log.d("IronSource", "into onRewardedVideoAdClosed---case 0：show failed");
                                swipebrickking.doneVideoCallbackGL(NoReward, GamePoint);
                                break;
                            case 1:
                                Log.d("IronSource", "into onRewardedVideoAdClosed---case 1：show success");
                                swipebrickking.doneVideoCallbackGL(Reward, GamePoint);
                                break;
                        }
                        // Resetting means the next video's close starts from "no callback" rather
                        // than inheriting this video's result.
                        isShown = -1;
                    }
                }, 500);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // The field is stored before isCanShow() runs, so the report below combines this
                // callback's value with the SDK's own check.
                isCanShow = available;
                if (available) {
                    AdEventSender.sendEvent(2, 0);
                }
                // The second argument is always 0 here. isCanShow() also asks the SDK, so NoVideo
                // can be sent even when available is true.
                swipebrickking.doneVideoCallbackGL(isCanShow() ? HasVideo : NoVideo, 0);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                if (!isReportVideoStart) {
                    isReportVideoStart = true;
                }
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Records the reward so the delayed close handler sends Reward.
                isShown = 1;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                // Records the failure so the delayed close handler sends NoReward.
                isShown = 0;
            }

            /**
             * Invoked when the RewardedVideo ad view has clicked.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });
    }

    /**
     * 是否有视频可供展示
     */
    @Override
    public boolean isCanShow() {
        // Both the SDK's live check and the cached callback value must be true.
        return IronSource.isRewardedVideoAvailable() && isCanShow;
    }

    /**
     * 展示视频
     */
    @Override
    public void show() {
        ISAdLog.d(TAG, "into show");
        // When no video is ready, nothing is shown and no callback reaches the game.
        if (isCanShow()) {
            isReportVideoStart = false;
            ISAdLog.d(TAG, "into do show");
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public void show(int type) {

    }

    @Override
    public void requestAd() {
        // Only logs; no ad load is started here.
        ISAdLog.d(TAG, "into requestAd");
    }



    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setListener(IAdListener mListener) {
    }
}
