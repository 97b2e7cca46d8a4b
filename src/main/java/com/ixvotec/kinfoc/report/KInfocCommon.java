/*
 * Collects device, package and identity details for reporting, as static helpers over Android
 * system services and Build constants. getDeviceInfo gathers version, channel and Build fields
 * into a DeviceInfo, then calls getInfoByApi for the fields read only on API level 8 and above.
 * The channel goes through a process-wide cache in getChannel, which falls back to a file in the
 * app's files directory; on first use that file is seeded from getApplicationCode. Several
 * identifiers are left-padded with '0' to fixed widths, and many lookups catch their exceptions
 * and return a default such as null, empty, "0" or 0.
 */
package com.ixvotec.kinfoc.report;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class KInfocCommon {

    /**
     * Target width for getUUID and getIMEI; shorter Android IDs are left-padded with '0', while
     * longer ones pass through unpadded.
     */
    public static final int UUID_LENGTH = 32;
    // cloud3 uuid length is set to 16
    public static final int UUID_LENGTH_CLOUD3 = 16;
    public static final int IMEI_LENGTH = 20;
    /**
     * Width that getIMSI pads the subscriber ID to.
     */
    public static final int IMSI_LENGTH = 20;
    private static final String TAG = "KInfocCommon";
    /**
     * Cached channel for getChannel; the initial "0" counts as not yet loaded, so the first call
     * reads the file.
     */
    private static String mChannelNum = "0";

    /**
     * Returns the install time in milliseconds: above API 8 from PackageInfo.firstInstallTime,
     * otherwise the APK file's last-modified time, and 0 if the package lookup fails.
     */
    @SuppressLint("NewApi")
    public static long firstInstallTime(Context context) {
        long time = 0;
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT > 8) {
                time = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                String apk = applicationInfo.sourceDir;
                time = new File(apk).lastModified();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, the value that getIMEI, getUUID and getUUIDForCloud3 pad.
     */
    public static String getAndroidId(Context ctx) {
        return android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /*
     * 获取渠道名。若获取不到则认为渠道值为0，返回String(0)。
     */
    public static String getAppInfoChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing "channel" key yields 0 through Bundle's default; a null metaData bundle
            // throws, and the catch turns that into "0".
            int chnl = appInfo.metaData.getInt("channel");
            channel = String.valueOf(chnl);
        } catch (Exception ex) {
            channel = String.valueOf(0);
        }
        return channel;
    }

    /*
     * 获取渠道名。若获取不到则认为渠道值为0，返回String(0)。
     */
    public static byte[] getApplicationCode(Context context) {
        byte[] code = null;
        try {
            // The context is not consulted; the result is always the platform-default bytes of the
            // decimal string "10001".
            String channel = String.valueOf(10001);
            code = channel.getBytes();
        } catch (Exception ex) {
            code = "0".getBytes();
        }
        return code;
    }

    public static String getApplicationName(Context context) {
        String applicationName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Casts the label to String; applicationName stays null if the package lookup fails.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return applicationName;
    }

    /**
     * 获取蓝牙MAC地址
     */
    public static String getBluetoothMacAddress() {
        String bluetoothMacAddr = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                // Stays null when there is no adapter or the call throws.
                bluetoothMacAddr = bluetoothAdapter.getAddress();
            }
        } catch (Exception e) {
        }
        return bluetoothMacAddr;
    }

    /**
     * 获得渠道号，缓存值为 0 时从渠道文件中读取，读取不到就取默认值 0
     */
    public static synchronized String getChannel(Context context) {
        // Re-reads whenever the cache is null or "0", so a file that yields "0" or null is retried
        // on every call; synchronized keeps concurrent callers from racing on the cache and the
        // file.
        if (mChannelNum == null || "0".equals(mChannelNum)) {
            mChannelNum = getChannelInFile(context);
        }
        return mChannelNum;
    }

    /**
     * 从存储的渠道文件中读取，文件不存在时写入渠道号
     */
    private static String getChannelInFile(Context context) {
        String sChannel = "0";
        if (context == null || context.getFilesDir() == null) {
            return "0";
        }
        // Stored under the app's private files directory as "Chanel.dat"; renaming it makes
        // existing installs seed a fresh file.
        String configFile = context.getFilesDir().getAbsolutePath() + File.separatorChar + "Chanel.dat";
        File file = new File(configFile);
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // First run: returns the seed value and stores it, so later runs read the same
                // channel back.
                byte[] ch = getApplicationCode(context);
                sChannel = new String(ch);
                out.write(ch, 0, ch.length);
                out.flush();
            } catch (IOException er) {
                // A file left empty would never be written again.
                file.delete();
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(file));
                // Only the first line counts; an empty file gives null, which getChannel treats as
                // not loaded and retries.
                String str = in.readLine();
                sChannel = str;

            } catch (Exception e) {
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return sChannel;
    }

    public static DeviceInfo getDeviceInfo(Context ctx) {

        DeviceInfo info = new DeviceInfo();
        info.strVersionCode = getVersionCode(ctx);
        info.strVersionName = getVersionName(ctx);
        info.strChannel = getChannel(ctx);
        // Flags and debug are fixed as "0" and "false", not read from the app.
        info.strAppFlags = String.valueOf(0);
        info.strDebug = String.valueOf(false);
        // strImei carries the raw Android ID, without the padding that getIMEI adds.
        info.strImei = getAndroidId(ctx);
        info.strBoard = Build.BOARD;
        info.strBrand = Build.BRAND;
        info.strCpuAbi = Build.CPU_ABI;
        info.strDevice = Build.DEVICE;
        info.strDisplay = Build.DISPLAY;
        info.strFingerprint = Build.FINGERPRINT;
        info.strHost = Build.HOST;
        info.strNid = Build.ID;
        info.strManufacturer = Build.MANUFACTURER;
        info.strModel = Build.MODEL;
        info.strProduct = Build.PRODUCT;
        info.strTags = Build.TAGS;
        info.strType = Build.TYPE;
        info.strUser = Build.USER;
        info.strCodeName = Build.VERSION.CODENAME;
        info.strIncremental = Build.VERSION.INCREMENTAL;
        info.strRelease = Build.VERSION.RELEASE;
        info.strSdk = Build.VERSION.SDK;

        info.sdk = Build.VERSION.SDK_INT;

        // Fills the fields gated on API level 8; on older devices this method leaves them unset.
        getInfoByApi(info);

        return info;
    }

    public static String getHostIP(String hostName) {
        String hostIP = null;
        InetAddress ia = null;
        try {
            // Blocking name resolution; an unresolvable host leads to a null return.
            ia = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
            ia = null;
        }
        if (ia != null) {
            hostIP = ia.getHostAddress();
        }
        return hostIP;
    }

    public static String getIMEI(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            String uuidString = getAndroidId(context);
            int iLength = 0;
            if (!TextUtils.isEmpty(uuidString)) {
                iLength = uuidString.length();
            }
            // Example: a 16-character Android ID gets 16 leading zeros for 32 in total; a null or
            // empty ID gives 32 zeros; IDs of 32 or more characters get no padding.
            for (int i = 0; i < (UUID_LENGTH - iLength); i++) {
                builder.append('0');
            }
            if (!TextUtils.isEmpty(uuidString)) {
                builder.append(uuidString);
            }

        } catch (Exception e) {
            for (int i = 0; i < UUID_LENGTH; i++) {
                builder.append('0');
            }
        }
        return builder.toString();
    }

    /**
     *
     * 获取IMSI号
     */
    public static String getIMSI(Context context) {
        StringBuilder builder = new StringBuilder();
        if (context == null) {
            return "";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            int length = 0;
            if (!TextUtils.isEmpty(subscriberId)) {
                length = subscriberId.length();
            }
            // Same scheme as getIMEI but to IMSI_LENGTH: a 15-digit ID gets 5 zeros, and a null or
            // empty ID becomes 20 zeros.
            for (int i = 0; i < (IMSI_LENGTH - length); i++) {
                builder.append('0');
            }
            if (!TextUtils.isEmpty(subscriberId)) {
                builder.append(subscriberId);
            }
        }

        return builder.toString();
    }

    @TargetApi(8)
    static void getInfoByApi(DeviceInfo info) {
        if (8 <= Build.VERSION.SDK_INT) {
            info.strBootLoader = Build.BOOTLOADER;
        }

        if (8 <= Build.VERSION.SDK_INT) {
            info.strCpuAbi2 = Build.CPU_ABI2;
        }

        if (8 <= Build.VERSION.SDK_INT) {
            info.strHardware = Build.HARDWARE;
        }

        if (8 <= Build.VERSION.SDK_INT) {
            info.strRadio = Build.RADIO;
        }
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = null;
        WifiInfo info = null;
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info = wifi.getConnectionInfo();
        String strMacAddr = "";
        // An absent address becomes the literal text "null", not a null reference.
        if (info.getMacAddress() != null) {
            strMacAddr = info.getMacAddress();
        } else {
            strMacAddr = "null";
        }
        return strMacAddr;
    }

    /**
     * Returns Configuration.orientation, such as ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Context ctx) {
        return ctx.getResources().getConfiguration().orientation;
    }

    /**
     * Unpadded counterpart of getIMSI; a null or empty subscriber ID becomes "".
     */
    public static String getOriginalIMSI(Context context) {
        if (context == null) {
            return "";
        } else {
            String IMSI = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = tm.getSubscriberId();
            if (TextUtils.isEmpty(IMSI)) {
                IMSI = "";
            }
            return IMSI;
        }
    }

    public static String getScreenSize(Context context) {
        int width_pixels = 0;
        int height_pixels = 0;
        String size = "";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            width_pixels = dm.widthPixels;
            height_pixels = dm.heightPixels;
            // Locale.US keeps ASCII digits, for example "1080x1920"; the result stays empty when
            // the metrics are null.
            size = String.format(Locale.US, "%dx%d", width_pixels, height_pixels);
        }
        return size;
    }

    /**
     * 获取uuid
     */
    public static String getUUID(Context context) {
        // Same padding as getIMEI, but returns null for a null context and lets exceptions
        // propagate instead of falling back to zeros.
        if (context == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            String uuidString = getAndroidId(context);
            int iLength = 0;
            if (!TextUtils.isEmpty(uuidString)) {
                iLength = uuidString.length();
            }
            for (int i = 0; i < (UUID_LENGTH - iLength); i++) {
                builder.append('0');
            }
            if (!TextUtils.isEmpty(uuidString)) {
                builder.append(uuidString);
            }
            return builder.toString();
        }
    }

    /**
     * 获取cloud3接口使用的uuid，不足16位时前面补0
     */
    public static String getUUIDForCloud3(Context context) {
        if (context == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            String uuidString = getAndroidId(context);
            int iLength = 0;
            if (!TextUtils.isEmpty(uuidString)) {
                iLength = uuidString.length();
            }
            // 不足16位，补0
            if (UUID_LENGTH_CLOUD3 > iLength) {
                for (int i = 0; i < (UUID_LENGTH_CLOUD3 - iLength); i++) {
                    builder.append('0');
                }
            }
            if (!TextUtils.isEmpty(uuidString)) {
                builder.append(uuidString);
            }
            return builder.toString();
        }
    }

    public static String getVersionCode(Context context) {
        String code = "";
        if (context == null)
            return code;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // The result is empty when the context is null or the package is not found.
            if (pi != null)
                code = Integer.toString(pi.versionCode);
        } catch (NameNotFoundException e) {
        }
        return code;
    }

    /*
     * 得到版本信息。
     */
    public static String getVersionName(Context context) {
        // Stays null when the context is null or the lookup fails.
        PackageInfo pi = null;

        String strVersionName = null;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                strVersionName = pi.versionName;
            } catch (NameNotFoundException e) {
            }
        }

        return strVersionName;
    }

    public static boolean isApplicationExist(Context context, String name) {
        boolean isApplicationExist = false;
        if (context == null || name == null) {
            return isApplicationExist;
        }

        try {
            // Any exception, including NameNotFoundException for an absent package, counts as not
            // installed.
            context.getPackageManager().getPackageInfo(name, 0);

            isApplicationExist = true;
        } catch (Exception e) {
        }

        return isApplicationExist;
    }

    // 执行linux命令,成功执行返回true
    public static boolean runCommand(String command) {
        java.lang.Process proc = null;
        try {
            // The command is split on whitespace and run without a shell; waitFor blocks until
            // exit. True means it ran, whatever its exit code; false means exec or waiting threw.
            proc = Runtime.getRuntime().exec(command);
            proc.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                // Runs on every path; exceptions here are only printed.
                proc.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
