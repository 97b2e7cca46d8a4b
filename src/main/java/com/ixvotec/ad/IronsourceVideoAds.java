/*
 * Wraps the IronSource rewarded-video SDK for the game. The constructor registers a listener, sets
 * consent and starts the SDK. showVideoAd stores the caller's GamePoint and plays a video only
 * when both the SDK and the cached isCanShow flag report one ready. The reward and failure
 * callbacks record the outcome in isShown. When the ad closes, a delayed task turns that outcome
 * into a Reward or NoReward code, sends it with the stored GamePoint through
 * swipebrickking.doneVideoCallbackGL, and resets isShown. All state is static, so every instance
 * shares it.
 */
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

public class IronsourceVideoAds {
    private static final String APPID = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * These four codes are the first argument to doneVideoCallbackGL: 0 or 1 report availability,
     * and 2 or 3 report the result of a closed video.
     */
    private static final int HasVideo = 1;
    private static final int NoReward = 3;
    private static final int NoVideo = 0;
    private static final int Reward = 2;
    /**
     * Holds the last value that onRewardedVideoAvailabilityChanged reported. It stays false until
     * the first callback, so no video can show before then.
     */
    private static boolean isCanShow = false;
    /**
     * Holds the point passed to the latest showVideoAd. It is echoed back unchanged in the close
     * result, even if that call did not show a video.
     */
    private static int GamePoint = 0;

    /**
     * Outcome of the current video: -1 means no callback yet, 0 means show failed and 1 means
     * rewarded. It is reset to -1 after each close.
     */
    private static int isShown = -1;

    public IronsourceVideoAds(Activity activity) {
        init(activity);
    }

    public boolean isVideoAvailable() {
        Log.d("IronSource", "into isVideoAvailable:isCanShow = " + isCanShow);
        // Both must hold, so a stale true from the SDK alone cannot start a show while the cached
        // flag is false, and the reverse also holds.
        return IronSource.isRewardedVideoAvailable() && isCanShow;
    }

    public void showVideoAd(int videoPoint) {
        Log.d("IronSource", "into showVideoAd:videoPoint = " + videoPoint +
                " onRewardedVideoAvailabilityChanged: available = " + isCanShow + " IronSource.isRewardedVideoAvailable() " + IronSource.isRewardedVideoAvailable());
        // Stored before the availability check, so a refused show still overwrites the point used
        // by the next close report.
        GamePoint = videoPoint;
        if (isVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    private void init(Activity activity) {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoAdClosed() {
                Log.d("IronSource", "into onRewardedVideoAdClosed");
                // The 500 ms delay lets a reward or failure callback that comes just after the
                // close still set isShown before the switch reads it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Example: the reward fires, the user closes, GamePoint is 7, so Reward
                        // (2) and 7 are sent. If the user closes without any callback, NoReward
                        // (3) and 7 are sent.
                        switch (IronsourceVideoAds.isShown) {
                            case -1:
                                Log.d("IronSource", "into onRewardedVideoAdClosed---case -1：no callback");
                                swipebrickking.doneVideoCallbackGL(NoReward, IronsourceVideoAds.GamePoint);
                                break;
                            case 0:
                                Log.d("IronSource", "into onRewardedVideoAdClosed---case 0：show failed");
                                swipebrickking.doneVideoCallbackGL(NoReward, IronsourceVideoAds.GamePoint);
                                break;
                            case 1:
                                Log.d("IronSource", "into onRewardedVideoAdClosed---case 1：show success");
                                swipebrickking.doneVideoCallbackGL(Reward, IronsourceVideoAds.GamePoint);
                                break;
                            default:
                                break;
                        }
                        // Reset so that an outcome left over from this video cannot decide the
                        // next one.
                        IronsourceVideoAds.isShown = -1;
                    }
                }, 500);
            }

            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d("IronSource", "onRewardedVideoAvailabilityChanged: available = " + available + " IronSource.isRewardedVideoAvailable() " + IronSource.isRewardedVideoAvailable());
                IronsourceVideoAds.isCanShow = available;
                if(available){
                    AdEventSender.sendEvent(2, 0);
                }
                // isCanShow was just set, so this sends HasVideo only when available is true and
                // the SDK also reports a video ready. The point is always 0 here.
                swipebrickking.doneVideoCallbackGL(isVideoAvailable() ? HasVideo : NoVideo, 0);
            }

            public void onRewardedVideoAdStarted() {
                Log.d("IronSource", "onRewardedVideoAdStarted");
                AdEventSender.sendEvent(1, 0);
            }

            public void onRewardedVideoAdEnded() {
                Log.d("IronSource", "onRewardedVideoAdEnded");
            }

            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.d("IronSource", "onRewardedVideoAdShowFailed");
                isShown = 0;
                AdEventSender.sendEvent(4, 0);
            }

            public void onRewardedVideoAdClicked(Placement placement) {
                AdEventSender.sendEvent(5, 0);
            }

            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d("IronSource", "onRewardedVideoAdRewarded");
                isShown = 1;
                AdEventSender.sendEvent(3, 0);
            }
        });
        IntegrationHelper.validateIntegration(activity);
        IronSource.setAdaptersDebug(true);
        IronSource.shouldTrackNetworkState(activity, true);
        // In a GDPR-enforced country, consent follows whether the player agreed. Everywhere else
        // consent is granted.
        if(NetworkJNI.checkIsGDPREnforcedCountry()){
            if(NetworkJNI.checkIfGDPRAgreedAdStayInformed()){
                IronSource.setConsent(true);
            }else{
                IronSource.setConsent(false);
            }
        }else{
            IronSource.setConsent(true);
        }
        // The listener and consent are set before init, so the first availability change is
        // already handled.
        IronSource.init(activity, APPID, new IronSource.AD_UNIT[]{IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO});
        AdEventSender.sendEvent(1, 0);
    }
}
