/*
 * Holds the primary and backup host names; both endpoint URLs are plain HTTP on the primary host,
 * and neither uses the backup.
 */
package com.dalsaria.dangbeipaysdknew.data.config;

public final class ApiConfig {
    public static final String HOST = "api.paysdk.example";
    public static final String BACKUP_HOST = "api2.paysdk.example";
    public static final String TIMING_REPORT_URL = "http://" + HOST + "/api/down/pay_timelogs.php";
    public static final String ORDER_URL = "http://" + HOST + "/api/down/pay_order.php";
}
