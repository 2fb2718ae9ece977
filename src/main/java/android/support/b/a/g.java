package android.support.b.a;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * The device's fields for error reports; each is "" where the device has none.
 */
public final class g {
    private static String cdn = "";

    /** The app's versionName. */
    public static String a(Context context) {
        try {
            return text(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /** The Android id. */
    public static String b(Context context) {
        return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Resolves the host whose request failed and keeps its address for g(). */
    public static void b(String host) {
        try {
            cdn = InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            cdn = "";
        }
    }

    /** The Wi-Fi MAC. */
    public static String c(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return text(wifi.getConnectionInfo().getMacAddress());
    }

    public static String d() {
        return text(Build.MODEL);
    }

    public static String e() {
        return text(Build.BRAND);
    }

    /** The wired network's MAC. */
    public static String f() {
        StringBuilder mac = new StringBuilder();
        try {
            for (byte b : NetworkInterface.getByName("eth0").getHardwareAddress()) {
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
        } catch (Exception e) {
            return "";
        }
        return mac.toString();
    }

    public static String g() {
        return cdn;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
