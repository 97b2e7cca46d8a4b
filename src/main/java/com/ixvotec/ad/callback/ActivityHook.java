/*
 * Lets a component report readiness, start with a Context, and receive activity results.
 */
package com.ixvotec.ad.callback;

import android.content.Context;
import android.content.Intent;

public interface ActivityHook {

    /** hook接口是否初始化完成 */
    boolean isReady();

    /** 开始初始化hook接口 */
    void start(Context activity);

    /** 活动结果回调 */
    void onActivityOutcome(int requestCode, int resultCode, Intent intent);
}
