package com.ixvotec.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.ixvotec.bricksnballs.NetworkJNI;
import com.ixvotec.bricksnballs.swipebrickking;
import com.ixvotec.ad.bridge.AdEventSender;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * All state is static and shared by every instance; outcomes reach the game through
 * doneVideoCallbackGL codes.
 */
public class IronsourceAds{
    private static boolean isCanShow = false;
    /**
     * Codes for doneVideoCallbackGL: 0 and 1 report availability, 2 and 3 report the reward
     * outcome.
     */
    private static final int NoVideo = 0;
    private static final int HasVideo = 1;
    private static final int Reward = 2;
    private static final int NoReward = 3;
    /**
     * -1 means no outcome seen yet, 0 a failed show, 1 a granted reward; reset to -1 after every
     * close.
     */
    private static int isShown = -1;
    /**
     * Saved by showVideoAd and sent back to the game with the reward outcome.
     */
    private static int GamePoint = 0;

    private final static String APPID = "YOUR_IRONSOURCE_APP_KEY";

    public IronsourceAds(Activity activity)
    {
        init(activity);
    }

    private void init(Activity activity)
    {
        // The listener is registered before init so no early availability callback is lost.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {}

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("IronSource","into onRewardedVideoAdClosed");
                //延迟0.5s后再根据展示结果回调游戏
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // A reward or failure event arriving within the delay after close still
                        // sets isShown before it is read here.
                        switch(isShown) {
                            case -1:
                                Log.d("IronSource","into onRewardedVideoAdClosed---case -1\uff1ano callback");
                                swipebrickking.doneVideoCallbackGL(NoReward, GamePoint); //未收到奖励回调，无奖励
                                break;
                            case 0:
                                Log.d("IronSource","into onRewardedVideoAdClosed---case 0\uff1ashow failed");
                                swipebrickking.doneVideoCallbackGL(NoReward, GamePoint); //视频播放失败，无奖励
                                break;
                            case 1:
                                Log.d("IronSource","into onRewardedVideoAdClosed---case 1\uff1ashow success");
                                swipebrickking.doneVideoCallbackGL(Reward, GamePoint); //广告完成，得奖励
                                break;
                        }
                        // Reset so the next video starts from the no-callback state.
                        isShown = -1;
                    }
                },500);
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are available.
             *   Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d("IronSource","onRewardedVideoAvailabilityChanged: available = "+available);
                isCanShow = available;
                if(available) AdEventSender.sendEvent(2,0);

                // Availability changes are reported with a point value of 0.
                swipebrickking.doneVideoCallbackGL(available? HasVideo : NoVideo, 0);
            }

            /**
             *  Invoked when the user completed the video and should be rewarded.
             * @param placement - The placement to which the user should be rewarded.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d("IronSource","onRewardedVideoAdRewarded");
                isShown = 1;
                AdEventSender.sendEvent(3,0);
            }

            /**
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.d("IronSource","onRewardedVideoAdShowFailed");
                isShown = 0;
                AdEventSender.sendEvent(4,0);
            }

            /**
             * Invoked when the video ad is clicked.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                AdEventSender.sendEvent(5,0);
            }

            /**
             * Invoked when the video ad starts playing.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                Log.d("IronSource","onRewardedVideoAdStarted");
                AdEventSender.sendEvent(1,0);
            }

            /**
             * Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {Log.d("IronSource","onRewardedVideoAdEnded");}
        });

        IntegrationHelper.validateIntegration(activity);
        IronSource.setAdaptersDebug(true);
        IronSource.shouldTrackNetworkState( activity, true );

        //For GDPR: pass the user's consent value to ironSource
        if( NetworkJNI.checkIsGDPREnforcedCountry() ) {
            if( NetworkJNI.checkIfGDPRAgreedAdStayInformed() ) {
                IronSource.setConsent(true);
            } else {
                IronSource.setConsent(false);
            }
        } else {
            IronSource.setConsent(true);
        }

        IronSource.init( activity, APPID, IronSource.AD_UNIT.REWARDED_VIDEO);

        AdEventSender.sendEvent(1,0);
    }

    @SuppressWarnings("all")
    public boolean isVideoAvailable(){
        Log.d("IronSource","into isVideoAvailable:isCanShow = "+isCanShow);
        return isCanShow;
    }

    @SuppressWarnings("all")
    public void showVideoAd(int videoPoint){
        Log.d("IronSource","into showVideoAd:videoPoint = "+videoPoint);
        GamePoint = videoPoint;
        // Asks the SDK directly rather than trusting the cached isCanShow flag.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo("DefaultRewardedVideo");
        }
    }

}
