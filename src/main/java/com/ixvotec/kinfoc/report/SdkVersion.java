/*
 * Exposes the SDK version string as a public, non-final static field.
 */
package com.ixvotec.kinfoc.report;

public class SdkVersion {
    public static String VERSION = "3.0.5";
}
