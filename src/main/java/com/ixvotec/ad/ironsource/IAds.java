package com.ixvotec.ad.ironsource;

import android.app.Activity;
import android.content.Intent;

/**
 * One IronSource ad format: load, check and show, plus the activity events it follows.
 */
public interface IAds {

    void requestAd();

    boolean isCanShow();

    void show();

    void show(int type);

    void setListener(IAdListener listener);

    boolean activityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPaused(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
