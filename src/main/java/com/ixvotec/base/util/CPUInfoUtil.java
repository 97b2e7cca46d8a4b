/*
 * Reads CPU frequency and core count from the Linux sysfs tree under /sys/devices/system/cpu. The
 * current frequency of cpu0 is read straight from its file, while the maximum and minimum are read
 * by running /system/bin/cat in a child process. Each frequency is divided from kHz to MHz.
 * Failures are logged and return default_value (0), and the core count instead returns 1 on API
 * level 10 or lower. The methods are independent static calls with no ordering requirement.
 */
package com.ixvotec.base.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 主要用于获取CPU相关信息.
 */

public class CPUInfoUtil {
    private static final String TAG = "CPUInfoUtil";

    /**
     * Fallback returned whenever a read fails. It is not final, so changing it changes every
     * fallback, including the core count through the cast.
     */
    private static long default_value = 0;


    /**
     * Reads cpu0's sysfs value in kHz and returns MHz, e.g. 1804800 gives 1804. An IOException or
     * a non-numeric value returns 0.
     */
    public static long getCurCpuFreq() {

        Log.e(TAG, "into getCurCpuFreq");

        long result = default_value;

        // try-with-resources closes the reader whether parsing succeeds or not.
        try (BufferedReader br = new BufferedReader(new FileReader(
                "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            String text = br.readLine();
            result = Long.parseLong(text.trim());
            result = result / 1000;
        } catch (FileNotFoundException e) {
            Log.e(TAG,
                    "into getCurCpuFreq FileNotFoundException:"
                            + e.getMessage());
            e.printStackTrace();
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "into getCurCpuFreq IOException:" + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq, collects the output in 24-byte chunks and returns the
     * value in MHz. An IOException or non-numeric output returns 0.
     */
    public static long getMaxCpuFreq() {
        Log.e(TAG, "into getMaxCpuFreq");
        long result = default_value;
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        String[] args = {"/system/bin/cat", path};
        String stRet = "";
        Process process = null;
        try {
            process = new ProcessBuilder(args).start();

            InputStream inputStream = process.getInputStream();

            byte[] bytes = new byte[24];
            while (inputStream.read(bytes) != -1) {
                stRet = stRet + new String(bytes);
            }
            inputStream.close();
            Log.e(TAG, "into getMaxCpuFreq result:" + stRet);

            // trim() removes every character up to U+0020, including the zero bytes in the
            // buffer's unused tail. For example, output "2016000\n" read in one chunk becomes
            // "2016000", which gives 2016 MHz.
            result = Long.parseLong(stRet.trim());
            result = result / 1000;
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "into getMaxCpuFreq IOException:" + e.getMessage());
            e.printStackTrace();

        } finally {
            // Closes the process's streams too.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }


    /**
     * Works the same way as getMaxCpuFreq but reads cpuinfo_min_freq.
     */
    public static long getMinCpuFreq() {
        Log.e(TAG, "into getMinCpuFreq");
        long result = default_value;
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
        String[] args = {"/system/bin/cat", path};
        String stRet = "";
        Process process = null;
        try {
            process = new ProcessBuilder(args).start();
            InputStream inputStream = process.getInputStream();
            byte[] bytes = new byte[24];
            while (inputStream.read(bytes) != -1) {
                stRet = stRet + new String(bytes);
            }
            inputStream.close();

            result = Long.parseLong(stRet.trim());
            result = result / 1000;

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "into getMinCpuFreq IOException:" + e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Accepts "cpu" followed only by digits, such as cpu0 or cpu12, and rejects cpufreq or
     * cpuidle. A bare "cpu" passes because the loop never runs.
     */
    private final static FileFilter CPU_FILTER = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }

            return false;

        }

    };

    /**
     * 获取CPU的核心数
     */
    public static int getNumberOfCPUCores() {
        Log.e(TAG, "into getNumberOfCPUCores");
        int cores = 1;

        // On API level 10 or lower the directory is not scanned and 1 is returned.
        if (Build.VERSION.SDK_INT <= 10) {
            return cores;
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null if the directory can't be listed; files.length then throws
            // the NullPointerException caught below, and the result becomes 0.
            File[] files = dir.listFiles(CPU_FILTER);
            cores = files.length;
        } catch (SecurityException e) {
            Log.e(TAG,
                    "into getNumberOfCPUCores SecurityException:"
                            + e.getMessage());
            // Errors give 0 cores, not the default of 1.
            cores = (int) default_value;
        } catch (NullPointerException e) {
            Log.e(TAG,
                    "into getNumberOfCPUCores NullPointerException:"
                            + e.getMessage());
            cores = (int) default_value;
        }

        return cores;
    }

}
