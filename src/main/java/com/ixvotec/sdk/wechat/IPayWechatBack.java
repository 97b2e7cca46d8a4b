package com.ixvotec.sdk.wechat;

import java.util.ArrayList;

/**
 * WechatSdk's answers: login status, and pay status with the orders it concerns.
 */
public interface IPayWechatBack {

    void onLoginCallBack(int status, String msg);

    void onPayCallBack(int status, String msg, ArrayList<WTProductInfo> products);
}
