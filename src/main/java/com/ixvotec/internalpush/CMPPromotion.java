/*
 * Static entry points that game code calls for in-house promotions: family games, result page and
 * settings cards, open and insert screens, and rewarded videos. Each method hands off to a
 * singleton (Family, ResultPage, Setting, OpenScreen, InsertScreen) or to InnerPushVideoManager.
 * Card data reaches the caller as strings, and the click methods wrap those strings back into
 * typed objects. The two red-dot methods share one family-games priority flag, so when both sides
 * are initialised and both want a dot, that flag decides which side shows it.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.NetUtil;
import com.ixvotec.base.util.webview.ui.WebViewActivity;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowFamily;
import com.ixvotec.internalpush.data.InfoForShowResultPg;
import com.ixvotec.internalpush.data.InfoForShowSetting;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.video.InnerPushVideoManager;

public class CMPPromotion {

    /**
     * 设置 Debug模式，
     * @param isDebug  true-开启；false-关闭
     */
    public static void setDebugModel(boolean isDebug) {
        CMLog.setDebugModel(isDebug);
    }

    public static int getNetworkState() {
        // Uses the SDK-wide static context instead of taking a context parameter, like
        // startWebView below.
        return NetUtil.getNetworkState(IxvoTecSDK.mContext);
    }

    /**
     * 家族游戏推广 自己权重判断
     * @return  是否可以展示
     */
    public static boolean canShowFamilyGamesCard(Context context) {
        return Family.getInst().canShowFamilyCard(context);
    }

    /**
     * 结算页推广 自己权重判断
     * @return  是否可以展示
     */
    public static boolean canShowResultCard(Context context, int scense, boolean isNewPlayer) {
        return ResultPage.getInst().canShow(context, scense, isNewPlayer);
    }

    /**
     * 设置页推广数据 自己权重判断
     * @return  是否可以展示
     */
    public static boolean canShowSettingCard(Context context) {
        return Setting.getInst().canShowSettingCard(context);
    }



    /**
     * 家族游戏推广是否有红点，在配置红点的情况下，才判断与设置页的优先级
     * @return  是否可以展示红点
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        boolean canShow = Family.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:" + canShow);

        //配置了 设置页红点 && 成功返回了设置页接口
        if (canShow && InternalPushManager.isSettingInit && Setting.getInst().canShowRedDot(context)) {
            boolean isRedDotPriorityHigherThanSetting = Family.getInst().isRedDotPriorityHigherThanSetting(context);
            CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot   家族游戏是否展示红点优先:" + isRedDotPriorityHigherThanSetting);
            // canShow is already true here, so the result equals the priority flag. For example,
            // if both want a dot and the flag is false, this returns false while
            // canShowSettingCardRedDot returns true.
            canShow = (canShow) && isRedDotPriorityHigherThanSetting;
        }

        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:" + canShow);
        return canShow;
    }

    /**
     * 设置页推广是否有红点，在配置红点的情况下，才判断与家族游戏的优先级
     * @return  是否可以展示红点
     */
    public static boolean canShowSettingCardRedDot(Context context) {
        boolean canShow = Setting.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:" + canShow);

        //配置了 家族游戏红点 && 成功返回了家族游戏接口
        if (canShow && InternalPushManager.isFamilyGameInit && Family.getInst().canShowRedDot(context)) {
            boolean isRedDotPriorityHigherThanSetting = Family.getInst().isRedDotPriorityHigherThanSetting(context);
            CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot   家族游戏是否展示红点优先:" + isRedDotPriorityHigherThanSetting);
            // Negates the same flag used in canShowFamilyGamesRedDot, so with both dots wanted the
            // two methods give opposite answers.
            canShow = (canShow) && !isRedDotPriorityHigherThanSetting;
        }

        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:" + canShow);
        return canShow;
    }

    /**
     * 获取 家族游戏推广 卡片数据
     * @return  卡片数据，可能为空
     */
    public static String getFamilyGamesData(Context context) {
        return Family.getInst().getInfoForShow(context);
    }

    /**
     * 获取 结算页推广 卡片数据
     * @return  卡片数据，可能为空
     */
    public static String getResultCardData(Context context) {
        return ResultPage.getInst().getInfoForShow(context);
    }
    /**
     * 结算页广告实体数据
     */
    public static InfoForShowResultPg getResultCardDataNt(Context context) {
        // Same card as getResultCardData, but returned as a typed object instead of a string.
        return ResultPage.getInst().getInfoForShowNt(context);
    }

    /**
     * 获取 设置页推广 卡片数据
     * @return  卡片数据，可能为空
     */
    public static String getSettingCardData(Context context) {
        return Setting.getInst().getInfoForShow(context);
    }
    /**
     * 设置页推广 卡片
     * @return  卡片数据，可能为空
     */
    public static InfoForShowSetting getSettingCardDataNt(Context context) {
        return Setting.getInst().getInfoForShowNt(context);
    }

    /**
     * 是否可以展示激励广告
     */
    public static boolean canShowRewardedVideo(int scene, boolean isNewPlayer) {
        return InnerPushVideoManager.isPlayable(scene, isNewPlayer);
    }

    /**
     * 是否可以展示“激励广告”触顶播放
     */
    public static boolean canShowHitTopRewardedVideo(int scenes, boolean isNewPlayer) {
        return InnerPushVideoManager.isHitTopPlayable(scenes, isNewPlayer);
    }

    /**
     * 展示“激励广告”
     */
    public static boolean showRewardedVideo(int scenes) {
        return InnerPushVideoManager.startPlay(scenes);
    }


    /**
     * 展示 插屏 推广
     * @param  activity  上下文
     */
    public static void showInsertScreen(Activity activity) {
        InsertScreen.getInst().show(activity);
    }

    /**
     * 展示 开屏 推广
     * @param  activity  上下文
     */
    public static void showOpenScreen(Activity activity) {
        OpenScreen.getInst().show(activity);
    }


    /**
     * 开屏 推广 自己权重判断
     * @return  是否可以展示
     */
    public static boolean canShowOpenScreen(Context context, int scense, boolean isNewPlayer) {
        // Unlike the other checks, this one logs the scene, player state and result under the
        // internal_push tag before returning.
        boolean canShow = OpenScreen.getInst().canShow(context, scense, isNewPlayer);
        CMLog.d("internal_push", "CMPPromotion.canShowOpenScreen  scenes:" + scense + "    isNewPlayer:" + isNewPlayer + "   canShowOpenScreen:" + canShow);
        return canShow;
    }

    /**
     * 插屏 推广 自己权重判断
     * @return  是否可以展示
     */
    public static boolean canShowInsertScreen(Context context) {
        // The insert screen check takes no scene or player state, so it passes scene 0 and
        // isNewPlayer false.
        return InsertScreen.getInst().canShow(context, 0, false);
    }

    /**
     * 切换语言
     * @param language  语言
     * @param country  国家
     */
    public static boolean changeLanguage(String language,String country) {
        return  CloudHeplerProxy.changeLanguage(language, country);
    }


    /**
     * 开始 webview 展示 接口的目的页面
     * @param url 目的页面地址
     */
    public static void startWebView(String url){
        WebViewActivity.StartWebViewActivity(IxvoTecSDK.mContext,url,0);
    }
    /**
     * 结算页推广 点击回调
     * @param infoForShow  卡片数据
     */
    public static void clickResultCard(Context context, String infoForShow) {
        // Wraps the card string back into an InfoForShowResultPg for the click handler, so the
        // string must be in the form that constructor reads.
        ResultPage.getInst().onClickAd(context,new InfoForShowResultPg(infoForShow));
    }

    /**
     * 设置页推广 点击回调
     * @param infoForShow  卡片数据
     */
    public static void clickSettingCard(Context context, String infoForShow) {
        Setting.getInst().onClickAd(context,new InfoForShowSetting(infoForShow));
    }
    /**
     * 家族游戏推广 点击回调
     * @param infoForShow  卡片数据
     */
    public static void clickFamilyGameCard(Context context, String infoForShow) {
        Family.getInst().onClickAd(context,new InfoForShowFamily(infoForShow));
    }
    /**
     * 注册 设置页推广 监听，
     * @param listener  回调监听
     */
    public static void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        // The listener is kept only when InternalPushManager already holds a callback; otherwise
        // it is dropped. The held callback must be a CMPPromotionCallBack, or the cast throws
        // ClassCastException.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            ((CMPPromotionCallBack) InternalPushManager.getInnerPushCallBack()).setSettingsPushUpdateListener(listener);
        }
    }
    /**
     * 注册 家族游戏推广 监听，
     * @param listener  回调监听
     */
    public static void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
        if (InternalPushManager.getInnerPushCallBack() != null) {
            ((CMPPromotionCallBack) InternalPushManager.getInnerPushCallBack()).setFamilyGamesPushUpdateListener(listener);
        }
    }
    /**
     * 视频奖励 关闭监听
     */
    public static void setVideoClosedListener(OnVideoClosedListener listener) {
        // Same rule as the push listeners: the listener is dropped when no video callback exists,
        // and the callback must be a CMPPromotionVideoCallBack for the cast.
        if (InnerPushVideoManager.mInnerPushVideoCallBack != null) {
            ((CMPPromotionVideoCallBack) InnerPushVideoManager.mInnerPushVideoCallBack).setVideoClosedListener(listener);
        }
    }

    /**
     * 内部广告 通过app包名数据检测 安装与否标示
     */
    public static boolean isInnerPushAppInstalled(Context context, String infoForShow){
        boolean isInstalled = false ;
        // Null or empty card data counts as not installed and skips parsing.
        if(TextUtils.isEmpty(infoForShow)){
            return isInstalled ;
        }
        InfoForShow data = new InfoForShow() ;
        // Any card string is parsed into a plain InfoForShow, whatever card type it came from, so
        // CommonUtil can check installation from it.
        data.fromJson(infoForShow);
        isInstalled = CommonUtil.isInnerPushAppInstalled(context,data);
        return isInstalled;
    }

    /**
     * 数据上报
     */
    public static void reportData(String event,String attack){
        IxvoTecSDK.reportData(event, attack);
    }

}
