package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * What the store reports about the device (IMEI, model, versions, SIM cards) and where it keeps
 * files. A device without telephony or without the permission reports no IMEI and no SIM.
 */
public final class DeviceUtils {
    private static String displayId = Build.DISPLAY;
    private static TelephonyManager telephony;

    public static String getImei(Context context) {
        try {
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getProductModel() {
        return Build.MODEL;
    }

    public static String getHardwareVersion() {
        return Build.HARDWARE;
    }

    public static String getSoftwareVersion() {
        return displayId;
    }

    public static String getBuildVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static void setDisplayId(String id) {
        displayId = id;
    }

    public static int getSimCount() {
        return telephony == null ? 0 : telephony.getPhoneCount();
    }

    public static String getSim1SerialNumber() {
        return getSimSerialNumber();
    }

    public static String getSim2SerialNumber() {
        return getSimCount() > 1 ? getSimSerialNumber() : null;
    }

    private static String getSimSerialNumber() {
        try {
            return telephony == null ? null : telephony.getSimSerialNumber();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        return getPackageInfo(context, packageName);
    }

    /** The installed package, or null if it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static boolean hasExternalSdCard() {
        return Environment.isExternalStorageRemovable()
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the device's primary storage is built in (labelled "phone"), not a card. */
    public static boolean isPhoneStorage() {
        return !Environment.isExternalStorageRemovable();
    }

    /** Downloads go to the removable card when one is mounted. */
    public static boolean useExternalStorage() {
        return hasExternalSdCard();
    }

    /** An app installed on the phone may move to the card unless it is a system app. */
    public static boolean isMovable(Context context, ApplicationInfo info) {
        return hasExternalSdCard() && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
