/*
 * Posts device diagnostics and timing figures as forms through HttpPoster, and keeps a
 * process-wide count of error reports that the posting code checks before reporting again.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.content.Context;

import com.dalsaria.dangbeipaysdknew.data.config.ApiConfig;
import com.dalsaria.device.DeviceInfo;
import com.dalsaria.device.EidHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上报错误信息
 */
public final class PayReporter {
    /**
     * Atomic because it is updated from the caller's thread and from ErrorReportTask threads;
     * postForm resets it after an HTTP 200.
     */
    private static final AtomicInteger reportCount = new AtomicInteger();

    public static int getReportCount(){
        return reportCount.get();
    }

    public static void resetReportCount(int count) {
        reportCount.set(0);
    }

    public static void reportError(Context context, String channel, String msg){
        try {
            // Counted before posting because postForm, on failure, may call reportError again; the
            // raised count is what stops that nesting once it reaches three.
            reportCount.incrementAndGet();
            HashMap<String, String> map = new HashMap<>();
            map.put("chanel", channel);
            map.put("brandname", DeviceInfo.getBrand());
            map.put("nmac", DeviceInfo.getEthernetMac());
            map.put("devid", DeviceInfo.getAndroidId(context));
            map.put("packagename", context.getPackageName());
            map.put("vname", DeviceInfo.getVersionName(context));
            map.put("msg", msg);
            map.put("deviceEid", EidHelper.getDeviceEid(context));
            map.put("cdn", DeviceInfo.getCdn());
            map.put("mmac", DeviceInfo.getWifiMac(context));
            map.put("devicename", DeviceInfo.getModel());
            PayLog.logWarning("statisticGetMsg", "错误上报");
            // Any exception from the device lookups is printed and swallowed here, so it does not
            // reach the caller.
            HttpPoster.postForm("http://api.paysdk.example/api/down/pay_comlogs.php", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards eight caller-supplied timing strings under the server's field names; the response
     * string is ignored.
     */
    public static void reportTiming(String appKey, String pid, String order, String tZero, String t0, String tA, String tB, String tBB) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appidkey", appKey);
        map.put("usre_no", order);
        map.put("pid", pid);
        map.put("request_time", tZero);
        map.put("request_sent", t0);
        map.put("waiting_start", tA);
        map.put("waiting_end", tB);
        map.put("response_time", tBB);
        HttpPoster.postForm(ApiConfig.TIMING_REPORT_URL, map);
    }
}
