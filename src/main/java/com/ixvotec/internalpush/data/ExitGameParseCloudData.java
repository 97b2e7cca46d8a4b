/*
 * Decides whether an exit-game promotion card can be shown and builds the data for it, from
 * cloud-configured entries held in the inherited mInfoList. startAsynPreLoadImg parses this
 * section's cloud data, reports whether any entry is inside its time window, and queues icon
 * downloads for entries that have not expired. canShow refreshes the list through getDataList,
 * runs each entry through FilterHelper's checks and keeps the first one that passes in
 * mAdCansShowList. If none passes, it makes a second pass after resetting used-up rotation counts.
 * getInfoForShowNt reads that kept entry, so canShow must run before it, and it records show times
 * that the next canShow filters against.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.internalpush.ExitGame;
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

//退出游戏卡片的云数据解析
public class ExitGameParseCloudData extends ParseCloudDataBase {

    /**
     * Created on the first getInstance call; any Context passed to later calls is ignored.
     */
    private static ExitGameParseCloudData mInstance;

    private ExitGameParseCloudData(Context context) {
        // mContext and InternalPushManager.mContext keep the application context.
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        // Registers this instance with ImagePathUtil before any image loading runs through it.
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    public static ExitGameParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExitGameParseCloudData(context);
        }
        return mInstance;
    }

    @Override
    public boolean canShow(boolean isNewPlayer, boolean isJumpToPlayQueue) {
        CMLog.d("internal_push", "ExitGameParseCloudData.canShow()");
        // These lists belong to a single call, so they are cleared first; otherwise a match from
        // an earlier call could still be shown by getInfoForShowNt.
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        //获取列表
        getDataList();
        if (mInfoList.isEmpty()) {
            CMLog.d("internal_push", "ExitGameParseCloudData.canShow()  没有数据");
            // With no entries, the report uses code 17 for a new player and 16 otherwise.
            int errorCode = isNewPlayer ? 17 : 16;
            ReportInfocHelper.getInst().reportNeituiApp(5, errorCode,
                    "", 0, String.valueOf(10), ExitGame.getInst().getScence(), 0, 0);
            return false;
        }
        // Stored times default to 0 when no card has been shown yet, and the keys are suffixed
        // with the section name so other sections keep separate values.
        long last_show_openScreen_time = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
        long last_show_hitTop_time = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);

        // Only the last hit-top show time decides the new-day reset: if it was not today, every
        // hit-top entry gets its day count and rotation count set back to 0 before filtering.
        boolean isToday = CommonUtil.isToday(last_show_hitTop_time);

        long last_shield_time = SharePreferenceHelper.getLong("last_last_shield_time" + getSectionName(), 0);

        boolean canShow = false;

        //第一次循环
        for (Info info : mInfoList) {
            if (info == null) {
                continue;
            }
            if (!isToday && info.isHitTopApp()) {
                info.setHaveDayLimit(0);
                info.setHaveRotationTimes(0);
                CMLog.d("internal_push", "canShow()  不是相同自然天，重置爆款当天展示次");
            }
            // The checks record why they failed in the static s_error_code_check, so it is zeroed
            // for each entry before its result is logged.
            FilterHelper.s_error_code_check = 0;
            // The && chain stops at the first failing check, so the recorded code names that check
            // and the later checks are skipped.
            if (FilterHelper.checkNewPlayerShow(info, isNewPlayer) && FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeValid(info)
                    && FilterHelper.checkInterval(info, last_show_openScreen_time, last_show_hitTop_time)
                    && FilterHelper.checkShowTimes(info)
                    && FilterHelper.checkIsNotClicked(info)
                    && FilterHelper.checkIconImgDownloaded(info)
                    && FilterHelper.checkShieldTime(info, last_shield_time)
                    && FilterHelper.checkDayLimit(info)) {
                canShow = true;
                mAdCansShowList.add(info);
                CMLog.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                // Only the first passing entry in list order is kept, so the list order decides
                // which card wins.
                break;
            }
            CMLog.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
        }

        CMLog.d("internal_push", "ExitGameParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size());

        if (!canShow) { // 重置已达上限的轮播次数, 再循环过滤检测一次
            canShow = resetHaveRotationTimesAndCheckAgain(isNewPlayer);
        }
        return canShow;
    }

    /**
     * Second pass, used only after the first pass finds nothing. Unlike the first pass, it also
     * collects a failure string and a list of failing entries for reporting.
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean isNewPlayer) {
        // 1、重置已达上限的轮播次数
        for (Info info : mInfoList) {
            if (info == null) {
                continue;
            }
            // An entry whose shown rotations have reached its limit starts again from zero, for
            // example 3 of 3 becomes 0. The counts are then saved before the filters run again.
            if (info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        //保存已展示次数
        savePromotionStatus(mInfoList);
        // 2、再来一遍
        boolean canShow = false;

        long last_show_openScreen_time = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
        long last_show_hitTop_time = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
        long last_shield_time = SharePreferenceHelper.getLong("last_last_shield_time" + getSectionName(), 0);

        // Failures are joined as proId:code with "!" between them, for example "101:3!102:5".
        StringBuilder errorCodes = new StringBuilder();
        int index = 0;
        for (Info info : mInfoList) {
            if (info == null) {
                // Null entries still advance index, so if the first entry is null, the string for
                // the next failure begins with "!".
                index++;
                continue;
            }
            FilterHelper.s_error_code_check = 0;
            if (FilterHelper.checkNewPlayerShow(info, isNewPlayer) && FilterHelper.checkIsNotInstalled(mContext, info)
                    && FilterHelper.checkTimeValid(info)
                    && FilterHelper.checkInterval(info, last_show_openScreen_time, last_show_hitTop_time)
                    && FilterHelper.checkShowTimes(info)
                    && FilterHelper.checkIsNotClicked(info)
                    && FilterHelper.checkIconImgDownloaded(info)
                    && FilterHelper.checkShieldTime(info, last_shield_time)
                    && FilterHelper.checkDayLimit(info)) {
                canShow = true;
                mAdCansShowList.add(info);
                CMLog.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                break;
            } else {
                if (index != 0) {
                    errorCodes.append("!");
                }
                errorCodes.append(info.getProId()).append(":").append(FilterHelper.s_error_code_check);
                // Failing entries are added to materialNotDownloadedInfoList, which canShow clears
                // at its start.
                addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                CMLog.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                index++;
            }
        }
        CMLog.d("internal_push", "ExitGameParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size());
        // Kept so that reportCannotShow can send the failure string from the latest second pass.
        mErrorCodeStr = errorCodes.toString();
        if (!canShow) {
            // The not-downloaded report with type 5 is sent only when no entry passed either pass.
            doReportOfMaterialNotDownload(5);
        }
        return canShow;
    }

    @Override
    public String getInfoForShow(boolean isNtAppScene) {
        InfoForShowExitGame infoForShowExitGame = getInfoForShowNt(isNtAppScene);
        return infoForShowExitGame == null ? null : infoForShowExitGame.toJson();
    }

    /**
     * Returns null when canShow found nothing. Otherwise it uses the kept entry, marks its show
     * status, and stores the current time that checkInterval will compare against on later calls.
     */
    public InfoForShowExitGame getInfoForShowNt(boolean isNtAppScene) {
        CMLog.d("internal_push", "ExitGameParseCloudData.getInfoForShow()");
        if (mAdCansShowList.isEmpty()) {
            return null;
        }
        Info info = mAdCansShowList.get(0);

        //更新状态
        updateShowedStatus(info.getProId(), 1);
        // Hit-top and ordinary entries store their show time under separate keys, matching the two
        // times that canShow reads.
        if (info.isHitTopApp()) {
            SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
        } else {
            SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
        }

        //上报展示
        if (isNtAppScene) {
            // The show report, with result code 1, is sent only in the Nt scene; the card data is
            // built either way.
            ReportInfocHelper.getInst().reportNeituiApp(5, 1, info.getPkgName(), info.getProId(), "", ExitGame.getInst().getScence(), 0, info.getPriority());
        }

        InfoForShowExitGame infoForShow = new InfoForShowExitGame(info.getProId(), info.getPkgName(), info.getProName(),
                info.getLocalPathIconImg(), info.getTitle(), info.getSubtitle(), info.getProType(), info.getRewardCounts(), info.getJumpType(),
                info.getJumpUrl(), info.getButtonTxt(), info.getPriority());
        return infoForShow;
    }

    @Override
    public String getSectionName() {
        return "section_quit_card";
    }

    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        //重新获取图像路径
        for (Info info : mInfoList) {
            // Local icon paths are worked out again on every call, so each entry carries the
            // current path of its downloaded icon.
            String imgPath = ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getIconImg());
            info.setLocalPathIconImg(imgPath);
        }
        // The section's enabled flag defaults to false when it is missing, which gives report
        // status 2 instead of 1.
        boolean is_cloud_can_show = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        // The "local_version" value, or "none" when it is absent, is only logged and attached to
        // the report.
        String cloud_version = a_2.a().b("local_version", "none");
        CMLog.d("cloudVersion =" + cloud_version);
        if (is_cloud_can_show) {
            ReportInfocHelper.getInst().reportMagicInfoc(cloud_version, 1, "exit_game", "");
        } else {
            ReportInfocHelper.getInst().reportMagicInfoc(cloud_version, 2, "exit_game", "");
        }
        return super.getDataList();
    }

    /**
     * 上报不可展示结果
     */
    public void reportCannotShow() {
        // Result code 4 carries mErrorCodeStr from the most recent second filter pass.
        ReportInfocHelper.getInst().reportNeituiApp(5, 4,
                "", 0, mErrorCodeStr, ExitGame.getInst().getScence(), 0, 0);
    }

    @Override
    public void startAsynPreLoadImg() {
        //解析云数据
        String strData = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        CMLog.d("获取结果页魔方数据--------------------" + (strData != null ? strData.length() : 0));
        // The loop below reads mInfoList after the cloud string for this section has been parsed,
        // and it also runs when that string is null.
        parseData(strData);

        //启动线程下载图片信息
        boolean hasTimeValid = false;//是否存在时间有效的数据
        ArrayList<String> imagerUrlList = new ArrayList<>();
        for (Info info : mInfoList) {
            if (info == null) {
                continue;
            }
            // Icons are queued only for entries that have not expired, so expired entries download
            // nothing.
            if (FilterHelper.checkTimeNotExpired(info)) {
                imagerUrlList.add(info.getIconImg());
            } else {
                CMLog.d("internal_push", "ProID:" + info.getProId() + "  已经过期，不下载资源素材");
            }
            // Time validity is checked apart from expiry, and a single valid entry is enough to
            // set the flag.
            if (info != null && FilterHelper.checkTimeValid(info)) {
                hasTimeValid = true;
            }
        }
        if (!mInfoList.isEmpty()) {
            // Sent only when entries exist: code 21 if any entry is inside its time window,
            // otherwise code 22 with the URL-encoded cloud URL as the error field.
            int result_code = hasTimeValid ? 21 : 22;
            String error_code = hasTimeValid ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            ReportInfocHelper.getInst().reportNeituiApp(5,
                    result_code,
                    "",
                    0,
                    error_code,
                    0,
                    0,
                    0);
        }

        // Starts the downloads for the collected icon URLs, which may be an empty list.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), imagerUrlList, null);
    }
}
