/*
 * Holds string constants for the IronSource app key and SDK version.
 */
package com.ixvotec.ad.ironsource;

/**
 * ironsource常量值存储
 */

public class IronsourceConstants {
    public static final String ironsource_appkey = "YOUR_IRONSOURCE_APP_KEY";
    public static final String is_sdk_version = "6.9.1";
}
