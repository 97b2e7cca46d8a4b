/*
 * Holds one report's device and build facts as public fields with no behaviour. Each string stays
 * null and sdk stays 0 until the fields are filled; sdk is the only numeric field, next to the
 * text form strSdk.
 */
package com.ixvotec.kinfoc.report;

/**
 * The device and build facts that KInfocCommon.getDeviceInfo gathers for a report.
 */
public class DeviceInfo {
    public String strVersionCode;
    public String strVersionName;
    public String strChannel;
    public String strAppFlags;
    public String strDebug;
    public String strImei;
    public String strBoard;
    public String strBrand;
    public String strCpuAbi;
    public String strCpuAbi2;
    public String strDevice;
    public String strDisplay;
    public String strFingerprint;
    public String strHost;
    public String strNid;
    public String strManufacturer;
    public String strModel;
    public String strProduct;
    public String strTags;
    public String strType;
    public String strUser;
    public String strCodeName;
    public String strIncremental;
    public String strRelease;
    public String strSdk;
    public String strBootLoader;
    public String strHardware;
    public String strRadio;
    public int sdk;
}
