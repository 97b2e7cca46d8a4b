/*
 * Routes share requests from game code to per-platform share helpers, falling back to the system
 * share path when the target app is not installed. Most methods first open LoginShareEntryActivity
 * and only build and send the share inside its StartUpCallback, using the activity returned by
 * getActivityRef() rather than the caller's. shareImageToFacebookTimeLine skips that step and
 * shares straight from the caller, and the WeChat methods hand the request to a registered
 * IShareWechat listener without opening it. Install checks read the SDK-wide LoginSDK.mContext,
 * and the Facebook, Twitter and Instagram paths also write the process-wide
 * ShareCommons.sShareContentType flag before sharing.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;

/**
 * describe: 分享；新分享的整理，静态形式
 */
public class CMPShareUtils {

    /**
     * Side length, in pixels, of the square Weibo thumbnail. Both width and height are forced to
     * this value, so a 480x240 image becomes a 120x120 bitmap and its aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 120;
    public static final int SYSTEM_SHARE_REQUEST = 1001;

    /**
     * 判断messenger app 是不是已经安装
     */
    public static boolean isMessengerInstalled() {
        // Each install check here passes LoginSDK.mContext to Commons, so the answer depends on
        // the context the SDK holds at the moment of the call.
        return Commons.isMessengerInstalled(LoginSDK.mContext);
    }

    /**
     * 判断facebook app 是不是已经安装
     */
    public static boolean isFacebookInstalled() {
        return Commons.isFacebookInstalled(LoginSDK.mContext);
    }

    /**
     * 判断twitter app 是不是已经安装
     */
    public static boolean isTwitterInstalled() {
        return Commons.isTwitterInstalled(LoginSDK.mContext);
    }

    /**
     * 判断微信app是否安装
     */
    public static boolean isWechatInstalled() {
        return Commons.isWechatInstalled(LoginSDK.mContext);
    }

    /**
     * 判断QQ app 是不是已经安装
     */
    public static boolean isQQInstalled() {
        return Commons.isQQInstalled(LoginSDK.mContext);
    }

    /**
     * 判断sina weibo app 是不是已经安装
     */
    public static boolean isSinaWeiboInstalled() {
        return Commons.isSinaWeiboInstalled(LoginSDK.mContext);
    }

