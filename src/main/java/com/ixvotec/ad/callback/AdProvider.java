package com.ixvotec.ad.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * One ad vendor's component: init, attach an Activity, forward activity results, then load and
 * show.
 */
public interface AdProvider {

    /** 获取广告方提供的 Tag */
    String getTag();

    /** 初始化广告商对应的广告组件 */
    void init(Context context);

    /** 将 Activity 绑定到广告组件 */
    void attach(Activity activity);

    /** 将 Activity 的 ActivityResult 事件传给广告组件 */
    void handleResult(int requestCode, int resultCode, Intent data);

    /** 加载广告 */
    void load(Context context, AdResultCallback callback);

    /** 显示广告 */
    void show(Context context);
}
