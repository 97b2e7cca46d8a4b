/*
 * Decides which promotion cards of the family-popup section can be shown, working on the inherited
 * card list mInfoList and filling mAdCansShowList with the cards that pass. startAsynPreLoadImg
 * parses this section's cloud JSON, reports whether any card is still time-valid and queues icon
 * downloads. canShow clears the result lists, refreshes local icon paths through getDataList, runs
 * every card through the FilterHelper chain, retries after resetting used-up rotation counts, and
 * then appends installed-app cards. getInfoForShow always calls canShow before turning the result
 * into JSON; canShowRedDot calls it only when the result list is empty. The single instance from
 * getInstance keeps the application context, which InternalPushManager also receives.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.internalpush.Family;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.ipc.IpcSpHelper;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.internalpush.utils.imgutil.ImagePathUtil;
import com.ijinshan.cloudconfig.b.a_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 家族
 */
public class FamilyParseCloudData extends ParseCloudDataBase {

    /**
     * Set once by getInstance and never cleared, so the context passed on later calls is ignored.
     */
    private static FamilyParseCloudData mInstance = null;

    /**
     * Cleared by canShow and startAsynPreLoadImg, and set to true by getInfoForShow once it has
     * built a non-empty JSON array.
     */
    protected boolean mCurInfoHaveShowedOnece = false;