    /**
     * 分享链接给facebook时间轴
     * @param sceneType 统计分享场景类型
     * @param webPageUrl 转发的链接
     * @param title 标题
     * @param description 描述
     * @param imageUrl 图片链接
     */
    public static void shareWebPageUrlToFacebookTimeLine(final Activity activity, final int sceneType, final String webPageUrl, final String title, final String description, final String imageUrl) {
        // The caller's activity is only logged and null-checked; the share itself runs later, from
        // the entry activity, once the callback fires.
        CMLog.d("CMPShareUtils.shareWebPageUrlToFacebookTimeLine  activity:" + activity);
        if(activity==null)
            return;
        // Nothing is shared until the entry activity reports it has started. The content is
        // captured through the final parameters, so changes the caller makes to its own variables
        // afterwards are not seen.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                // If the entry activity reference is already gone when the callback runs, the
                // method ends without sharing and without reporting anything to the caller.
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    // This is a static, process-wide flag, so each share that sets it overwrites
                    // the value left by the previous one.
                    ShareCommons.sShareContentType = 1;
                    ShareContent oContent = new ShareContent();
                    oContent.setScene(sceneType);
                    oContent.setTitle(title);
                    oContent.setDesc(description);
                    oContent.setTargetUrl(webPageUrl);
                    oContent.setImageUrl(imageUrl);
                    // The install check runs inside the callback, so it reflects the device state
                    // when the entry activity starts, not when the method was called.
                    if (Commons.isFacebookInstalled(LoginSDK.mContext)) {
                        // In this class the share type given to shareToFacebook always matches its
                        // third argument: 2 on the timeline paths and 3 on the Messenger paths.
                        // Content type 1 marks the link form, and the image methods use 2 instead.
                        oContent.setShareType(2);
                        oContent.setShareContentType(1);
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, oContent, 2);
                    } else {
                        // Share type 5 is set before every fallback to shareToSystem in this
                        // class. No Facebook-specific content type is set in this branch.
                        oContent.setShareType(5);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * 分享图片到facebook时间轴
     * @param sceneType 统计分享场景类型
     * @param imagePath 要分享图片的路径
     */
    public static void shareImageToFacebookTimeLine(final Activity activity, final int sceneType, final String imagePath) {
        // Unlike the other Facebook and Messenger methods, this one does not open the entry
        // activity. It builds and sends the content at once, on the caller's activity, during the
        // call itself.
        CMLog.d("CMPShareUtils.shareImageToFacebookTimeLine  activity:" + activity);
        if(activity==null)
            return;
        // The flag is set synchronously here, before either branch, so it is already updated when
        // the method returns.
        ShareCommons.sShareContentType = 1;
        ShareContent oContent = new ShareContent();
        oContent.setScene(sceneType);
        // Only the local image path is carried. No title, description or link is set for an image
        // share.
        oContent.setImgPath(imagePath);
        if (Commons.isFacebookInstalled(LoginSDK.mContext)) {
            oContent.setShareType(2);
            oContent.setShareContentType(2);
            // The caller's activity, not an entry activity, is passed to the helper, so the share
            // starts from the caller's screen.
            ShareHelper.getInstance().shareToFacebook(activity, oContent, 2);
        } else {
            oContent.setShareType(5);
            ShareHelper.getInstance().shareToSystem(activity, oContent);
        }
    }

    /**
     * 分享链接到facebook messenger
     * @param sceneType 统计分享场景类型
     * @param webPageUrl 转发的链接
     * @param title 标题
     * @param description 描述
     * @param imageUrl 图片链接
     */
    public static void shareWebPageUrlToFacebookMessenger(final Activity activity, final int sceneType, final String webPageUrl, final String title, final String description, final String imageUrl) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToFacebookMessenger  activity:" + activity);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    ShareCommons.sShareContentType = 1;
                    ShareContent oContent = new ShareContent();
                    oContent.setScene(sceneType);
                    oContent.setTitle(title);
                    oContent.setDesc(description);
                    oContent.setTargetUrl(webPageUrl);
                    oContent.setImageUrl(imageUrl);
                    // Messenger availability is checked separately from the Facebook app, so a
                    // device with only Facebook installed still goes through the system share
                    // route here.
                    if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                        oContent.setShareType(3);
                        oContent.setShareContentType(1);
                        // Messenger shares go through the same shareToFacebook helper. The third
                        // argument 3 matches the share type set on the content just above, which
                        // keeps them apart from timeline shares.
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, oContent, 3);
                    } else {
                        oContent.setShareType(5);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * 分享图片到facebook messenger
     * @param sceneType 统计分享场景类型
     * @param imagePath 要分享图片的路径
     */
    public static void shareImageToFacebookMessenger(final Activity activity, final int sceneType, final String imagePath) {
        CMLog.d("CMPShareUtils.shareImageToFacebookMessenger  activity:" + activity);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    ShareCommons.sShareContentType = 1;
                    ShareContent oContent = new ShareContent();
                    oContent.setScene(sceneType);
                    // The image is passed as a path only. Unlike the Weibo image path, no bitmap
                    // is decoded or scaled here.
                    oContent.setImgPath(imagePath);
                    if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                        oContent.setShareType(3);
                        oContent.setShareContentType(2);
                        ShareHelper.getInstance().shareToFacebook(eEntryActivity, oContent, 3);
                    } else {
                        oContent.setShareType(5);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * 分享到推特
     * @param description 文字内容
     * @param targetUrl 链接
     * @param imgPath 要分享图片的路径
     * @param sceneType 统计分享场景类型
     */
    public static void shareToTwitter(final Activity activity, final int sceneType, final String description, final String targetUrl, final String imgPath) {
        CMLog.d("CMPShareUtils.shareToTwitter  activity:" + activity);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    ShareCommons.sShareContentType = 1;
                    ShareContent oContent = new ShareContent();
                    // Text, link and image path all go into one ShareContent, so a single Twitter
                    // share can carry all three at once.
                    oContent.setDesc(description);
                    oContent.setTargetUrl(targetUrl);
                    oContent.setImgPath(imgPath);
                    if (Commons.isTwitterInstalled(LoginSDK.mContext)) {
                        oContent.setShareType(4);
                        // The scene is set inside each branch rather than before them. Both routes
                        // still receive the same sceneType.
                        oContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToTwitter(eEntryActivity, oContent);
                    } else {
                        oContent.setShareType(5);
                        oContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * 分享到instagram
     */
    public static void shareImageInstagram(final Activity activity, final int sceneType, final String imgPath) {
        CMLog.d("CMPShareUtils.shareImageInstagram  activity:" + activity);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    ShareCommons.sShareContentType = 1;
                    ShareContent oContent = new ShareContent();
                    oContent.setImgPath(imgPath);
                    // Instagram availability is checked through Commons directly, because this
                    // class has no public isInstagramInstalled wrapper of its own.
                    if(Commons.isInstagramInstalled(LoginSDK.mContext)){
                        // Share type 12 sends the content to the Instagram helper. As on the other
                        // routes, 5 is the fallback value that goes with shareToSystem.
                        oContent.setShareType(12);
                        oContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToInstagram(eEntryActivity, oContent);
                    }else {
                        oContent.setShareType(5);
                        oContent.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });

    }

    /**
     * 分享文字内容到微信
     * @param sceneType 统计分享场景类型
     * @param text 要分享的文字
     * @param targetScene 分享的目标场景， 可选择朋友圈；具体参考IShareWechat中的内容
     */
    public static void shareTextToWechat(Activity activity, int sceneType, String text, int targetScene) {
        // The WeChat methods neither open the entry activity nor check whether WeChat is
        // installed. Both jobs are left to whatever listener is registered.
        CMLog.d("CMPShareUtils.shareTextToWechat  activity:" + activity +"  text:"+text+"  targetScene:"+targetScene);
        if(activity==null)
            return;
        // If no IShareWechat listener has been registered with LoginShareHelper, the request is
        // dropped silently. targetScene is forwarded unchanged, and its valid values are defined
        // by the listener.
        IShareWechat listener = LoginShareHelper.getInstance().getShareWechatListener();
        if(listener != null)
            listener.shareTextToWechat(activity, text, targetScene);
    }

    /**
     * 分享图片内容到微信，可以只显示图片，
     * @param sceneType 统计分享场景类型
     * @param imagePath 图片的本地路径
     * @param targetScene 分享的目标场景， 可选择朋友圈；具体参考IShareWechat中的内容
     */
    public static void shareImageToWechat(Activity activity, int sceneType, String imagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareImageToWechat  activity:" + activity +"  imagePath:"+imagePath+"  targetScene:"+targetScene);
        if(activity==null)
            return;
        // Same listener lookup as the text path. The image is passed as a local path, and any
        // decoding or resizing is up to the listener.
        IShareWechat listener = LoginShareHelper.getInstance().getShareWechatListener();
        if(listener != null)
            listener.shareImageToWechat(activity, imagePath, targetScene);

    }

    /**
     * 将链接分享到微信
     * @param sceneType 统计分享场景类型
     * @param title 标题
     * @param description 描述
     * @param webPageUrl 链接
     * @param thumbImagePath 图片的本地路径
     * @param targetScene 分享的目标场景， 可选择朋友圈；具体参考IShareWechat中的内容
     */
    public static void shareWebPageUrlToWechat(Activity activity, int sceneType, String title, String description, String webPageUrl, String thumbImagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToWechat  activity:" + activity + "  title:"+title+"  description:"+description
                +"  webPageUrl:"+webPageUrl+"  thumbImagePath:"+thumbImagePath+"targetScene:"+targetScene);
        if(activity==null)
            return;
        // The thumbnail goes to the listener as a path, unlike the Weibo link method, which
        // decodes and scales it here.
        IShareWechat listener = LoginShareHelper.getInstance().getShareWechatListener();
        if(listener != null)
            listener.shareWebPageUrlToWechat(activity, title, description, webPageUrl,thumbImagePath, targetScene);

    }

    /**
     * 分享文字到QQ
     * @param text 要分享的文字
     * @param sceneType 统计分享场景类型
     * @param targetScene 分享的目标场景
     */
    public static void shareTextToQQ(final Activity activity,final  int sceneType, final String appName,final String text,final int targetScene) {
        // The QQ methods build no ShareContent, do not touch ShareCommons.sShareContentType, and
        // make no install check. Everything after the entry activity starts is handed to the
        // listener.
        CMLog.d("CMPShareUtils.shareTextToQQ  activity:" + activity + "  appName:"+appName+"  text:"+text
                +"  targetScene:"+targetScene);
        if(activity==null)
            return;
        // The entry activity is opened before any listener lookup, so it is launched even when no
        // QQ listener is registered; in that case nothing is shared.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    // The listener is looked up inside the callback, so a listener registered
                    // after this call but before the entry activity starts is still used.
                    IShareQQ listener = LoginShareHelper.getInstance().getShareQQListener();
                    if(listener != null)
                        listener.shareTextToQQ(eEntryActivity, appName, text, targetScene);
                }
            }
        });
    }

    /**
     * 分享图片到QQ
     * @param appName 即将要分享到QQ中的app名称
     * @param sceneType 统计分享场景类型
     * @param localImagePath 图片的本地路径
     * @param targetScene 分享的目标场景
     */
    public static void shareImageToQQ(final Activity activity, final int sceneType, final String appName,final String localImagePath,int targetScene) {
        CMLog.d("CMPShareUtils.shareImageToQQ  activity:" + activity + "  appName:"+appName+"  localImagePath:"+localImagePath);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    // appName is passed through as given along with the local image path. Unlike
                    // the Weibo image path, no thumbnail is made here.
                    IShareQQ listener = LoginShareHelper.getInstance().getShareQQListener();
                    if(listener != null)
                        listener.shareImageToQQ(eEntryActivity, appName, localImagePath, targetScene);
                }
            }
        });
    }

    /**
     * 分享链接到QQ
     * @param title 标题
     * @param sceneType 统计分享场景类型
     * @param appName 即将要分享到QQ中的app名称
     * @param summary 描述
     * @param imageUrl 图标的链接
     * @param targetUrl 即将分享到QQ中的点击对应链接
     * @param targetScene 分享的目标场景
     */
    public static void shareWebPageUrlToQQ(final Activity activity, final int sceneType, final String appName, final String title, final String summary, final String imageUrl, final String targetUrl, final int targetScene) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToQQ  activity:" + activity  +"  title:"+title+"  appName:"+appName+"  summary:"+summary+"  imageUrl:"+imageUrl
                +"targetUrl:"+targetUrl);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    IShareQQ listener = LoginShareHelper.getInstance().getShareQQListener();
                    if(listener != null)
                        listener.shareWebPageUrlToQQ(eEntryActivity, appName, title, summary, imageUrl ,targetUrl, targetScene);
                }
            }
        });
    }

    /**
     * sina weibo 分享文字
     * @param sceneType 统计分享场景类型
     * @param text 要分享的文字
     * @param targetScene 目前只能分享到sina weibo
     */
    public static void shareTextToSinaWeibo(final Activity activity, final int sceneType, final String text, int targetScene) {
        // The Weibo methods do not set ShareCommons.sShareContentType. Whatever value an earlier
        // Facebook, Twitter or Instagram share left there stays in place.
        CMLog.d("CMPShareUtils.shareTextToSinaWeibo  activity:" + activity + "  text:"+text+"  targetScene:"+targetScene);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    // The text travels in the description field. Title and link stay unset for a
                    // text-only Weibo share.
                    ShareContent oContent = new ShareContent();
                    oContent.setScene(sceneType);
                    oContent.setDesc(text);
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        // Share type 8 selects the Weibo helper. Any other outcome of the install
                        // check sends the same content through shareToSystem with type 5.
                        oContent.setShareType(8);
                        ShareHelper.getInstance().shareToSina(eEntryActivity, oContent);
                    } else {
                        oContent.setShareType(5);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * sina weibo 分享图片
     * @param sceneType 统计分享场景类型
     * @param imagePath 要分享的图片的本地路径
     * @param targetScene 目前只能分享到sina weibo
     */
    public static void shareImageToSinaWeibo(final Activity activity, final int sceneType, final String imagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareImageToSinaWeibo  activity:" + activity + "  sceneType:"+sceneType+"  imagePath:"+imagePath+"  targetScene:"+targetScene);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    ShareContent oContent = new ShareContent();
                    oContent.setScene(sceneType);
                    // The full-size path is stored as well as the thumbnail below, so the helper
                    // gets both the original file and a small icon.
                    oContent.setImgPath(imagePath);
                    // Decoding happens on the callback's thread, once per share, and loads the
                    // whole image into memory before it is scaled down.
                    Bitmap oBitmap = BitmapFactory.decodeFile(imagePath);
                    // 图片无法解码时不设置缩略图
                    if (oBitmap != null) {
                        // Filtering is on, so scaling down, for example from 1080x1080 to 120x120,
                        // uses bilinear smoothing rather than dropping pixels.
                        Bitmap btThumb = Bitmap.createScaledBitmap(oBitmap, THUMB_SIZE, THUMB_SIZE, true);
                        // 尺寸相同时返回的是同一个Bitmap，不能回收
                        if (btThumb != oBitmap) {
                            // For a 480x240 source, createScaledBitmap returns a new 120x120
                            // bitmap, so the full-size original is freed at once instead of
                            // waiting for garbage collection.
                            oBitmap.recycle();
                        }
                        // The thumbnail is the only bitmap kept on the content. If decoding
                        // failed, the icon stays unset and the share still goes ahead.
                        oContent.setBtIcon(btThumb);
                    }
                    // The install check comes after the thumbnail work, so the thumbnail is built
                    // even when the share falls back to the system route.
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        oContent.setShareType(8);
                        ShareHelper.getInstance().shareToSina(eEntryActivity, oContent);
                    } else {
                        oContent.setShareType(5);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * sina weibo 分享连接
     * @param sceneType 统计分享场景类型
     * @param title 标题
     * @param description 描述
     * @param webPageUrl 链接
     * @param thumbImagePath 图片的本地路径
     * @param targetScene 目前只能分享到sina weibo
     */
    public static void shareWebPageUrlToSinaWeibo(final Activity activity, final int sceneType, final String title, final String description, final String webPageUrl, final String thumbImagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToSinaWeibo  activity:" + activity + "  sceneType:"+sceneType+"  title:"+title+"  description:"+description
                +"  webPageUrl:"+webPageUrl+"  thumbImagePath:"+thumbImagePath + "  targetScene:"+targetScene);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    ShareContent oContent = new ShareContent();
                    // No image path is set on a Weibo link share. The image reaches the helper
                    // only as the scaled icon built from thumbImagePath.
                    oContent.setScene(sceneType);
                    oContent.setTitle(title);
                    oContent.setDesc(description);
                    oContent.setTargetUrl(webPageUrl);
                    // The thumbnail path is decoded locally. If it cannot be decoded, the link is
                    // still shared, just without an icon.
                    Bitmap oBitmap = BitmapFactory.decodeFile(thumbImagePath);
                    // 图片无法解码时不设置缩略图
                    if (oBitmap != null) {
                        Bitmap btThumb = Bitmap.createScaledBitmap(oBitmap, THUMB_SIZE, THUMB_SIZE, true);
                        // 尺寸相同时返回的是同一个Bitmap，不能回收
                        if (btThumb != oBitmap) {
                            // Freeing the decoded original keeps only the 120x120 thumbnail alive,
                            // which bounds what the content object holds to roughly 120*120*4 =
                            // 57,600 bytes in ARGB_8888.
                            oBitmap.recycle();
                        }
                        oContent.setBtIcon(btThumb);
                    }
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        oContent.setShareType(8);
                        ShareHelper.getInstance().shareToSina(eEntryActivity, oContent);
                    } else {
                        oContent.setShareType(5);
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                    }
                }
            }
        });
    }

    /**
     * 系统分享
     * @param sceneType 统计分享场景类型
     * @param imgPath 图片的本地路径
     * @param msg 要分享的文字
     */
    public static void shareToSystem(final Activity activity, final int sceneType, final String msg, final String imgPath) {
        // Goes through the entry activity like the other methods, but never checks any third-party
        // app.
        CMLog.d("CMPShareUtils.shareImageToQQ  activity:" + activity + "  sceneType:"+sceneType+"  msg:"+msg+"  imgPath:"+imgPath);
        if(activity==null)
            return;
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                if (eEntryActivity != null) {
                    // Only the text and image path are carried. No title or link is set, and
                    // ShareCommons.sShareContentType is left unchanged.
                    ShareContent oContent = new ShareContent();
                    oContent.setDesc(msg);
                    oContent.setImgPath(imgPath);
                    // Share type 5 is fixed here, so this path always uses the system share route
                    // regardless of which apps are installed.
                    oContent.setShareType(5);
                    oContent.setScene(sceneType);
                    ShareHelper.getInstance().shareToSystem(eEntryActivity, oContent);
                }
            }
        });

    }

}
