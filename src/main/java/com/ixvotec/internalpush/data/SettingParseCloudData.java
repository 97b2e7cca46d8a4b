/*
 * Chooses one promotion card for the settings page from cloud-configured Info entries, records
 * that it was shown, and sends reports about the outcome. startAsynPreLoadImg parses this
 * section's cloud JSON into mInfoList and queues icon downloads. Later, canShow runs each entry
 * through a chain of FilterHelper checks, stops at the first entry that passes, and, if none pass,
 * retries once after clearing used-up rotation counters. canShowRedDot and getInfoForShowNt keep
 * using mCurInfo while it still passes checkIsNotInstalled; otherwise they call canShow and take
 * its single result. Display times are shared through SharedPreferences keys suffixed with the
 * section name.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.Setting;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.ipc.IpcSpHelper;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.internalpush.utils.imgutil.ImagePathUtil;
import com.ijinshan.cloudconfig.b.a_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * setting页面魔方卡片数据解析类
 */

public class SettingParseCloudData extends ParseCloudDataBase {

    /**
     * Static singleton created lazily by getInstance; it lives as long as the class stays loaded.
     */
    private static SettingParseCloudData mInstance = null;

    private SettingParseCloudData(Context context) {
        // Storing the application context rather than the caller's keeps the static singleton from
        // holding on to a shorter-lived context.
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);

