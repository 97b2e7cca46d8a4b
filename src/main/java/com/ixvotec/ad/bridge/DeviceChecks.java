package com.ixvotec.ad.bridge;

public class DeviceChecks {

    public static boolean isOppoIndia() {
        String gpArm = "gpArm";
        if (gpArm.startsWith("oppo_india")) {
            return true;
        } else {
            return false;
        }
    }
}
