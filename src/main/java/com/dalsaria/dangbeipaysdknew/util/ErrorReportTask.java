/*
 * Background job that, after a failed form post, passes the request host to DeviceInfo.lookUpCdn
 * and then files an error report built from the URL followed by the connection's response message.
 */
package com.dalsaria.dangbeipaysdknew.util;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.device.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

final class ErrorReportTask implements Runnable {
    private String url;
    private DalsaRiaPayActivity activity;
    private HttpURLConnection connection;

    ErrorReportTask(String url, DalsaRiaPayActivity activity, HttpURLConnection connection) {
        this.url = url;
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {
            DeviceInfo.lookUpCdn(URI.create(url).getHost());

            // Reports only while fewer than three reports are counted since the last successful
            // post; an IOException from getResponseMessage skips the report.
            if (activity != null && PayReporter.getReportCount() < 3) {
                PayReporter.reportError(activity.getApplicationContext(), activity.getChannel(), url + connection.getResponseMessage());
            }
        } catch (IOException e) {
            PayLog.logDebug("error" + e);
        }
    }
}
