/*
 * Turns each scanner broadcast into a JSON object holding a fixed message and the trimmed barcode
 * text. It pushes that object to the JavaScript callback without releasing the callback.
 */
package com.bellaza.infraredscan.tools.dongda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bellaza.infraredscan.tools.Constants;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class DDScanBroadcastReceiver extends BroadcastReceiver {

    private UniJSCallback mCallback;

    public DDScanBroadcastReceiver(UniJSCallback callback){
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the scanner action is handled; any other intent is ignored.
        if (Constants.ACTION_SCAN_DONGDA.equals(intent.getAction())) {
            String barcode = intent.getStringExtra("scannerdata");
            // A null or empty barcode is passed on unchanged, so barCode in the JSON may be null.
            if (!TextUtils.isEmpty(barcode)) {
                barcode = barcode.trim();
            }
            JSONObject ret = new JSONObject();
            ret.put("message", "接受到广播");
            ret.put("barCode", barcode);
            mCallback.invokeAndKeepAlive(ret);
        }
    }
}
