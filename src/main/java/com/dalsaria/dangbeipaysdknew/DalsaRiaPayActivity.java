/*
 * Copies seven extras into a form, posts it on a new thread so the main thread is not blocked,
 * then sets the result and finishes back on the main thread.
 */
package com.dalsaria.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaria.dangbeipaysdknew.data.config.ApiConfig;
import com.dalsaria.dangbeipaysdknew.util.HttpPoster;

import java.util.HashMap;

/**
 * Sends the order to the pay API and finishes with RESULT_OK when it is paid, the answer in "result".
 */
public class DalsaRiaPayActivity extends Activity {
    /**
     * Cleared in onDestroy only if it still holds this activity, so an older instance's late
     * destroy can't clear a newer one.
     */
    private static DalsaRiaPayActivity instance;
    private String channel;

    public static DalsaRiaPayActivity getInstance() {
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        channel = getIntent().getStringExtra("Pchannel");
        HashMap<String, String> map = new HashMap<>();
        // A missing extra is stored as a null value; all seven keys are always present in the map.
        for (String key : new String[]{"PID", "Pname", "Pprice", "Pdesc", "Pchannel", "order", "extra"}) {
            map.put(key, getIntent().getStringExtra(key));
        }
        new Thread(() -> {
            String answer = HttpPoster.postForm(ApiConfig.ORDER_URL, map);
            runOnUiThread(() -> {
                // Calling equals on the literal also handles a null answer, and anything but
                // "paid" gives RESULT_CANCELED.
                setResult("paid".equals(answer) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", answer));
                finish();
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
