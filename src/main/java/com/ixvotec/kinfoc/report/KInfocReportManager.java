package com.ixvotec.kinfoc.report;

import android.content.Context;
import android.util.Log;

import com.ixvotec.kinfoc.report.service.NetWorkChangeMgr;
import com.ixvotec.util.PrefsStore;

/**
 * The game's usage reports. getInstance() is null until init has run.
 */
public class KInfocReportManager {

    private static final String TAG = "KInfocReportManager";

    /** Where the last exit report waits to be sent. */
    public static final String KEY_EXIT_REPORT = "kinfoc_exit_report";

    private static KInfocReportManager instance = null;

    private final Context context;

    private KInfocReportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new KInfocReportManager(context);
    }

    public static KInfocReportManager getInstance() {
        return instance;
    }

    /** Records the game's exit with the device, app and network it ran on. */
    public void onGameExit() {
        String report = "uptime=" + System.currentTimeMillis()
                + "&network=" + NetWorkChangeMgr.getNetworkState(context)
                + "&action=exit"
                + "&uuid=" + KInfocCommon.getUUID(context)
                + "&channel=" + KInfocCommon.getChannel(context)
                + "&ver=" + KInfocCommon.getVersionName(context)
                + "&sdkver=" + SdkVersion.VERSION;
        Log.i(TAG, report);
        PrefsStore.init(context);
        PrefsStore.putString(KEY_EXIT_REPORT, report);
    }
}
