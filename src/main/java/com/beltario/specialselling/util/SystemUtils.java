/*
 * Collects device and app facts. Each getter asks the platform, Build or Locale, stores the answer
 * in its public static field and returns it, so later code can read the field without a Context.
 * Lookups that need a Context may throw or return null, and most of them turn that into an empty
 * string. getDeviceMd5 combines several ids into a single hash, and getWifiInfo wraps the MAC
 * address in a map.
 */
package com.beltario.specialselling.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息, sent with requests and usage statistics. Each getter keeps its value in the matching
 * static field. A fact the platform refuses comes back empty.
 */
public class SystemUtils {
    /**
     * Each field stays null until its getter has run once.
     */
    public static String imie;
    public static String vcode;
    public static String channel;
    public static String macAddress;
    public static String versionName;
    public static String screeSize;
    public static String deviceModel;
    public static String manuFacturer;
    public static String netType;
    public static String language;
    public static String osVersion;
    public static String location;
    public static String android_id;
    public static String board;
    public static String brand;

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, and it throws without the phone-state permission; both
            // cases give an empty string.
            String id = tm.getDeviceId();
            return imie = id == null ? "" : id;
        } catch (Exception e) {
            return imie = "";
        }
    }

    public static int getVersioncode(Context context) {
        return PackageUtil.getAppVersion(context);
    }

    public static String getVcode(Context context) {
        // The versionCode as text, so 12 becomes "12"; a failed lookup gives "0".
        return vcode = String.valueOf(getVersioncode(context));
    }

    public static String getVersionName(Context context) {
        try {
            return versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 渠道名, the manifest meta-data UMENG_CHANNEL.
     */
    public static String getChannelName(Context context) {
        String value = BaiDuPushUtil.getMetaValue(context, "UMENG_CHANNEL");
        return channel = value == null ? "" : value;
    }

    public static String getMacAddress(Context context) {
        try {
            // Gets the wifi service through the application context.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A null address or any exception, such as a missing wifi service, leaves macAddress
            // empty.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return macAddress = mac == null ? "" : mac;
        } catch (Exception e) {
            return macAddress = "";
        }
    }

    /**
     * A one-entry map keyed "mac"; it also refreshes macAddress as a side effect.
     */
    public static Map<String, String> getWifiInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("mac", getMacAddress(context));
        return info;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id = id == null ? "" : id;
    }

    /**
     * MD5 of the device's ids, one value per device.
     */
    public static String getDeviceMd5(Context context) {
        // Joins the results of getIMEI, getAndroidId and getMacAddress with Build.SERIAL, with no
        // separator. Empty parts drop out of the input, and a change in any part changes the hash.
        // The call also refreshes the imie, android_id and macAddress fields.
        String ids = getIMEI(context) + getAndroidId(context) + getMacAddress(context) + Build.SERIAL;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes and pads the result to 32 lowercase hex digits, because
            // BigInteger drops leading zeros.
            return String.format("%032x", new BigInteger(1, digest.digest(ids.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels for the current orientation, for example 1080x1920 in
        // portrait.
        return screeSize = dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getNetAvialbleType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Empty when offline; otherwise the type name in lower case, so WIFI becomes wifi.
        return netType = info == null || !info.isConnected() ? ""
                : info.getTypeName().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Build values are fixed for a device, so these getters only copy them into the fields.
     */
    public static String getBoard() {
        return board = Build.BOARD;
    }

    public static String getBrand() {
        return brand = Build.BRAND;
    }

    public static String getModel() {
        return deviceModel = Build.MODEL;
    }

    public static String getManufacturer() {
        return manuFacturer = Build.MANUFACTURER;
    }

    public static String getLanguage() {
        // The default locale's language code, for example zh.
        return language = Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return osVersion = Build.VERSION.RELEASE;
    }
}
