/*
 * Singleton that decides whether an insert-screen promotion can be shown and builds the data to
 * show it. startAsynPreLoadImg fetches the section's cloud JSON, parses it into mInfoList and
 * queues image downloads for promotions that have not expired. canShow refreshes local image paths
 * and runs each promotion through a chain of FilterHelper checks in list order, keeping the first
 * one that passes in mAdCansShowList. If none passes, it resets used-up rotation counts and tries
 * again. getInfoForShowNt must come after canShow, since it only reads that candidate list and
 * records the show time under SharedPreferences keys suffixed with the section name.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.internalpush.InsertScreen;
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

public class InsertScreenParseCloudData extends ParseCloudDataBase {
    /**
     * Created on the first getInstance call; the Context passed to any later call is ignored.
     */
    private static InsertScreenParseCloudData mInstance;


    /**
     * The application context is kept, here and in InternalPushManager.mContext, to avoid holding
     * an Activity. The instance registers with ImagePathUtil so its images are tracked for this
     * section.
     */
    private InsertScreenParseCloudData(Context context) {
        mContext = context.getApplicationContext();
        // Initialised here so the last-show times read in canShow can be loaded from preferences.
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    public static InsertScreenParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InsertScreenParseCloudData(context);
        }
        return mInstance;
    }

    /**
     * 重置每个断面上的广告的轮播次数并再次判断当前需要展示的广告
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean isNewPlayer) {
        // Only promotions whose rotation count has reached their limit are reset. For example,
        // with a limit of 3, a count of 3 drops to 0 while a count of 2 stays. The whole list is
        // saved before the second pass so the reset outlasts this call.
        for (Info info : mInfoList) {
            if (info != null && info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        savePromotionStatus(mInfoList);
        long lastShowOpenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
        long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
        boolean canShow = false;
        StringBuilder sb = new StringBuilder();
        // Same filter chain and first-match rule as canShow. Each rejected promotion before the
        // match adds "proId:errorCode" to sb, joined by "!", giving e.g. "101:4!102:7".
        for (int i = 0, size = mInfoList.size(); i < size; i++) {
            Info info = mInfoList.get(i);
            if (info != null) {
                // The static code is shared across promotions, so it is cleared first; the value
                // logged and recorded then comes only from this promotion's checks.
                FilterHelper.s_error_code_check = 0;
                // && stops at the first failing check, so later checks such as the image-download
                // and day-limit ones run only for promotions that passed the earlier ones.
                if (FilterHelper.checkNewPlayerShow(info, isNewPlayer)
                        && FilterHelper.checkIsNotInstalled(mContext, info)
                        && FilterHelper.checkTimeValid(info)
                        && FilterHelper.checkInterval(info, lastShowOpenTime,lastShowHitTopTime)
                        && FilterHelper.checkShowTimes(info)
                        && FilterHelper.checkIsNotClicked(info)
                        && FilterHelper.checkBgImgDownloaded(info)
                        && FilterHelper.checkButtonImgDownloaded(info)
                        && FilterHelper.checkDayLimit(info)) {
                    canShow = true;
                    mAdCansShowList.add(info);
                    CMLog.d("internal_push", "InsertScreenParseCloudData.resetHaveRotationTimesAndCheckAgain" +
                            "  name:" + info.getProName() + "  pro_id:" + info.getProId() +
                            "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                            "   是否爆款:" + info.isHitTopApp());
                    break;
                } else {
                    if (sb.length() != 0) {
                        sb.append("!");
                    }
                    sb.append(String.valueOf(info.getProId())).append(":").append(String.valueOf(FilterHelper.s_error_code_check));
                    // Each rejected promotion and its code are collected.
                    // doReportOfMaterialNotDownload below reports them only when no promotion
                    // passes.
                    addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                    CMLog.d("internal_push", "InsertScreenParseCloudData.resetHaveRotationTimesAndCheckAgain\t" +
                            " name:" + info.getProName() + "  pro_id:" + info.getProId() +
                            "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                            "   是否爆款:" + info.isHitTopApp());
                }
            }
        }
        CMLog.d("internal_push", "InsertScreenParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow
                + "   mInfoList.size():" + mInfoList.size());
        // Kept for reportCannotShow, which sends the string built by the most recent fallback
        // pass.
        mErrorCodeStr = sb.toString();
        if (!canShow) {
            doReportOfMaterialNotDownload(6);
        }
        return canShow;
    }

    @Override
    public boolean canShow(boolean isNewPlayer, boolean canShowTopApp) {
        CMLog.d("internal_push", "InsertScreenParseCloudData.canShow()");
        // All three lists are cleared so candidates and failures from an earlier call cannot leak
        // into this decision.
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        // Called for its side effect of refreshing each promotion's local image paths before the
        // download checks run.
        getDataList();
        if (!mInfoList.isEmpty()) {
            long lastShowOpenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
            long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
            // If the last top-app show was not today, top-app promotions get their day and
            // rotation counters zeroed in memory. This method does not save that reset; it is
            // saved only if the fallback pass runs savePromotionStatus.
            boolean isToday = CommonUtil.isToday(lastShowHitTopTime);
            boolean canShow = false;
            for (int i = 0, size = mInfoList.size(); i < size; i++) {
                Info info = mInfoList.get(i);
                if (info != null) {
                    if(!isToday && info.isHitTopApp()){
                        info.setHaveDayLimit(0);
                        info.setHaveRotationTimes(0);
                        CMLog.d("internal_push", "InsertScreenParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次");
                    }
                    FilterHelper.s_error_code_check = 0;
                    if (FilterHelper.checkNewPlayerShow(info, isNewPlayer)
                            && FilterHelper.checkIsNotInstalled(mContext, info)
                            && FilterHelper.checkTimeValid(info)
                            && FilterHelper.checkInterval(info, lastShowOpenTime, lastShowHitTopTime)
                            && FilterHelper.checkShowTimes(info)
                            && FilterHelper.checkIsNotClicked(info)
                            && FilterHelper.checkBgImgDownloaded(info)
                            && FilterHelper.checkButtonImgDownloaded(info)
                            && FilterHelper.checkDayLimit(info)) {
                        canShow = true;
                        mAdCansShowList.add(info);
                        CMLog.d("internal_push", "InsertScreenParseCloudData.canShow()  name:" + info.getProName() + "  pro_id:" + info.getProId()
                                + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                                "   是否爆款:" + info.isHitTopApp());
                        break;
                    } else {
                        CMLog.d("internal_push", "InsertScreenParseCloudData.canShow()  name:" + info.getProName() + "  pro_id:" + info.getProId()
                                + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                                "   是否爆款:" + info.isHitTopApp());
                    }
                }
            }
            CMLog.d("internal_push", "InsertScreenParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size());
            // The fallback pass runs only after a full pass over every promotion found no match.
            if (!canShow) {
                canShow = resetHaveRotationTimesAndCheckAgain(isNewPlayer);
            }
            return canShow;
        } else {
            CMLog.d("internal_push", "InsertScreenParseCloudData.canShow()  没有数据");
            int reportCode;
            // The empty-list report uses code 17 for a new player and 16 otherwise.
            if (isNewPlayer) {
                reportCode = 17;
            } else {
                reportCode = 16;
            }
            ReportInfocHelper.getInst().reportNeituiApp(6, reportCode, "", 0,
                    String.valueOf(10), InsertScreen.getInst().getScence(), 0, 0);
            return false;
        }
    }

    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        // The local paths for the background and both button images are recomputed from their URLs
        // on every call, under this section's folder.
        for (Info info : mInfoList) {
            info.setLocalPathBgImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getBgImg()));
            info.setLocalPathButtonImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getButtonImg()));
            info.setLocalPathButtonImg2(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getButtonImg2()));

            CMLog.d("bgimg = " + info.getLocalPathBgImg());
            CMLog.d("buttonimg = " + info.getLocalPathButtonImg());
            CMLog.d("buttonimg2 = " + info.getLocalPathButtonImg2());
        }
        // The per-section flag chooses the second argument of the cloud-version report: 1 when
        // set, 2 otherwise. The version falls back to "none".
        boolean isReportInfoc = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        String local_version = a_2.a().b("local_version", "none");
        CMLog.d("cloudVersion =" + local_version);
        if (isReportInfoc) {
            ReportInfocHelper.getInst().reportMagicInfoc(local_version, 1, "insert_screen", "");
        } else {
            ReportInfocHelper.getInst().reportMagicInfoc(local_version, 2, "insert_screen", "");
        }
        return super.getDataList();
    }

    @Override
    public String getInfoForShow(boolean isReport) {
        // Returns null when canShow found no candidate; otherwise returns the JSON form of the
        // showable data.
        InfoForShowInsertScreen infoForShow = getInfoForShowNt(isReport);
        return infoForShow == null ? null : infoForShow.toJson();
    }

    public InfoForShowInsertScreen getInfoForShowNt(boolean isReport){
        CMLog.d("internal_push", "InsertScreenParseCloudData.getInfoForShow()");
        // The first candidate is read but not removed, so each call records another show for the
        // same promotion.
        if (!mAdCansShowList.isEmpty()) {
            mHaveShowedOnece = true;
            Info info = mAdCansShowList.get(0);
            updateShowedStatus(info.getProId(), 1);
            // Top-app and ordinary promotions update separate timestamps. canShow reads both for
            // checkInterval, and the top-app one also drives its daily reset.
            if (info.isHitTopApp()) {
                SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
            } else {
                SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(),
                        System.currentTimeMillis());
            }
            if (isReport) {
                ReportInfocHelper.getInst().reportNeituiApp(6,
                        1, info.getPkgName(), info.getProId(), "",
                        InsertScreen.getInst().getScence(), 0, info.getPriority());
            }
            // Uses the local image paths set by getDataList, not the cloud URLs.
            InfoForShowInsertScreen infoForShowNew = new InfoForShowInsertScreen(info.getProId(), info.getPkgName(),
                    info.getProName(), info.getLocalPathBgImg(), info.getLocalPathButtonImg(),
                    info.getJumpType(), info.getJumpUrl(), info.getBtnLayoutPercentage(),
                    info.getAppStoreInfoList(), info.getDisplayType(),
                    info.getDefaultJumpUrl(), info.getPriority());
            return infoForShowNew;
        } else {
            return null;
        }
    }

    @Override
    public String getSectionName() {
        // Also suffixes preference keys, e.g. "last_show_open_screen_time" becomes
        // "last_show_open_screen_timeinsert_screen_scene".
        return "insert_screen_scene";
    }

    public void reportCannotShow() {
        ReportInfocHelper.getInst().reportNeituiApp(6,
                4, "", 0, mErrorCodeStr,
                InsertScreen.getInst().getScence(), 0, 0);
    }

    /**
     * 获取插屏魔方数据,并预加载图片
     */
    @Override
    public void startAsynPreLoadImg() {
        // The fetched string is parsed into mInfoList, the list the loop below reads.
        String insertScreenData = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        CMLog.d("internal_push", "InsertScreenParseCloudData.startAsynPreLoadImg insertScreen json:" + insertScreenData);
        CMLog.d("获取插屏魔方数据--------------------" + (insertScreenData != null ? insertScreenData.length() : 0));
        parseData(insertScreenData);
        ArrayList<String> imgUrlList = new ArrayList<>();
        boolean hasValid = false;
        for (Info info : mInfoList) {
            // 剔除过期资源素材
            if (info != null) {
                // Expiry and validity are separate checks: only promotions that have not expired
                // get their images queued, while hasValid needs at least one promotion that passes
                // checkTimeValid.
                if (FilterHelper.checkTimeNotExpired(info)) {
                    imgUrlList.add(info.getBgImg());
                    imgUrlList.add(info.getButtonImg());
                    imgUrlList.add(info.getButtonImg2());
                } else {
                    CMLog.d("internal_push", "InsertScreenParseCloudData.startAsynPreLoadImg ProID:" + info.getProId() + "  已经过期，不下载资源素材");
                }
                if (info != null && FilterHelper.checkTimeValid(info)) {
                    hasValid = true;
                }
            }
        }
        if (!mInfoList.isEmpty()) {
            int reportCode;
            String url="";
            // With at least one valid promotion the report uses code 21. Otherwise it uses 22 and
            // adds the percent-encoded cloud URL.
            if(hasValid){
                reportCode = 21;
            }else{
                reportCode = 22;
                url=Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            }
            ReportInfocHelper.getInst().reportNeituiApp(6, reportCode, "", 0, url, 0, 0, 0);
        }
        // Runs even when no URLs were collected, passing an empty list and a null third argument.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), imgUrlList,null);
    }
}
