/*
 * Static getters read device and app fields, turning null or a thrown lookup into "" so a report
 * can send every field. The only state is cdn: lookUpCdn stores an address that getCdn then
 * returns.
 */
package com.dalsaria.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * The device's fields for error reports; each is "" where the device has none.
 */
public final class DeviceInfo {
    /**
     * Starts empty and is overwritten by every lookUpCdn, failed ones included, so it reflects
     * only the last host looked up.
     */
    private static String cdn = "";

    public static String getVersionName(Context context) {
        try {
            return text(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Resolves the host whose request failed and keeps its address for getCdn(). */
    public static void lookUpCdn(String host) {
        try {
            cdn = InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            cdn = "";
        }
    }

    public static String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return text(wifi.getConnectionInfo().getMacAddress());
    }

    public static String getModel() {
        return text(Build.MODEL);
    }

    public static String getBrand() {
        return text(Build.BRAND);
    }

    public static String getEthernetMac() {
        StringBuilder mac = new StringBuilder();
        try {
            for (byte b : NetworkInterface.getByName("eth0").getHardwareAddress()) {
                // Each byte becomes two lowercase hex digits, joined by colons, e.g. 00:1a:2b; a
                // missing eth0 or hardware address throws on null, and the method returns "".
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
        } catch (Exception e) {
            return "";
        }
        return mac.toString();
    }

    public static String getCdn() {
        return cdn;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
