/*
 * Sends URL-encoded form posts and falls back to a backup host on failure. postForm builds the
 * body from a map and returns the UTF-8 response on HTTP 200. On any other status it files an
 * error report through ErrorReportTask on a one-shot thread, or directly on an exception, before
 * calling retryWithBackupHost. That method reposts only when the URL's host is ApiConfig.HOST and
 * otherwise returns "error".
 */
package com.dalsaria.dangbeipaysdknew.util;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.dangbeipaysdknew.data.config.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行请求操作
 */
public final class HttpPoster {
    /**
     * Returns the response body or whatever the backup retry returns, because exceptions are
     * caught here. Keys and values must be Strings: another type, or a null value, throws inside
     * the try and takes the failure path.
     */
    public static String postForm(String url, Map map) {
        HttpURLConnection urlConn;
        DataOutputStream out;
        StringBuilder builder;
        DalsaRiaPayActivity activity = DalsaRiaPayActivity.getInstance();
        try {
            PayLog.logDebugTagged("postMessageInfo", "HttpURLConnection_Post-----------------" + url);
            // 创建URLConnection对象
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            // Chunked mode with size 0 uses the default chunk size, so no Content-Length has to be
            // known before writing.
            urlConn.setChunkedStreamingMode(0);
            // post请求的参数
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(5000);
            urlConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConn.connect();

            // 获取输出流
            out = new DataOutputStream(urlConn.getOutputStream());

            builder = new StringBuilder();
            // Each pair is prefixed with "&" and only the value is encoded, e.g. {a="1", b="x y"}
            // gives "&a=1&b=x+y", which substring(1) trims to "a=1&b=x+y"; an empty map makes
            // substring(1, 0) throw.
            for (Object object : map.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                builder.append("&");
                builder.append((String) entry.getKey());
                builder.append("=");
                builder.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
            }

            PayLog.logDebugTagged("postMessageInfo", "HttpURLConnection_Post-----------------" + builder.substring(1, builder.length()));
            // 传入侧参数
            out.write(builder.substring(1, builder.length()).getBytes());

            // 输出流写完后 关闭输出流
            out.flush();
            out.close();

            PayLog.logDebugTagged("postMessageInfo", "urlConn.getResponseCode()-----------------" + urlConn.getResponseCode());
            // 如果请求响应码是200，则请求成功 200:请求成功
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConn.getInputStream();
                String result =  new String(readAll(in), "utf-8");
                PayLog.logTagged("request", "请求结果：" + result);
                // A success clears the shared report counter so later failures can be reported
                // again.
                PayReporter.resetReportCount(0);
                return result;
            }

            // 请求失败则上报错误信息，然后切换备用地址重试
            ExecutorService reporter = Executors.newSingleThreadExecutor();
            reporter.execute(new ErrorReportTask(url, activity, urlConn));
            reporter.shutdown();
            return retryWithBackupHost(url, map);
        } catch (Exception e) {
            PayLog.logWarning("request", "--" + e.toString());

            if (activity != null && PayReporter.getReportCount() < 3) {
                PayReporter.reportError(activity.getApplicationContext(), activity.getChannel(), url + e.toString());
            }

            // 请求发生异常则切换备用地址重试
            return retryWithBackupHost(url, map);
        }
    }

    private static byte[] readAll(InputStream content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while ((n = content.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        out.close();
        content.close();
        return bytes;
    }

    /**
     * Rebuilds the URL from scheme, backup host and path only, so any port or query in the
     * original is not carried over.
     */
    private static String retryWithBackupHost(String url, Map map) {
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (ApiConfig.HOST.equals(host)) {
                String backupUrl = uri.getScheme() + "://" + ApiConfig.BACKUP_HOST + uri.getPath();
                return postForm(backupUrl, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayLog.logDebugTagged("postMessageInfo", "dealBackupUrl" + e.getMessage());
        }

        return "error";
    }
}
