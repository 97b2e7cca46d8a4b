/*
 * Answers a device-variant check by testing a fixed local string's prefix.
 */
package com.ixvotec.ad.bridge;

public class DeviceChecks {

    public static boolean isOppoIndia() {
        String gpArm = "gpArm";
        return gpArm.startsWith("oppo_india");
    }
}