        // Gives InternalPushManager the same application context through its static field.
        InternalPushManager.mContext = mContext;

        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    /**
     * 获取单例
     *
     * @param context context
     * @return 实例
     */
    static public SettingParseCloudData getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new SettingParseCloudData(context);
        }
        return mInstance;
    }

    /**
     * Entry currently chosen for display. canShowRedDot and getInfoForShowNt reuse it until
     * canShow or startAsynPreLoadImg sets it back to null.
     */
    private Info mCurInfo = null;
    /**
     * Makes sure the display report goes out once per chosen entry; it is reset every time
     * mCurInfo is cleared.
     */
    protected boolean mCurInfoHaveShowedOnce = false;

    @Override
    public boolean canShow(boolean isOpenScreen, boolean isReport) {
        CMLog.d("internal_push", "SettingParseCloudData.canShow()");
        // Clears the previous selection and result lists so this pass reflects only the current
        // data; callers assign mCurInfo again after this returns.
        mCurInfo = null;
        mCurInfoHaveShowedOnce = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();

        boolean canShow = false;
        // Called for its side effects, which are setting each entry's local icon path and sending
        // the version report; the returned list is not used here.
        getDataList();

        // 遍历，找到能展示的广告
        if (!mInfoList.isEmpty()) {
            // Keys combine a fixed prefix with the section name, for example
            // "last_show_open_screen_time" + "section_setting_card". A value of 0 means nothing
            // has been recorded yet.
            final long lastShowOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
            final long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);

            boolean lastShowHitTopIsToday = CommonUtil.isToday(lastShowHitTopTime);
            int count = mInfoList.size();
            Info info = null;
            for (int i = 0; i < count; i++) {
                info = mInfoList.get(i);
                if (info == null) {
                    continue;
                }

                // 判断推广是否是爆款推广，如果不是当天的展示要归零处理
                if (!lastShowHitTopIsToday && info.isHitTopApp()) {
                    // When the last hit-top display was not today, each hit-top entry's day-limit
                    // count and rotation count are zeroed before filtering, so its daily quota
                    // starts fresh.
                    info.setHaveDayLimit(0);
                    info.setHaveRotationTimes(0);
                    CMLog.d("internal_push", "SettingParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次" + "   lastShowHitTopTime:" + lastShowHitTopTime);
                }

                // The checks share this static error field and the log reads it, so it is reset
                // before each entry is tested.
                FilterHelper.s_error_code_check = 0;
                // Because && short-circuits, the checks after the first failing one are not run
                // for that entry.
                if ((FilterHelper.checkIsNotInstalled(mContext, info))
                        && (FilterHelper.checkTimeValid(info))
                        && (FilterHelper.checkInterval(info, lastShowOpenScreenTime, lastShowHitTopTime))
                        && (FilterHelper.checkShowTimes(info))
                        && (FilterHelper.checkIsNotClicked(info))
                        && (FilterHelper.checkIconImgDownloaded(info))
                        && (FilterHelper.checkDayLimit(info))) {
                    mAdCansShowList.add(info);
                    canShow = true;
                    CMLog.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName()
                            + "  pro_id:" + info.getProId()
                            + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
                            + "   是否爆款:" + info.isHitTopApp());
                    // Stopping at the first passing entry makes list order decide the choice, and
                    // leaves mAdCansShowList with at most one element.
                    break;
                } else {
                    CMLog.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName()
                            + "  pro_id:" + info.getProId()
                            + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
                            + "   是否爆款:" + info.isHitTopApp());
                }
            }

            CMLog.d("internal_push", "SettingParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size());
            // When no entry passes, one retry runs after the used-up rotation counters are
            // cleared.
            if (!canShow) {
                // 都已经展示完了，要滚动清零当前次数
                return resetHaveRotationTimesAndCheckAgain(isReport);
            }
        } else {
            // 说明没有数据
            CMLog.d("internal_push", "SettingParseCloudData.canShow()  没有数据");
            if (isReport) {
                // No data at all is reported with source 3, action 16 (17 for the open-screen
                // case) and reason "10".
                int launcherSrc = 3;
                int actionCode = 16;
                if (isOpenScreen) {
                    actionCode = 17;
                }
                ReportInfocHelper.getInst().reportNeituiApp
                        (launcherSrc, // 启动PUSH的来源
                                actionCode, // 用户行为1（行为类型）
                                "", // 数据主题
                                0L,     // 用户行为2（行为内容）：内推展示返回的内容ID
                                String.valueOf(10), // 内推没有展示的原因
                                Setting.getInst().getScence(), // 本次服务的scence id
                                0,
                                0L
                        ); // 优先级
            }
        }

        return canShow;
    }

    /**
     * 设置页内推是否显示红点
     *
     * @return 是否显示红点
     */
    public boolean canShowRedDot() {
        boolean showRedDot = false;
        // Reuses the held entry while it still passes checkIsNotInstalled. Otherwise
        // canShow(false, false) picks a new one without reporting, and its first result becomes
        // mCurInfo.
        if (mCurInfo != null && FilterHelper.checkIsNotInstalled(mContext, mCurInfo)) {
            // 仍然可用 直接使用
            if (mCurInfo.getHaveShowedCount() < 1) {
                // The red dot appears only while the entry has never been shown: a count of 0
                // gives true, a count of 1 or more gives false.
                showRedDot = true;
            }
            CMLog.d("internal_push", "SettingParseCloudData.canShowRedDot()    上一个展示      id:" + mCurInfo.getProId());
        } else {
            // mCurInfo不可展示
            if (canShow(false, false)) {
                // 能找到合适的推广
                mCurInfo = mAdCansShowList.get(0);
                if (mCurInfo.getHaveShowedCount() < 1) {
                    showRedDot = true;
                }
                CMLog.d("internal_push", "SettingParseCloudData.canShowRedDot()    新的展示      id:" + mCurInfo.getProId());
            }
        }

        CMLog.d("internal_push", "SettingParseCloudData.canShowRedDot()   canShowRedDot:" + showRedDot);
        return showRedDot;
    }

    @Override
    public String getSectionName() {
        return "section_setting_card";
    }

    /**
     * 内推不能展示时上报原因
     */
    public void reportCannotShow() {
        // Action 4 carries mErrorCodeStr, which holds whatever the latest retry pass built.
        ReportInfocHelper.getInst().reportNeituiApp
                (3, // 启动PUSH的来源
                        4, // 用户行为1（行为类型）：展示返回
                        "", // 数据主题
                        0L,     // 用户行为2（行为内容）：内推展示返回的内容ID
                        mErrorCodeStr, // 内推没有展示的原因
                        Setting.getInst().getScence(), // 本次服务的scence id
                        0,
                        0L); // 优先级
    }

    /**
     * 启动图片下载
     */
    @Override
    public void startAsynPreLoadImg() {
        // The selection is cleared because the entries it points into are about to be replaced by
        // freshly parsed data.
        mCurInfo = null;
        mCurInfoHaveShowedOnce = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();

        String jsonStr = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        CMLog.d("internal_push", "SettingParseCloudData.startAsynPreLoadImg setting card json:" + jsonStr);
        // jsonStr can be null here; the length check logs 0 in that case.
        CMLog.d("获取seting页魔方数据--------------------" + (jsonStr != null ? jsonStr.length() : 0));

        // The loop below reads mInfoList as it stands after parsing.
        parseData(jsonStr);
        ArrayList<String> listIconUrl = new ArrayList<String>();

        Info info = null;
        int len = mInfoList.size();
        boolean bIsTimeValid = false;

        for (int i = 0; i < len; i++) {
            info = mInfoList.get(i);
            if (info == null) {
                continue;
            }

            // Icons are queued based on checkTimeNotExpired, while the report flag below uses
            // checkTimeValid, so an entry can have its icon queued without counting as valid.
            if (FilterHelper.checkTimeNotExpired(info)) {
                listIconUrl.add(info.getIconImg());
            } else {
                CMLog.d("internal_push", "SettingParseCloudData.startAsynPreLoadImg ProID:" + info.getProId() + "  已经过期，不下载资源素材");
            }

            if (info != null && FilterHelper.checkTimeValid(info)) {
                bIsTimeValid = true;
            }
        }

        if (!mInfoList.isEmpty()) {
            // 上报本次拉取到的有效的推广配置
            // 行为1：拉到有效的内推配置    行为2：拉到无效的内推配置
            int actionCode = bIsTimeValid ? 21 : 22;
            // 拉到无效的内推配置时，加上fb参数
            String bInConf = bIsTimeValid ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            ReportInfocHelper.getInst().reportNeituiApp(3, actionCode, "", 0L, bInConf, 0, 0, 0L);
        }

        // The URL list is empty when every entry failed checkTimeNotExpired.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), listIconUrl, null);
    }


    private boolean resetHaveRotationTimesAndCheckAgain(boolean isReport) {
        int count;
        boolean canShow = false;

        // 遍历一遍，重新判断是否可以展示
        for (Info info : mInfoList) {
            if (info != null) {
                // Only entries that have used all their rotations are reset. For example, with
                // rotationTimes 3, a haveRotationTimes of 3 becomes 0, while 2 stays unchanged.
                if (info.getHaveRotationTimes() >= info.getRotationTimes()) {
                    info.setHaveRotationTimes(0);    // 展示过期
                }
            }
        }

        // The reset counters are saved before filtering again, so they carry over to later calls.
        savePromotionStatus(mInfoList);

        // The timestamps are read again because this method runs as its own pass after canShow.
        final long lastShowOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
        final long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);

        Info info = null;
        count = mInfoList.size();
        StringBuilder errorCodeListStr = new StringBuilder();
        for (int i = 0; i < count; i++) {
            info = mInfoList.get(i);
            if (info == null) {
                continue;
            }

            FilterHelper.s_error_code_check = 0;
            if ((FilterHelper.checkIsNotInstalled(mContext, info))
                    && (FilterHelper.checkTimeValid(info))
                    && (FilterHelper.checkInterval(info, lastShowOpenScreenTime, lastShowHitTopTime))
                    && (FilterHelper.checkShowTimes(info))
                    && (FilterHelper.checkIsNotClicked(info))
                    && (FilterHelper.checkIconImgDownloaded(info))
                    && (FilterHelper.checkDayLimit(info))) {
                mAdCansShowList.add(info);
                canShow = true;
                CMLog.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName()
                        + "  pro_id:" + info.getProId()
                        + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
                        + "   是否爆款:" + info.isHitTopApp());
                break;
            } else {
                // Failures are collected as "proId:code" pairs joined by "!". For example, entry
                // 101 failing with code 4 and entry 102 with code 7 gives "101:4!102:7".
                if (errorCodeListStr.length() != 0) {
                    errorCodeListStr.append("!");
                }
                errorCodeListStr.append(String.valueOf(info.getProId()));
                errorCodeListStr.append(":");
                errorCodeListStr.append(String.valueOf(FilterHelper.s_error_code_check));

                // Stores the failing entry together with its code, for the material report sent
                // below.
                addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                CMLog.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName()
                        + "  pro_id:" + info.getProId()
                        + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check)
                        + "   是否爆款:" + info.isHitTopApp());
            }
        }
        CMLog.d("internal_push", "SettingParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size());
        // Stored even on success; in that case it lists only the entries that failed before the
        // chosen one.
        mErrorCodeStr = errorCodeListStr.toString();
        // 重置后，都无法展示(此时上报`没有展示数据原因`)
        if (isReport && !canShow) {
            // Sent only when reporting was requested and nothing passed, even after the reset.
            doReportOfMaterialNotDownload(3);
        }

        return canShow;
    }

    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        // Updates each entry's local icon path from its icon URL before the base list is returned.
        for (Info info : mInfoList) {
            info.setLocalPathIconImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getIconImg()));
        }

        // 上报setting展示的魔方版本
        boolean setting_card = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        // The version falls back to "none" when no value is found.
        String cloudVersion = a_2.a().b("local_version", "none");
        CMLog.d("cloudVersion =" + cloudVersion);
        // Reports action 1 when this section's IPC boolean flag is set and 2 otherwise. This runs
        // on every getDataList call, including each canShow.
        if (setting_card) {
            //展示
            ReportInfocHelper.getInst().reportMagicInfoc(cloudVersion, 1, "setting", "");
        } else {
            //没展示
            ReportInfocHelper.getInst().reportMagicInfoc(cloudVersion, 2, "setting", "");
        }
        return super.getDataList();
    }


    @Override
    public String getInfoForShow(boolean isShow) {
        // Returns the JSON form of the card, or null when there is nothing to show.
        InfoForShowSetting info = getInfoForShowNt(isShow);
        return info == null ? null : info.toJson();
    }

    /**
     * 获得要展示的内推信息
     *
     * @param isShow 是否更新展示状态并上报
     * @return 要展示的信息，没有时为null
     */
    public InfoForShowSetting getInfoForShowNt(boolean isShow) {
        CMLog.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  reportShow:" + isShow);

        InfoForShowSetting infoForShow = null;
        // The previous entry is reused while it still passes checkIsNotInstalled, so repeated
        // calls keep showing the same card.
        if (mCurInfo != null && FilterHelper.checkIsNotInstalled(mContext, mCurInfo)) {
            // 如果上一个仍然可用
            infoForShow = new InfoForShowSetting(mCurInfo.getProId(),
                    mCurInfo.getPkgName(),
                    mCurInfo.getProName(),
                    mCurInfo.getLocalPathIconImg(),
                    mCurInfo.getTitle(),
                    mCurInfo.getSubtitle(),
                    mCurInfo.getButtonTxt(),
                    mCurInfo.getProType(),
                    mCurInfo.getRewardCounts(),
                    mCurInfo.getJumpType(),
                    mCurInfo.getJumpUrl(),
                    !mCurInfo.isHaveClicked(),
                    mCurInfo.getDefaultJumpUrl(),
                    mCurInfo.getPriority());
            CMLog.d("internal_push", "SettingParseCloudData.getInfoForShowNt()    上一个展示      id:" + mCurInfo.getProId());
        } else {
            // Unlike canShowRedDot, this lookup runs with reporting on, so a pass that finds
            // nothing sends its no-data or failure report.
            if (canShow(false, true)) {
                // 有符合条件的展示
                mCurInfo = mAdCansShowList.get(0);
                infoForShow = new InfoForShowSetting(mCurInfo.getProId(),
                        mCurInfo.getPkgName(),
                        mCurInfo.getProName(),
                        mCurInfo.getLocalPathIconImg(),
                        mCurInfo.getTitle(),
                        mCurInfo.getSubtitle(),
                        mCurInfo.getButtonTxt(),
                        mCurInfo.getProType(),
                        mCurInfo.getRewardCounts(),
                        mCurInfo.getJumpType(),
                        mCurInfo.getJumpUrl(),
                        !mCurInfo.isHaveClicked(),
                        mCurInfo.getDefaultJumpUrl(),
                        mCurInfo.getPriority());
                CMLog.d("internal_push", "SettingParseCloudData.getInfoForShowNt()    新的展示       id:" + mCurInfo.getProId());
            }
        }

        // Display state is updated only when a card exists and the caller marks this as a real
        // display.
        if ((infoForShow != null) && isShow) {
            CMLog.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  updateShowedStatus      mCurInfoHaveShowedOnce:" + mCurInfoHaveShowedOnce);
            // 更新show的状态
            updateShowedStatus(infoForShow.getProId(), 1);
            // Hit-top entries stamp the hit-top time and all others stamp the open-screen time;
            // checkInterval reads these timestamps on later passes.
            if (mCurInfo.isHitTopApp()) {
                // 爆款
                // 保存展示时间到sp
                SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
            } else {
                // 非爆款
                SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
            }

            // Each call with isShow updates the display status and timestamp. The display report,
            // however, goes out once per selected entry, until canShow or startAsynPreLoadImg
            // resets the flag.
            if (!mCurInfoHaveShowedOnce) {
                // 当前推广只上报一次展示
                ReportInfocHelper.getInst().reportNeituiApp
                        (3, 1, infoForShow.getPkgName(), infoForShow.getProId(), "", Setting.getInst().getScence(), 0,
                                infoForShow.getPriority());
                CMLog.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  上报展示PV");
                mCurInfoHaveShowedOnce = true;
            }
        }
        return infoForShow;
    }
}