    /**
     * Keeps the application context, also in InternalPushManager.mContext, and registers this
     * object with ImagePathUtil.
     */
    private FamilyParseCloudData(Context context) {
        // Keeping the application context rather than the caller's stops this long-lived singleton
        // from holding a shorter-lived context.
        mContext = context.getApplicationContext();
        // Must run before the SharePreferenceHelper.getLong reads made during filtering.
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    /**
     * Mirrors the canShow chain but keeps only cards whose app is installed, appending to
     * mAdCansShowList without clearing it, so its cards follow those canShow already collected;
     * returns true if it added at least one.
     */
    private boolean addHaveInstalledAppToShowList() {
        CMLog.d("internal_push", "FamilyParseCloudData.addHaveInstalledAppToShowList()");
        boolean canShow = false;
        if (!mInfoList.isEmpty()) {
            // The keys carry the section name as a suffix, e.g.
            // "last_show_open_screen_timesection_family_popup"; 0 is used when nothing was stored
            // yet.
            long lastOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
            long lastHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);
            int cardCount = mInfoList.size();
            for (int i = 0; i < cardCount; i++) {
                Info nativeInfo = mInfoList.get(i);
                if (nativeInfo != null) {
                    // 检查安装状态：只取已安装的应用
                    FilterHelper.s_error_code_check = 0;
                    // The negation is what selects installed apps. The shared static error code
                    // was zeroed just above, so the value logged reflects only this card.
                    if (!FilterHelper.checkIsNotInstalled(mContext, nativeInfo)) {
                        //时效
                        if (FilterHelper.checkTimeValid(nativeInfo)) {
                            //看过该卡片的正向频率检测
                            if (FilterHelper.checkInterval(nativeInfo, lastOpenScreenTime, lastHitTopTime)) {
                                //看过该卡片的最大次数检测
                                if (FilterHelper.checkShowTimes(nativeInfo)) {
                                    // 点过该卡片的做逆向频率检测
                                    if (FilterHelper.checkIsNotClicked(nativeInfo)) {
                                        //检查卡片icon图标是否存在
                                        if (FilterHelper.checkIconImgDownloaded(nativeInfo)) {
                                            canShow = true;
                                            // getInstance returns this same singleton. Status 2
                                            // marks the card here, while getInfoForShow records
                                            // status 1 for reported shows.
                                            FamilyParseCloudData.getInstance(mContext).updateShowedStatus(nativeInfo.getProId(), 2);
                                            mAdCansShowList.add(nativeInfo);
                                            CMLog.d("internal_push", "name:" + nativeInfo.getProName() + "  pro_id:" + nativeInfo.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        CMLog.d("internal_push", "FamilyParseCloudData.getHaveInstalledToShowList()  canShow:" + canShow + "   mAdCansShowList.size()" + mAdCansShowList.size());
        return canShow;
    }

    public static FamilyParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FamilyParseCloudData(context);
        }
        return mInstance;
    }


    /**
     * Second pass used when the first filter pass found nothing: rotation counters are reset,
     * saved, and the same check chain runs again, this time recording why each failing card was
     * rejected.
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean report) {
        CMLog.d("internal_push", "FamilyParseCloudData.resetHaveRotationTimesAndCheckAgain()");
        boolean canShow = false;
        // 重置已轮询次数
        for (Info nativeInfo : mInfoList) {
            if (nativeInfo != null) {
                // Only cards whose quota is used up are reset: with rotationTimes 3, a count of 3
                // becomes 0 while a count of 1 stays 1.
                if (nativeInfo.getHaveRotationTimes() >= nativeInfo.getRotationTimes()) {
                    nativeInfo.setHaveRotationTimes(0);
                }
            }
        }
        // 轮询结果保存本地
        savePromotionStatus(mInfoList);
        //检查条件
        long lastOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
        // The timestamps are read after savePromotionStatus, so the check uses the stored values
        // under the same section-suffixed keys as canShow.
        long lastHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);
        int cardCount = mInfoList.size();
        // Collects "proId:errorCode" entries joined by "!": cards 101 failing with code 3 and 205
        // with code 5 give "101:3!205:5".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cardCount; i++) {
            Info nativeInfo = mInfoList.get(i);
            if (nativeInfo != null) {
                // 检查安装状态
                FilterHelper.s_error_code_check = 0;
                if (FilterHelper.checkIsNotInstalled(mContext, nativeInfo)
                        //时效
                        && FilterHelper.checkTimeValid(nativeInfo)
                        //看过该卡片的正向频率检测
                        && FilterHelper.checkInterval(nativeInfo, lastOpenScreenTime, lastHitTopTime)
                        //看过该卡片的最大次数检测
                        && FilterHelper.checkShowTimes(nativeInfo)
                        // 点过该卡片的做逆向频率检测
                        && FilterHelper.checkIsNotClicked(nativeInfo)
                        //检查卡片icon图标是否存在
                        && FilterHelper.checkIconImgDownloaded(nativeInfo)) {
                    mAdCansShowList.add(nativeInfo);
                    canShow = true;
                    CMLog.d("internal_push", "name:" + nativeInfo.getProName() + "  pro_id:" + nativeInfo.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                } else {
                    // The separator goes only between entries, so there is none before the first
                    // or after the last.
                    if (builder.length() != 0) {
                        builder.append("!");
                    }
                    builder.append(String.valueOf(nativeInfo.getProId()));
                    builder.append(":");
                    builder.append(String.valueOf(FilterHelper.s_error_code_check));

                    // The rejected card and its failure code are kept in
                    // materialNotDownloadedInfoList, which canShow clears on each call.
                    addMaterialNotDownloadInfo(nativeInfo, FilterHelper.s_error_code_check);
                    CMLog.d("internal_push", "name:" + nativeInfo.getProName() + "  pro_id:" + nativeInfo.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                }
            }
        }
        CMLog.d("internal_push", "FamilyParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size() + "  mAdCansShowList.size()" + mAdCansShowList.size() + "  report:" + report);
        // Overwritten on every second pass; reportCannotShow sends whatever string this pass left.
        mErrorCodeStr = builder.toString();
        if (!canShow) {
            // The failure report is sent only when no card passed even after the reset.
            doReportOfMaterialNotDownload(7);
        }
        return canShow;
    }

    /**
     * Rebuilds the result lists from scratch on every call, so their contents always come from the
     * latest call.
     */
    @Override
    public boolean canShow(boolean doParse, boolean report) {
        CMLog.d("internal_push", "FamilyParseCloudData.canShow()");
        boolean canShow = false;
        mCurInfoHaveShowedOnece = false;
        // 清空之前的数据
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        // 取得数据：本地保存或则重新解析
        getDataList();

        //检查条件
        if (!mInfoList.isEmpty()) {
            // The same section-suffixed timestamps serve as the baseline for every card in this
            // pass.
            long lastOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
            long lastHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);
            int cardCount = mInfoList.size();
            for (int i = 0; i < cardCount; i++) {
                Info nativeInfo = mInfoList.get(i);
                if (nativeInfo != null) {
                    // 检查安装状态
                    FilterHelper.s_error_code_check = 0;
                    // Because && stops at the first failing check, later checks are not run for a
                    // rejected card, and the logged code belongs to that first failure.
                    if (FilterHelper.checkIsNotInstalled(mContext, nativeInfo)
                            //时效
                            && FilterHelper.checkTimeValid(nativeInfo)
                            //看过该卡片的正向频率检测
                            && FilterHelper.checkInterval(nativeInfo, lastOpenScreenTime, lastHitTopTime)
                            //看过该卡片的最大次数检测
                            && FilterHelper.checkShowTimes(nativeInfo)
                            // 点过该卡片的做逆向频率检测
                            && FilterHelper.checkIsNotClicked(nativeInfo)
                            //检查卡片icon图标是否存在
                            && FilterHelper.checkIconImgDownloaded(nativeInfo)) {
                        // 可使用该卡片，添加到结果集mAdCansShowList中
                        mAdCansShowList.add(nativeInfo);
                        canShow = true;
                        CMLog.d("internal_push", "name:" + nativeInfo.getProName() + "  pro_id:" + nativeInfo.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    } else {
                        // 该卡片不可用，输出原因
                        CMLog.d("internal_push", "name:" + nativeInfo.getProName() + "  pro_id:" + nativeInfo.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }
                }
            }
            CMLog.d("internal_push", "FamilyParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size() + "  mAdCansShowList.size()" + mAdCansShowList.size());
            // The reset-and-retry runs only when this pass produced no card, so rotation counts
            // stay as they are while any card is showable.
            if (!canShow) {
                // 重置轮询信息后，看是否得到可使用的卡片
                canShow = resetHaveRotationTimesAndCheckAgain(report);
            }
        } else {
            CMLog.d("internal_push", "FamilyParseCloudData.canShow()  没有数据");
            if (report) {
                // doParse only chooses this report code: 17 when true, 16 when false.
                int magic = doParse ? 17 : 16;
                ReportInfocHelper.getInst().reportNeituiApp(
                        7,
                        magic,
                        "",
                        0,
                        String.valueOf(10),
                        Family.getInst().getScence(),
                        0,
                        0);
            }
        }
        // The installed-app pass runs after both the first pass and the retry; it returns false on
        // an empty list, so then the result is canShow alone.
        return addHaveInstalledAppToShowList() ? true : canShow;
    }

    /**
     * Returns true when at least one showable card has never been shown, based on
     * getHaveShowedCount below 1.
     */
    public boolean canShowRedDot() {
        CMLog.d("internal_push", "FamilyParseCloudData.canShowRedDot()");
        if (mAdCansShowList.isEmpty()) {
            // Recomputes only when nothing is cached; a non-empty list from an earlier canShow is
            // reused as it is.
            canShow(false, false);
        }
        if (!mAdCansShowList.isEmpty()) {
            for (Info info : mAdCansShowList) {
                if (info != null) {
                    if (info.getHaveShowedCount() < 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns a JSON array string with one object per showable card, or null when no card passed
     * canShow.
     */
    @Override
    public String getInfoForShow(boolean doReport) {
        String jsonStr = null;
        CMLog.d("internal_push", "FamilyParseCloudData.getInfoForShow  call canShow");
        canShow(false, false);
        CMLog.d("internal_push", "FamilyParseCloudData.getInfoForShow  mAdCansShowList.size():" + mAdCansShowList.size());
        if (!mAdCansShowList.isEmpty()) {
            JSONArray array = new JSONArray();
            for (Info nativeInfo : mAdCansShowList) {
                if (nativeInfo != null) {
                    // The clicked flag is passed inverted, so a card not yet clicked yields true.
                    InfoForShowFamily nativeInfoShow = new InfoForShowFamily(
                            nativeInfo.getProId(),
                            nativeInfo.getPkgName(),
                            nativeInfo.getProName(),
                            nativeInfo.getLocalPathIconImg(),
                            nativeInfo.getTitle(),
                            nativeInfo.getSubtitle(),
                            nativeInfo.getButtonTxt(),
                            nativeInfo.getButtonTxt2(),
                            nativeInfo.getProType(),
                            nativeInfo.getRewardCounts(),
                            nativeInfo.getJumpType(),
                            nativeInfo.getJumpUrl(),
                            !nativeInfo.isHaveClicked(),
                            nativeInfo.getAppStoreInfoList(),
                            nativeInfo.getDefaultJumpUrl(),
                            nativeInfo.getPriority());
                    array.put(nativeInfoShow.toJSONObject());
                    // 上报展示时马上更新状态
                    if (doReport) {
                        // The showed status is updated before the PV report, and only when
                        // doReport is set.
                        updateShowedStatus(nativeInfo.getProId(), 1);
                        // Installed apps report state 2, others 1.
                        int appState = CommonUtil.isApplicationExsit(mContext, nativeInfo.getPkgName()) ? 2 : 1;
                        //上报PV
                        ReportInfocHelper.getInst().reportNeituiApp(7, 1, nativeInfo.getPkgName(), nativeInfo.getProId(), "", appState, 0, nativeInfo.getPriority());
                        CMLog.d("internal_push", "FamilyParseCloudData.getInfoForShow   上报展示PV");
                    }
                }
            }

            if (!mCurInfoHaveShowedOnece) {
                mCurInfoHaveShowedOnece = true;
            }

            jsonStr = array.toString();
        }
        CMLog.d("internal_push", "FamilyParseCloudData.getInfoForShow()  jsonData:" + jsonStr);
        return jsonStr;
    }

    /**
     * This name keys the preference timestamps, the cloud section fetched in startAsynPreLoadImg,
     * the icon storage path and the on/off switch.
     */
    @Override
    public String getSectionName() {
        return "section_family_popup";
    }

    /**
     * Stops at the first card whose red-dot priority equals 1; an empty list or all-null entries
     * give false.
     */
    public boolean isRedDotPriorityHigherThanSetting() {
        if (!mInfoList.isEmpty()) {
            int cardCount = mInfoList.size();
            for (int i = 0; i < cardCount; i++) {
                Info nativeInfo = mInfoList.get(i);
                if (nativeInfo != null) {
                    if (1 == nativeInfo.getPriorityRedDot()) {
                        CMLog.d("internal_push", "FamilyParseCloudData.isRedDotPriorityHigherThanSetting()   红点优先级高于设置页   id:" + nativeInfo.getProId());
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Sends the error string left by the latest resetHaveRotationTimesAndCheckAgain.
     */
    public void reportCannotShow() {
        ReportInfocHelper.getInst().reportNeituiApp(
                7,
                4,
                "",
                0,
                mErrorCodeStr,
                Family.getInst().getScence(),
                0,
                0);
    }

    /**
     * Loads and parses this section's cloud data, then downloads icons only for cards whose time
     * has not expired.
     */
    @Override
    public void startAsynPreLoadImg() {
        // 清空之前的数据
        mCurInfoHaveShowedOnece = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();

        // 取得数据
        String sectionName = getSectionName();
        String jsonData = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), sectionName);
        CMLog.d("internal_push", "FamilyParseCloudData.startAsynPreLoadImg Family card json:" + jsonData);
        CMLog.d("获取Family魔方数据--------------------" + (jsonData != null ? jsonData.length() : 0));
        // The loop below reads mInfoList as it stands after this parse.
        parseData(jsonData);

        // 提取图片Url，以便下载使用
        ArrayList<String> imgUrlList = new ArrayList<>();

        boolean isValid = false;
        for (Info nativeInfo : mInfoList) {
            if (nativeInfo != null) {
                // 有效期内卡片的配图需要下载
                if (FilterHelper.checkTimeNotExpired(nativeInfo)) {
                    // Expired cards are skipped here, so their icons are not downloaded and
                    // checkIconImgDownloaded can later reject them.
                    imgUrlList.add(nativeInfo.getIconImg());
                } else {
                    CMLog.d("internal_push", "FamilyParseCloudData.startAsynPreLoadImg  ProID:" + nativeInfo.getProId() + "  已经过期，不下载资源素材");
                }

                // 没有一个有效，判断死数据
                if (nativeInfo != null) {
                    // checkTimeValid is a separate test from checkTimeNotExpired, so a card can
                    // have its icon queued and still leave isValid false.
                    if (FilterHelper.checkTimeValid(nativeInfo)) {
                        isValid = true;
                    }
                }
            }
        }

        // No report is sent when the parsed list is empty. Code 21 means at least one card is
        // valid, and 22 means none is, in which case the encoded cloud URL goes along.
        if (!mInfoList.isEmpty()) {
            // 上报数据是否有效，无效时附带云端地址
            int magic = isValid ? 21 : 22;
            String extra = "";
            if (!isValid) {
                extra = Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            }
            ReportInfocHelper.getInst().reportNeituiApp(
                    7,
                    magic,
                    "",
                    0,
                    extra,
                    0,
                    0,
                    0);
        }

        // 下载有效图片
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), imgUrlList, null);
    }

    /**
     * Sets each card's local icon path from its URL before handing back the base list, so
     * checkIconImgDownloaded and getInfoForShow see current local paths.
     */
    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        for (Info nativeInfo : mInfoList) {
            String imgUrl = nativeInfo.getIconImg();
            String imgPath = ImagePathUtil.getImgLocalPath(mContext, getSectionName(), imgUrl);
            nativeInfo.setLocalPathIconImg(imgPath);
        }
        // The section switch defaults to false when unset and picks report code 1 for on or 2 for
        // off, sent with the "local_version" value read here.
        boolean isOn = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        String version = a_2.a().b("local_version", "none");
        CMLog.d("cloudVersion =" + version);
        if (isOn) {
            ReportInfocHelper.getInst().reportMagicInfoc(version, 1, "Family", "");
        } else {
            ReportInfocHelper.getInst().reportMagicInfoc(version, 2, "Family", "");
        }
        return super.getDataList();
    }
}
