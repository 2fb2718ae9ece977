/*
 * Exposes an SDK payment hook: sdkPay turns a JSON order description into an Intent and opens the
 * payment activity for a result.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

public class PluginManager extends PluginBase{

    public static boolean hasSdkPay(){
        return true;
    }

    public static void sdkPay(String data){
        
        Log.d("sdkPay",data);

        // The JSON must hold id, name, price, description, order and token; a missing key makes
        // get return null and toString throw.
        JSONObject param = JSON.parseObject(data);

        Intent mIntent=new Intent();
        mIntent.setClass(mContext, DalsaRiaPayActivity.class);
        mIntent.putExtra("PID", param.get("id").toString());
        mIntent.putExtra("Pname", param.get("name").toString());
        mIntent.putExtra("Pprice", param.get("price").toString());
        mIntent.putExtra("Pdesc", param.get("description").toString());
        // The channel is fixed here, not taken from the JSON.
        mIntent.putExtra("Pchannel", "DALSARIA_CHANNEL");
        mIntent.putExtra("order", param.get("order").toString());
        mIntent.putExtra("extra",param.get("token").toString());
        ((Activity) mContext).startActivityForResult(mIntent, 0);
    }
}
