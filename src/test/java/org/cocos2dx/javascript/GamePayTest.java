/*
 * Runs the pay flow against one shared local server steered by two static flags, then reads back
 * what reached it. Each test repoints the proxy and empties the queue first, and next picks out
 * the forms for one path.
 */
package org.cocos2dx.javascript;

import static com.dalsaria.dangbeipaysdknew.data.config.ApiConfig.BACKUP_HOST;
import static com.dalsaria.dangbeipaysdknew.data.config.ApiConfig.HOST;
import static com.dalsaria.dangbeipaysdknew.data.config.ApiConfig.TIMING_REPORT_URL;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.cocos2dx.javascript.GameExample.pay;
import static org.cocos2dx.javascript.GameExample.sdkPay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.dangbeipaysdknew.util.HttpPoster;
import com.dalsaria.dangbeipaysdknew.util.PayReporter;

import org.cocos2dx.lib.R$string;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import payapi.PayApiServer;

@RunWith(RobolectricTestRunner.class)
public class GamePayTest {
    /**
     * A non-null value overrides the order reply; the test that sets it puts null back so other
     * tests get "unpaid".
     */
    static String orderAnswer;
    /**
     * While true, every path gets 404 except the backup's /x, so reports fail.
     */
    static boolean down;
    static PayApiServer api;
    /**
     * Only the backup host answers /x, so a post to X always fails on HOST.
     */
    static final String X = "http://" + HOST + "/x", LOG = "/api/down/pay_comlogs.php";
    final Map<String, String> form = new HashMap<>(Map.of("k", "v"));

    @Before
    public void pointApi() throws IOException {
        // Built once and kept, since it binds a port and is not stopped; port 0 takes a free port.
        if (api == null) {
            api = new PayApiServer(0) {
                @Override
                protected String answer(String where, Map<String, String> form) {
                    if (down || where.endsWith("/x")) {
                        // where is the Host header plus the path, so startsWith tests the host and
                        // endsWith tests the path.
                        return where.startsWith(BACKUP_HOST + "/x") ? "backup" : null;
                    }
                    return where.endsWith("/pay_order.php") && orderAnswer != null ? orderAnswer : super.answer(where, form);
                }
            };
        }
        api.proxyHere();
        // Drops forms from earlier tests so next sees this test's posts.
        api.received.clear();
    }

    static Map<String, String> next(String path) throws InterruptedException {
        // Waits up to 5 seconds for each form and skips other paths and hosts; a null after 5
        // quiet seconds is how the tests count reports.
        for (Map.Entry<String, Map<String, String>> e; (e = api.received.poll(5, SECONDS)) != null; ) {
            if (e.getKey().equals(HOST + path)) {
                return e.getValue();
            }
        }
        return null;
    }

    static ShadowActivity.IntentForResult sdkPayGems() {
        return sdkPay(Robolectric.setupActivity(Activity.class),
                "{\"id\":\"g1\",\"name\":\"Gems\",\"price\":6,\"description\":\"d\",\"order\":\"o1\",\"token\":\"t1\"}");
    }

    @Test
    public void hasSdkPay() {
        assertTrue(PluginManager.hasSdkPay());
    }

    @Test
    public void sdkPayOrdersThroughThePayActivityAndAnswersTheGame() throws Exception {
        ShadowActivity.IntentForResult handed = sdkPayGems();
        assertEquals(0, handed.requestCode);
        assertEquals(DalsaRiaPayActivity.class.getName(), handed.intent.getComponent().getClassName());
        ShadowActivity unpaid = pay(handed.intent);
        // Sorted so the string is fixed; Pchannel is not in the product JSON, and token arrives as
        // extra.
        assertEquals("{PID=g1, Pchannel=DALSARIA_CHANNEL, Pdesc=d, Pname=Gems, Pprice=6, extra=t1, order=o1}",
                new java.util.TreeMap<>(next("/api/down/pay_order.php")).toString());
        assertEquals(Activity.RESULT_CANCELED, unpaid.getResultCode());
        assertEquals("unpaid", unpaid.getResultIntent().getStringExtra("result"));
        orderAnswer = "paid";
        // The same intent, now answered "paid", gives RESULT_OK.
        assertEquals(Activity.RESULT_OK, pay(handed.intent).getResultCode());
        orderAnswer = null;
    }

    @Test
    public void aFailedPostOnHostIsReportedAndRetriedOnTheBackup() throws Exception {
        pay(sdkPayGems().intent);
        api.received.clear();
        // Fails on HOST, is retried on the backup, and is reported with msg set to the URL plus
        // the 404's reason.
        assertEquals("backup", HttpPoster.postForm(X, form));
        assertEquals(X + "Not Found", next(LOG).get("msg"));
        // An empty map fails before it is sent, on HOST and then on the backup.
        assertEquals("error", HttpPoster.postForm(X, new HashMap()));
        assertTrue(next(LOG).get("msg").startsWith(X));
        assertTrue(next(LOG).get("msg").startsWith("http://" + BACKUP_HOST + "/x"));
        // Another host is not retried; its address is reported as cdn.
        assertEquals("error", HttpPoster.postForm("http://localhost:" + System.getProperty("http.proxyPort") + "/x", form));
        // The host is not HOST, so there is no retry; cdn is the resolved address of localhost.
        assertEquals("127.0.0.1", next(LOG).get("cdn"));
    }

    @Test
    public void reportsStopAfterThreeUntilA200() throws Exception {
        // Counts from 0 so reports from earlier tests don't use up the three.
        PayReporter.resetReportCount(0);
        down = true;
        pay(sdkPayGems().intent);
        int reports = 0;
        // Ends only after 5 quiet seconds, so this test takes at least that long.
        while (next(LOG) != null) {
            reports++;
        }
        assertEquals(3, reports);
        down = false;
        // The timing path still answers 200, so the next failure is expected to be reported again.
        HttpPoster.postForm(TIMING_REPORT_URL, form);
        HttpPoster.postForm(X, form);
        assertEquals(X + "Not Found", next(LOG).get("msg"));
    }

    @Test
    public void reportErrorSendsTheDevicesFields() throws Exception {
        PayReporter.reportError(RuntimeEnvironment.getApplication(), "CH", "boom");
        Map<String, String> sent = next(LOG);
        assertEquals("[brandname, cdn, chanel, deviceEid, devicename, devid, mmac, msg, nmac, packagename, vname]",
                new java.util.TreeSet<>(sent.keySet()).toString());
        // 1.0 and robolectric come from Robolectric's environment; chanel and msg are the
        // arguments.
        assertEquals("CH boom org.cocos2dx.javascript 1.0 robolectric",
                String.join(" ", sent.get("chanel"), sent.get("msg"), sent.get("packagename"), sent.get("vname"), sent.get("brandname")));
    }

    @Test
    public void reportTimingSendsItsFields() throws Exception {
        PayReporter.reportTiming("k", "p", "o", "0", "1", "2", "3", "4");
        // The second argument goes to pid and the third goes to usre_no.
        assertEquals(Map.of("appidkey", "k", "usre_no", "o", "pid", "p", "request_time", "0", "request_sent", "1",
                "waiting_start", "2", "waiting_end", "3", "response_time", "4"), next("/api/down/pay_timelogs.php"));
    }

    @Test
    public void imeStringsStandAtTheirIds() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Done Go Next Search Send", String.join(" ", app.getString(R$string.done), app.getString(R$string.go),
                app.getString(R$string.next), app.getString(R$string.search), app.getString(R$string.send)));
    }
}
