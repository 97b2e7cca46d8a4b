/*
 * Stand-in for the WeChat open SDK (not rebuilt here): only the members the app calls. sendReq
 * plays the WeChat app and answers through the app's wxapi entry page, as WeChat does.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;
}
