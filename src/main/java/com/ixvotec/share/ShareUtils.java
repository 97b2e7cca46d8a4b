/*
 * Starts web-page shares to WeChat, the Facebook timeline and Facebook Messenger. The WeChat path
 * calls the handler from LoginRegistry directly. Both Facebook paths first launch
 * LoginShareEntryActivity and do their work in its ready callback. There each one sets
 * ShareState.mode to 1 and builds a ShareContent. It then shares through ResultDispatcher when the
 * target app can receive the share, or falls back to ResultDispatcher.open.
 */
package com.ixvotec.share;

import android.app.Activity;

import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.util.ActivityStarter;
import com.ixvotec.util.CmLog;
import com.ixvotec.login.LoginRegistry;
import com.ixvotec.login.LoginSdk;

public class ShareUtils {

    public static void shareWebPageUrlToWechat(Activity activity, int shareType, String title, String description, String webPageUrl,
                                                   String thumbImagePath, int sceneType, ShareCallback callback) {
        CmLog.log("ShareUtils.shareWebPageUrlToWechat  activity:" + activity + "  title:" + title + "  description:" + description
                + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath + "targetScene:" + sceneType);
        // With a null activity or no registered handler, nothing happens and the callback is never
        // invoked.
        if (activity != null) {
            CmLog.log("ShareUtils:shareWechat");
            // The registry's login handler is the object that also carries out WeChat sharing.
            WechatShareHandler wechatShareHandler = LoginRegistry.getInstance().getLoginHandler();
            CmLog.log("ShareUtils:Boolean shareWechat-null = " + String.valueOf(wechatShareHandler==null));
            if (wechatShareHandler != null) {
                CmLog.log("ShareUtils:shareWebPageUrlToWechat");
                wechatShareHandler.shareWebPage(activity, title, description, webPageUrl, thumbImagePath, sceneType, callback);
            }
        }
    }


    public static void shareWebPageUrlToFacebookTimeLine(Activity activity, final int sceneType, final String webPageUrl,
                                                         final String title, final String description,
                                                         final String thumbImagePath, final ShareCallback callback) {
        CmLog.log("ShareUtils.shareWebPageUrlToFacebookTimeLine  activity:" + activity);
        if(activity == null) return;
        // The share waits until the entry activity reports ready. The caller's activity only
        // launches it, and the work runs on the activity from
        // LoginShareEntryActivity.getActivity().
        LoginShareEntryActivity.start(activity, new LoginShareEntryActivity.LoginReadyCallback() {
            @Override
            public void run() {
                    Activity activity = LoginShareEntryActivity.getActivity();
                    // If no entry activity is available when the callback runs, the share is
                    // skipped and the callback is never invoked.
                    if(activity != null){
                        // Setting mode 1 makes FbEventLogger.getCurrentAreaCode return 6200 from
                        // here on.
                        ShareState.mode = 1;

                            ShareContent shareContent = new ShareContent();
                            shareContent.setSceneType(sceneType);
                            shareContent.setThumbImagePath(thumbImagePath);
                            shareContent.setDescription(description);
                            shareContent.setTitle(title);
                            shareContent.setWebPageUrl(webPageUrl);
                            // Here the same value, 2, is used both as the content's shareType and
                            // as the dispatcher's type argument.
                            if (ActivityStarter.canShareToFacebook(LoginSdk.appContext)) {
                                shareContent.setShareType(2);
                                shareContent.setPlatform(1);
                                ResultDispatcher.getInstance().share(activity, shareContent, 2, callback);
                            } else {
                                // Type 5 marks the fallback. open takes no callback, so the caller
                                // receives no result on this branch.
                                shareContent.setShareType(5);
                                ResultDispatcher.getInstance().open(activity, shareContent);
                            }
                    }
            }
        });

    }

    public static void shareWebPageUrlToFacebookMessenger(Activity activity, final int sceneType, final String webPageUrl,
                                                          final String title, final String description,
                                                          final String thumbImagePath, final ShareCallback callback) {
        CmLog.log("ShareUtils.shareWebPageUrlToFacebookMessenger  activity:" + activity);
        if(activity == null) return;
        LoginShareEntryActivity.start(activity, new LoginShareEntryActivity.LoginReadyCallback() {
            @Override
            public void run() {
                Activity activity = LoginShareEntryActivity.getActivity();
                // Same flow as the timeline method, except that it checks whether Messenger can
                // share.
                if(activity != null){
                    ShareState.mode = 1;
                    ShareContent shareContent = new ShareContent();
                    shareContent.setSceneType(sceneType);
                    shareContent.setThumbImagePath(thumbImagePath);
                    shareContent.setDescription(description);
                    shareContent.setTitle(title);
                    shareContent.setWebPageUrl(webPageUrl);
                    if (ActivityStarter.canShareToMessenger(LoginSdk.appContext)) {
                        // Messenger uses 3 both as the shareType and as the dispatcher argument.
                        shareContent.setShareType(3);
                        shareContent.setPlatform(1);
                        ResultDispatcher.getInstance().share(activity, shareContent, 3, callback);
                    } else {
                        // As with the timeline, the fallback opens the content and never reports
                        // back to the callback.
                        shareContent.setShareType(5);
                        ResultDispatcher.getInstance().open(activity, shareContent);
                    }
                }

            }
        });

    }


}
