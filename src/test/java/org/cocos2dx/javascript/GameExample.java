/*
 * Drives one purchase under Robolectric: the intent that sdkPay starts is captured instead of
 * launched, the pay activity is built from it and pumped until it finishes, and its result is
 * handed back to the game. GamePayTest reuses sdkPay and pay.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import payapi.PayApiServer;

/**
 * Example that plays the Cocos2d-x engine's part, and Android's in starting the pay activity and
 * handing its result back, with the pay API stand-in: mvn -q test -Dtest=GameExample -Dproduct='{...}'
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // data is never null here, since the pay activity always sets a result intent.
            System.out.println("game got request " + requestCode + ": " + (resultCode == RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ")
                    + data.getStringExtra("result"));
        }
    }

    /** The game's script calls sdkPay; Android hands on the intent that it started for a result. */
    static ShadowActivity.IntentForResult sdkPay(Activity game, String product) {
        // Set before the call, because the started intent is read back from game's shadow below.
        PluginBase.mContext = game;
        PluginManager.sdkPay(product);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /** Android starts the pay activity and runs its main thread until it finishes. */
    static ShadowActivity pay(Intent intent) throws InterruptedException {
        DalsaRiaPayActivity pay = Robolectric.buildActivity(DalsaRiaPayActivity.class, intent).setup().get();
        // The answer's finish is posted to the main looper, which Robolectric runs only when
        // idled, so the loop sleeps and then drains the queue until finish has run; a post that
        // never returns keeps this loop going.
        while (!pay.isFinishing()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(pay);
    }

    @Test
    public void play() throws Exception {
        new PayApiServer(0).proxyHere();
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        System.out.println("hasSdkPay: " + PluginManager.hasSdkPay());
        Intent sent = sdkPay(game, System.getProperty("product", "{\"id\":\"gems100\",\"name\":\"100 gems\",\"price\":6,"
                + "\"description\":\"A bag of gems\",\"order\":\"A1001\",\"token\":\"t-42\"}")).intent;
        ShadowActivity result = pay(sent);
        Bundle extras = sent.getExtras();
        for (String key : extras.keySet()) {
            System.out.println("pay activity got " + key + " = " + extras.getString(key));
        }
        // Calls GameActivity.onActivityResult with the pay activity's code and intent.
        shadowOf(game).receiveResult(sent, result.getResultCode(), result.getResultIntent());
    }
}
